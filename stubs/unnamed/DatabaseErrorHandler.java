// Stand-in for sqlite-framework's private DBRefHolder (SwitchTask kind 3 builds it with kind 23).
package unnamed;

public class DatabaseErrorHandler {
    public final byte kind;

    public DatabaseErrorHandler(byte kind) {
        this.kind = kind;
    }
}
