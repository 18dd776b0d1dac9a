// Stands in for library helpers merged under one name: Compose geometry's toStringAsFixed(1), and process, a compiled suspend step that SuspendContinuation resumes.
package unnamed;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.internal.Ref;

public final class FlowUtils {
    private FlowUtils() {
    }

    // The value rounded half up to one decimal, as "12.3".
    public static String formatFloat(float value) {
        if (Float.isNaN(value) || Float.isInfinite(value)) {
            return String.valueOf(value);
        }
        double shifted = value * 10.0d;
        double rounded = shifted - Math.floor(shifted) >= 0.5d ? Math.ceil(shifted) : Math.floor(shifted);
        return String.valueOf((float) (rounded / 10.0d));
    }

    /**
     * A suspend function in its compiled form: awaits the pending task, puts its value in a holder and hands it to
     * the owner (flag marks the last value). SuspendContinuation is its frame; a resume re-enters here.
     */
    public static Object process(Object owner, Object pending, boolean flag, Object completion) {
        SuspendContinuation frame;
        if (completion instanceof SuspendContinuation && (((SuspendContinuation) completion).labelState & Integer.MIN_VALUE) != 0) {
            frame = (SuspendContinuation) completion;
            frame.labelState -= Integer.MIN_VALUE;
        } else {
            frame = new SuspendContinuation((Continuation<Object>) completion);
        }
        Object value;
        if (frame.labelState == 0) {
            BaseContinuation.throwOnFailure(frame.result);
            frame.owner = (SuspendOwner) owner;
            frame.pending = (PendingTask) pending;
            frame.flag = flag;
            frame.holder = new Ref.ObjectRef<>();
            frame.labelState = 1;
            value = frame.pending.await(frame);
            if (value == kotlin.coroutines.intrinsics.IntrinsicsKt.getCOROUTINE_SUSPENDED()) return value;
        } else if (frame.labelState == 1) {
            BaseContinuation.throwOnFailure(frame.result);
            value = frame.result;
        } else {
            throw new IllegalStateException("call to 'resume' before 'invoke' with coroutine");
        }
        frame.holder.element = value;
        frame.owner.deliver(frame.holder, frame.flag);
        return Unit.INSTANCE;
    }
}
