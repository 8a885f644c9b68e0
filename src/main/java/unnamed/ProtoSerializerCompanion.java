package unnamed;

public final class ProtoSerializerCompanion {
    /**
     * Every call returns the same xo0.a instance.
     */
    public final ma0 serializer() {
        return xo0.a;
    }
}
