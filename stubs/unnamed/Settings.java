// Stand-in for OkHttp's internal http2 Settings, whose fields are not public: only the members the
// dead DispatchedTask kinds 5 and 6 use.
package unnamed;

public final class Settings {
    public int present;
    public final int[] values = new int[10];

    public Settings put(int id, int value) {
        present |= 1 << id;
        values[id] = value;
        return this;
    }

    public int size() {
        return (present & 1 << 7) != 0 ? values[7] : 65535;
    }
}
