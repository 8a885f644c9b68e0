package unnamed;

public abstract class TypedRecord extends Continuation2 implements Typed {

    public final byte type;

    public TypedRecord(int type, Continuation continuation) {
        super(continuation);
        // The type is narrowed to a byte, so 200 is stored and returned as -56.
        this.type = (byte) type;
    }

    @Override
    public final int getType() {
        return this.type;
    }

    @Override
    public final String toString() {
        // Without a completion this renders as a lambda.
        if (this._completion == null) {
            return LambdaRenderer.render(this);
        }
        return super.toString();
    }
}
