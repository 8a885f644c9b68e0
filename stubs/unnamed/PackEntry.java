// Stand-in for profileinstaller's DexProfileData (not on the class path): AssetFileLoader only holds an
// array of it.
package unnamed;

public class PackEntry {
}
