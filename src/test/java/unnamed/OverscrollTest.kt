/*
 * Checks OverscrollState: pointer tracking for the pull origin, the amount each edge consumes, how
 * a fling's velocity is split with a stretched edge, and that releasing the edges writes snapshot
 * state. A custom EdgeEffect shadow keeps the stretch behaviour that the edge calculations depend
 * on.
 */
package unnamed

import android.widget.EdgeEffect
import androidx.compose.runtime.snapshots.Snapshot
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/** Robolectric's own EdgeEffect shadow turns every edge effect off; this one leaves the platform's stretch on. */
@Implements(EdgeEffect::class)
class StretchEdgeEffectShadow {
    /**
     * Robolectric applies this only on API 31 and above.
     */
    @Implementation(minSdk = 31)
    fun getCurrentEdgeEffectBehavior(): Int = 1 // EdgeEffect.TYPE_STRETCH (hidden)
}

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [StretchEdgeEffectShadow::class])
class OverscrollTest {
    private fun overscroll() =
        OverscrollState(RuntimeEnvironment.getApplication(), PixelDensity(1f), 0xff336699L shl 32, DimensionSource())

    @Test
    fun trackedPointerSetsThePullOriginAndEachEdgeReturnsWhatItConsumed() {
        val state = overscroll()
        // 200×400, so pointer positions normalise against these sizes.
        state.setSize(packed(200f, 400f))
        val pointerInput = (state.flingBehavior as FlingBehaviorImpl).pointerInput
        val scope = CoroutineScope(Dispatchers.Unconfined)
        pointerInput.onPointerEvent(scope, pointer(7L, 50f, 300f, true))
        assertEquals(7L, state.trackedId)
        // The press at (50, 300) normalises to (50/200, 300/400) = (0.25, 0.75).
        assertEquals(packed(0.25f, 0.75f), state.getNormalizedOffset())
        pointerInput.onPointerEvent(scope, pointer(7L, 50f, 300f, false))
        // -1 marks that no pointer is tracked after the release.
        assertEquals(-1L, state.trackedId)

        // Each pull returns the amount it consumed, with the sign of its edge's direction.
        assertEquals(40f, state.pullTop(packed(0f, 40f)), 0.01f)
        assertEquals(-40f, state.pullBottom(packed(0f, -40f)), 0.01f)
        assertEquals(20f, state.pullLeft(packed(20f, 0f)), 0.01f)
        assertEquals(-20f, state.pullRight(packed(-20f, 0f)), 0.01f)
    }

    @Test
    fun flingThroughAStretchedEdgeSharesTheVelocityAndReleaseAsksForARedraw() = runBlocking {
        val state = overscroll()
        state.setSize(packed(200f, 400f))
        state.pullLeft(packed(40f, 0f))
        var flung = 0L
        // The left edge was pulled 40 px, so it takes the −100 x velocity. The callback returns
        // zero velocity, meaning the fling used everything passed to it.
        state.performFling(packed(-100f, 500f)) { flung = it; PackedVelocity(0L) }
        // The left edge relaxes by taking the x velocity; the fling gets the rest.
        assertEquals(packed(0f, 500f), flung)

        var writes = 0
        // Counts every snapshot state write; the release must write at least once, which triggers
        // a redraw.
        val observer = Snapshot.registerGlobalWriteObserver { writes++ }
        state.pullTop(packed(0f, 40f))
        state.releaseEdges()
        observer.dispose()
        assertTrue(writes > 0)

        // With no stretched edge, the fling must receive the velocity unchanged.
        val empty = overscroll()
        var passed = 0L
        empty.performFling(packed(30f, -70f)) { passed = it; PackedVelocity(it) }
        assertEquals(packed(30f, -70f), passed)
    }
}
