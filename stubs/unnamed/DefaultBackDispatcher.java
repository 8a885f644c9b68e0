// Stand-in for the library's API 34+ back implementation (internal): only its constructor.
package unnamed;

public class DefaultBackDispatcher extends BackDispatcher {
}
