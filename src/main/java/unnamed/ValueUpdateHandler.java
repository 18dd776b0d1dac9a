/*
 * Measures its child and, on regular passes and on lookahead passes until one has run, feeds the
 * child's size and the constraints to updateFunction to get new anchors and a target value for an
 * AnchoredDraggableState. When the anchors differ, it stores them and either moves the drag
 * position to the target under the drag mutex or, if the mutex is held, records the target through
 * updateDragTarget. Layout always takes the child's own width and height.
 */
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
    public final MeasureResult measure(MeasureScope scope, Measurable measurable, long constraints) {
        Placeable placeable = measurable.measure(constraints);
        if (!scope.isLookingAhead() || !this.lookaheadDone) {
            int width = placeable.width;
            // Packs width into the high 32 bits and height into the low 32 bits; width 100 and
            // height 50 give 0x0000006400000032.
            long size = placeable.height & 0xffffffffL | (long) width << 32;
            Pair<?, ?> pair = (Pair<?, ?>) this.updateFunction.invoke(new IntSize(size), new Constraints(constraints));
            DraggableAnchors anchors = (DraggableAnchors) pair.getFirst();
            Object targetValue = pair.getSecond();
            if (!EqualityAndSpringStatics.areEqual(state.getAnchors(), anchors)) {
                state.anchorsState.setValue(anchors);
                SuspendMutex mutex = state.dragMutex.mutex;
                boolean locked = mutex.tryLock(null);
                // When mutex.tryLock(null) returns true, the update runs under it and the finally releases
                // it; otherwise state.updateDragTarget(targetValue) runs instead.
                if (locked) {
                    try {
                        AnchoredDragScope dragScope = state.anchoredDragScope;
                        float position = state.getAnchors().positionOf(targetValue);
                        // When positionOf gives NaN for the target, no drag happens and the drag
                        // target is kept, but the current value still becomes the target.
                        if (!Float.isNaN(position)) {
                            AnchoredDragScope.dragTo(dragScope, position);
                            state.updateDragTarget(null);
                        }
                        state.updateCurrentValue(targetValue);
                    } finally {
                        mutex.unlock(null);
                    }
                }
                if (!locked) {
                    state.updateDragTarget(targetValue);
                }
            }
        }
        // This latches true after a lookahead pass; onDetach clears it.
        this.lookaheadDone = scope.isLookingAhead() || this.lookaheadDone;
        int width = placeable.width;
        int height = placeable.height;
        PlacementBlock placement = new PlacementBlock(scope, this, placeable, (byte) 8);
        return scope.layout(width, height, MapsKt.emptyMap(), placement);
    }
}
