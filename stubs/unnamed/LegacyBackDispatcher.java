// Stand-in for the library's pre-API-34 back implementation (internal): only its constructor.
package unnamed;

public class LegacyBackDispatcher extends BackDispatcher {
}
