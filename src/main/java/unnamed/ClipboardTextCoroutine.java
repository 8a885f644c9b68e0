/*
 * Suspend lambda with two variants picked by kind. Kind 0 reads plain text from a ClipboardManager
 * receiver. Kind 1 finishes a sync runner's run as INTERRUPTED with the reason "cancelled". invoke
 * builds a fresh instance through create and runs its body at once. create casts the receiver to
 * the type its kind needs, so a receiver of the wrong type fails there with ClassCastException.
 */
package unnamed;

import android.content.ClipData;
import android.content.ClipboardManager;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.text.StringsKt;
import kotlinx.coroutines.CoroutineScope;

public final class ClipboardTextCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final byte kind;
    public final Object receiver;

    public ClipboardTextCoroutine(Object receiver, Continuation continuation, byte kind) {
        super(2, continuation);
        this.kind = kind;
        this.receiver = receiver;
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        byte kind = this.kind;
        Unit unit = Unit.INSTANCE;
        CoroutineScope taskScope = (CoroutineScope) scope;
        Continuation completion = (Continuation) continuation;
        // Kind 1 discards the body's result and returns Unit, while kind 0 returns what the body
        // gives, the clipboard text or null.
        if (kind != 0) {
            ((ClipboardTextCoroutine) create(taskScope, completion)).invokeSuspend(unit);
            return unit;
        }
        return ((ClipboardTextCoroutine) create(taskScope, completion)).invokeSuspend(unit);
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        byte kind = this.kind;
        Object receiver = this.receiver;
        if (kind != 0) {
            return new ClipboardTextCoroutine((HealthConnectSyncRunner) receiver, continuation, (byte) 1);
        }
        return new ClipboardTextCoroutine((ClipboardManager) receiver, continuation, (byte) 0);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        byte kind = this.kind;
        Object receiver = this.receiver;
        String clipText = null;
        if (kind != 0) {
            // Rethrows when the coroutine was resumed with a failure result.
            ResultKt.throwOnFailure(result);
            ((HealthConnectSyncRunner) receiver).finishRun(RunState.INTERRUPTED, "cancelled", null);
            return Unit.INSTANCE;
        }
        ResultKt.throwOnFailure(result);
        ClipData primaryClip = ((ClipboardManager) receiver).getPrimaryClip();
        // The result stays null when there is no primary clip, when it is not plain text or when
        // it has no items; only the first item is read.
        if (primaryClip != null && primaryClip.getDescription().hasMimeType("text/plain")
                && primaryClip.getItemCount() != 0) {
            CharSequence text = primaryClip.getItemAt(0).getText();
            // Truncation comes before trimming, so leading whitespace counts toward the 64. A
            // 70-character clip that starts with six spaces keeps 58 characters after those
            // spaces, and trailing whitespace is then removed.
            if (text != null) {
                // Uses at most the first 64 characters of the clipboard text.
                clipText = StringsKt.trim((CharSequence) text.subSequence(0, Math.min(text.length(), 64)).toString()).toString();
            }
        }
        return clipText;
    }
}
