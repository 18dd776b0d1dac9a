package unnamed;

import kotlin.Pair;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function2;

public final class ValueUpdateHandler extends ModifierNode implements LayoutModifierNode {
    public AnchoredDraggableState state;
    public Function2<Object, Object, Object> updateFunction;
    public Orientation layoutOption;
    public boolean lookaheadDone;

    @Override
    public final void onDetach() {
        this.lookaheadDone = false;
    }

    @Override
    public final MeasureResult measure(MeasureScope yr0Var, Measurable rr0Var, long j) {
        Placeable e = rr0Var.measure(j);
        // The update runs on every non-lookahead pass, and during lookahead only until one
        // lookahead pass has completed.
        if (!yr0Var.isLookingAhead() || !this.lookaheadDone) {
            int width = e.width;
            // Width goes in the high 32 bits and height in the low; 100×50 packs to
            // 0x0000006400000032.
            long size = e.height & 0xffffffffL | (long) width << 32;
            Pair<?, ?> pair = (Pair<?, ?>) this.updateFunction.invoke(new IntSize(size), new Constraints(j));
            AnchoredDraggableState o4Var = this.state;
            DraggableAnchors fr0Var = (DraggableAnchors) pair.getFirst();
            Object obj = pair.getSecond();
            if (!EqualityAndSpringStatics.areEqual(o4Var.getAnchors(), fr0Var)) {
                o4Var.anchorsState.setValue(fr0Var);
                SuspendMutex mutex = o4Var.dragMutex.mutex;
                boolean locked = mutex.tryLock(null);
                // When mutex.tryLock(null) returns true, the update runs under it and the finally releases
                // it; otherwise o4Var.updateDragTarget(obj) runs instead.
                if (locked) {
                    try {
                        AnchoredDragScope offset = o4Var.anchoredDragScope;
                        float d = o4Var.getAnchors().positionOf(obj);
                        if (!Float.isNaN(d)) {
                            AnchoredDragScope.dragTo(offset, d);
                            o4Var.updateDragTarget(null);
                        }
                        o4Var.updateCurrentValue(obj);
                    } finally {
                        mutex.unlock(null);
                    }
                }
                if (!locked) {
                    o4Var.updateDragTarget(obj);
                }
            }
        }
        // This latches true after a lookahead pass; onDetach clears it.
        this.lookaheadDone = yr0Var.isLookingAhead() || this.lookaheadDone;
        int width = e.width;
        int height = e.height;
        PlacementBlock placement = new PlacementBlock(yr0Var, this, e, (byte) 8);
        return yr0Var.layout(width, height, MapsKt.emptyMap(), placement);
    }
}
