package unnamed;

public final class SerializerHolder {

    public SerializerHolder() {
    }

    public final ElementHolder serializer() {
        return PreviewRequestSerializer.INSTANCE;
    }
}
