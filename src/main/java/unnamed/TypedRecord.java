/*
 * An abstract continuation that also reports a function arity, taken from the type byte, and
 * prints as a lambda when it has no completion.
 */
package unnamed;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.jvm.internal.FunctionBase;
import kotlin.jvm.internal.Reflection;

public abstract class TypedRecord extends ContinuationImpl implements FunctionBase {

    public final byte type;

    public TypedRecord(int type, Continuation continuation) {
        super(continuation);
        // The type is narrowed to a byte, so 200 is stored as -56 and getArity returns that.
        this.type = (byte) type;
    }

    @Override
    public final int getArity() {
        return this.type;
    }

    @Override
    public final String toString() {
        // Without a completion this renders as a lambda.
        if (this.getCompletion() == null) {
            return Reflection.renderLambdaToString(this);
        }
        return super.toString();
    }
}
