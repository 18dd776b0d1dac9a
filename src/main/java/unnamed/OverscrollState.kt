/*
 * Drives overscroll edge effects for a container whose size is packed as two floats: width in the
 * high 32 bits, height in the low 32. Drag deltas go through the four pull methods. performFling
 * splits a fling's velocity three ways: first into relaxing edges that are stretched, then into
 * the real fling, and finally into absorbing whatever is left at the edges. releaseEdges then lets
 * the edges recede. containerSize, trackedPosition and the edge effects are state shared by all of
 * these, and the pull results scale by containerSize, which only setSize sets. A needed redraw is
 * signalled by writing Unit to offsetState.
 */
package unnamed

import android.content.Context
import android.os.Build
import kotlin.math.roundToInt

class OverscrollState(context: Context, val physics: PixelDensity, color: Long, stretch: DimensionSource) {

    /**
     * Reset to false by performFling once the fling callback has returned.
     */
    var isAbsorbing: Boolean = false

    // Both float halves NaN: no pointer position has been recorded.
    var trackedPosition: Long = 9205357640488583168L
    /**
     * The edge effects are built from the context and the unpacked colour; getOrCreate calls make
     * them lazily, while the plain fields stay null until then.
     */
    val edgeEffects = EdgeEffectHolder(context, SessionManagerFlags.fromPacked(color))
    /**
     * The never-equal policy makes each assignment of Unit count as a change, so observers are
     * notified on every write even though the value never differs.
     */
    val offsetState = ObservableValue(Unit, androidx.compose.runtime.neverEqualPolicy())
    /**
     * Gate for updateOffsetState; fixed to true here.
     */
    val canUpdate: Boolean = true
    /**
     * Zero means no size yet: performFling skips all edge handling while it is empty, and setSize
     * does not release edges on the first size.
     */
    var containerSize: Long = 0L
    var trackedId: Long = -1L

    /**
     * Assigned once in init; the stretch source is passed only below API 31.
     */
    val flingBehavior: EffectModifier

    init {
        val sizeNode = TopKFenwickIntTree(null, null, PlaylistSyncSuspendLambda(this, 0))
        flingBehavior = if (Build.VERSION.SDK_INT >= 31) {
            FlingBehaviorImpl(
                sizeNode,
                this,
                edgeEffects,
            )
        } else {
            FlingBehaviorImpl(
                sizeNode,
                this,
                edgeEffects,
                stretch,
            )
        }
    }

    /**
     * Only the four main effects that already exist are released; missing ones are skipped, not
     * created, and the negation effects are untouched.
     */
    fun releaseEdges() {
        val edgeEffects = edgeEffects
        var needsRedraw: Boolean
        val top = edgeEffects.top
        if (top != null) {
            top.onRelease()
            // onRelease runs before isFinished is read, so each effect is released whatever the
            // earlier ones reported; any effect still animating requests a redraw.
            needsRedraw = !top.isFinished
        } else {
            needsRedraw = false
        }
        val bottom = edgeEffects.bottom
        if (bottom != null) {
            bottom.onRelease()
            needsRedraw = !bottom.isFinished || needsRedraw
        }
        val left = edgeEffects.left
        if (left != null) {
            left.onRelease()
            needsRedraw = !left.isFinished || needsRedraw
        }
        val right = edgeEffects.right
        if (right != null) {
            right.onRelease()
            needsRedraw = !right.isFinished || needsRedraw
        }
        if (needsRedraw) {
            updateOffsetState()
        }
    }

    /**
     * The fling callback gets the velocity left after stretched edges take their share, and it
     * returns the part it consumed. For example, initial x -800 with a stretched left edge taking
     * -300 gives -500 for the fling; if the fling consumes -400, a leftover of -100 goes to the
     * right edge as an absorb of 100.
     */
    suspend fun performFling(velocity: Long, fling: suspend (Long) -> PackedVelocity) {
        val initialVelocity = velocity
        // With no container size the whole velocity goes straight to the fling, and no edge is
        // touched or released.
        if (SizeChecks.isEmpty(containerSize)) {
            fling(initialVelocity)
            return
        }
        val edgeEffects = edgeEffects
        val leftStretched = EdgeEffectHolder.isStretched(edgeEffects.left)
        val node = physics
        // Per axis, only one edge is used. Left beats right and top beats bottom. For right and
        // bottom, the velocity is negated going in and the result negated coming out, so
        // EdgeFling.consume always receives a negative velocity for its edge.
        val easedVelocity = VelocityFactory.create(
            if (leftStretched && PackedVelocity.x(initialVelocity) < 0f) {
                EdgeFling.consume(
                    edgeEffects.getOrCreateLeft(),
                    PackedVelocity.x(initialVelocity),
                    Float.fromBits((containerSize shr 32).toInt()),
                    node,
                )
            } else if (EdgeEffectHolder.isStretched(edgeEffects.right) && PackedVelocity.x(initialVelocity) > 0f) {
                -EdgeFling.consume(
                    edgeEffects.getOrCreateRight(),
                    -PackedVelocity.x(initialVelocity),
                    Float.fromBits((containerSize shr 32).toInt()),
                    node,
                )
            } else {
                0f
            },
            if (EdgeEffectHolder.isStretched(edgeEffects.top) && PackedVelocity.y(initialVelocity) < 0f) {
                EdgeFling.consume(
                    edgeEffects.getOrCreateTop(),
                    PackedVelocity.y(initialVelocity),
                    Float.fromBits((containerSize and 0xffffffffL).toInt()),
                    node,
                )
            } else if (EdgeEffectHolder.isStretched(edgeEffects.bottom) && PackedVelocity.y(initialVelocity) > 0f) {
                -EdgeFling.consume(
                    edgeEffects.getOrCreateBottom(),
                    -PackedVelocity.y(initialVelocity),
                    Float.fromBits((containerSize and 0xffffffffL).toInt()),
                    node,
                )
            } else {
                0f
            },
        )
        // 0L is both halves +0f, meaning no edge took any velocity.
        if (easedVelocity != 0L) {
            updateOffsetState()
        }
        // Velocity left for the real fling after the edges' share is removed.
        val remainingVelocity = PackedVelocity.minus(initialVelocity, easedVelocity)
        // Leftover is what the fling did not consume; positive x goes to the left edge and
        // positive y to the top edge, with negated values going to the opposite edges.
        val leftover = PackedVelocity.minus(remainingVelocity, fling(remainingVelocity).packed)
        isAbsorbing = false

        // Before API 31 an edge effect only absorbs a fling once it has finished.
        if (PackedVelocity.x(leftover) > 0f) {
            val effect = edgeEffects.getOrCreateLeft()
            val absorbed = PackedVelocity.x(leftover).roundToInt()
            if (Build.VERSION.SDK_INT >= 31) {
                effect.onAbsorb(absorbed)
            } else if (effect.isFinished) {
                effect.onAbsorb(absorbed)
            }
        } else if (PackedVelocity.x(leftover) < 0f) {
            val effect = edgeEffects.getOrCreateRight()
            // Unary minus applies after rounding, so the absorbed amount is positive: leftover x
            // -100.4 rounds to -100 and gives 100.
            val absorbed = -PackedVelocity.x(leftover).roundToInt()
            if (Build.VERSION.SDK_INT >= 31) {
                effect.onAbsorb(absorbed)
            } else if (effect.isFinished) {
                effect.onAbsorb(absorbed)
            }
        }

        if (PackedVelocity.y(leftover) > 0f) {
            val effect = edgeEffects.getOrCreateTop()
            val absorbed = PackedVelocity.y(leftover).roundToInt()
            if (Build.VERSION.SDK_INT >= 31) {
                effect.onAbsorb(absorbed)
            } else if (effect.isFinished) {
                effect.onAbsorb(absorbed)
            }
        } else if (PackedVelocity.y(leftover) < 0f) {
            val effect = edgeEffects.getOrCreateBottom()
            val absorbed = -PackedVelocity.y(leftover).roundToInt()
            if (Build.VERSION.SDK_INT >= 31) {
                effect.onAbsorb(absorbed)
            } else if (effect.isFinished) {
                effect.onAbsorb(absorbed)
            }
        }

        // Releasing right after absorbing lets every edge start receding and requests a redraw if
        // any is still animating.
        releaseEdges()
    }

    /**
     * Divides the tracked position by the container size per axis and packs the result like a
     * size. For example, position (50, 200) in size (100, 400) gives (0.5, 0.5). A zero-size axis
     * yields an infinite or NaN half.
     */
    fun getNormalizedOffset(): Long {
        var offset = trackedPosition
        // An unspecified offset (NaN in both halves, sign ignored) falls back to the centre.
        if ((offset and 0x7fffffff7fffffffL) == 9205357640488583168L) {
            offset = SizeGeometry.center(containerSize)
        }
        val x = Float.fromBits((offset shr 32).toInt()) / Float.fromBits((containerSize shr 32).toInt())
        val y = Float.fromBits((offset and 0xffffffffL).toInt()) / Float.fromBits((containerSize and 0xffffffffL).toInt())
        // x goes back into the high half and y into the low half, masked so the sign bits of y
        // cannot spill into x.
        return (y.toRawBits().toLong() and 0xffffffffL) or (x.toRawBits().toLong() shl 32)
    }

    /**
     * The only place that signals a redraw; releaseEdges, performFling and the pull methods go
     * through it.
     */
    fun updateOffsetState() {
        if (canUpdate) offsetState.value = Unit
    }

    /**
     * Pulls the bottom edge with the y half of the delta. The delta is normalized by height and
     * negated, and the normalized x start serves as the touch position. The result is pixels
     * consumed. For example, with height 1000, a delta of -50 becomes 0.05; if pullDistance takes
     * all of it, the result is 1000 × -0.05 = -50. Below API 31 the onPull result is not read, so
     * consumed stays as requested and the return is the delta up to rounding.
     */
    fun pullBottom(offset: Long): Float {
        val normalizedStartOffset = Float.fromBits((getNormalizedOffset() shr 32).toInt())
        val deltaBits = (offset and 0xffffffffL).toInt()
        val normalizedDeltaY = Float.fromBits(deltaBits) / Float.fromBits((containerSize and 0xffffffffL).toInt())
        val bottomEffect = edgeEffects.getOrCreateBottom()
        var consumed = -normalizedDeltaY
        // Position is measured from the opposite side, so 1 minus the normalized x is passed,
        // where pullTop passes x itself.
        val range = 1f - normalizedStartOffset
        if (Build.VERSION.SDK_INT >= 31) {
            consumed = EdgeEffectApi31.pullDistance(bottomEffect, consumed, range)
        } else {
            bottomEffect.onPull(consumed, range)
        }

        val yConsumed = Float.fromBits((containerSize and 0xffffffffL).toInt()) * -consumed

        // While the effect still holds a stretch, the whole delta counts as consumed.
        val distance = if (Build.VERSION.SDK_INT >= 31) EdgeEffectApi31.distance(bottomEffect) else 0f
        if (distance == 0f) return yConsumed
        return Float.fromBits(deltaBits)
    }

    /**
     * Mirrors pullBottom on the x axis without negation: a positive x delta pulls the left edge.
     * The position passed is 1 minus the normalized y start.
     */
    fun pullLeft(offset: Long): Float {
        val normalizedStartOffset = Float.fromBits((getNormalizedOffset() and 0xffffffffL).toInt())
        val deltaBits = (offset shr 32).toInt()
        var consumed = Float.fromBits(deltaBits) / Float.fromBits((containerSize shr 32).toInt())
        val leftEffect = edgeEffects.getOrCreateLeft()
        val range = 1f - normalizedStartOffset
        if (Build.VERSION.SDK_INT >= 31) {
            consumed = EdgeEffectApi31.pullDistance(leftEffect, consumed, range)
        } else {
            leftEffect.onPull(consumed, range)
        }

        val xConsumed = Float.fromBits((containerSize shr 32).toInt()) * consumed

        val distance = if (Build.VERSION.SDK_INT >= 31) EdgeEffectApi31.distance(leftEffect) else 0f
        if (distance == 0f) return xConsumed
        return Float.fromBits(deltaBits)
    }

    /**
     * Mirrors pullLeft with the delta negated. The position passed is the normalized y start
     * itself, not 1 minus it.
     */
    fun pullRight(offset: Long): Float {
        val normalizedStartOffset = Float.fromBits((getNormalizedOffset() and 0xffffffffL).toInt())
        val deltaBits = (offset shr 32).toInt()
        val normalizedDeltaX = Float.fromBits(deltaBits) / Float.fromBits((containerSize shr 32).toInt())
        val rightEffect = edgeEffects.getOrCreateRight()
        var consumed = -normalizedDeltaX
        if (Build.VERSION.SDK_INT >= 31) {
            consumed = EdgeEffectApi31.pullDistance(rightEffect, consumed, normalizedStartOffset)
        } else {
            rightEffect.onPull(consumed, normalizedStartOffset)
        }

        val xConsumed = Float.fromBits((containerSize shr 32).toInt()) * -consumed

        val distance = if (Build.VERSION.SDK_INT >= 31) EdgeEffectApi31.distance(rightEffect) else 0f
        if (distance == 0f) return xConsumed
        return Float.fromBits(deltaBits)
    }

    /**
     * Mirrors pullBottom on the y axis without negation. The position passed is the normalized x
     * start itself.
     */
    fun pullTop(offset: Long): Float {
        val normalizedStartOffset = Float.fromBits((getNormalizedOffset() shr 32).toInt())
        val deltaBits = (offset and 0xffffffffL).toInt()
        var consumed = Float.fromBits(deltaBits) / Float.fromBits((containerSize and 0xffffffffL).toInt())
        val topEffect = edgeEffects.getOrCreateTop()
        if (Build.VERSION.SDK_INT >= 31) {
            consumed = EdgeEffectApi31.pullDistance(topEffect, consumed, normalizedStartOffset)
        } else {
            topEffect.onPull(consumed, normalizedStartOffset)
        }

        val yConsumed = Float.fromBits((containerSize and 0xffffffffL).toInt()) * consumed

        val distance = if (Build.VERSION.SDK_INT >= 31) EdgeEffectApi31.distance(topEffect) else 0f
        if (distance == 0f) return yConsumed
        return Float.fromBits(deltaBits)
    }

    /**
     * Stores the new size. When it changes, every existing effect, including the negation ones, is
     * resized to the rounded pixel size. For example, (100.4, 200.6) becomes 100 × 201 pixels.
     */
    fun setSize(size: Long) {
        // Captured before containerSize is overwritten, so the first real size does not release
        // edges.
        val wasEmpty = SizeChecks.equal(containerSize, 0L)
        val unchanged = SizeChecks.equal(size, containerSize)
        containerSize = size
        if (!unchanged) {
            // Rounded pixel size: width in the high half, height in the low half.
            val width = Float.fromBits((size shr 32).toInt()).roundToInt()
            val pixelSize = (Float.fromBits((size and 0xffffffffL).toInt()).roundToInt().toLong() and 0xffffffffL) or
                (width.toLong() shl 32)
            val edgeEffects = edgeEffects
            edgeEffects.pixelSize = pixelSize
            val widthPx = (pixelSize shr 32).toInt()
            val heightPx = (pixelSize and 0xffffffffL).toInt()
            edgeEffects.top?.setSize(widthPx, heightPx)
            edgeEffects.bottom?.setSize(widthPx, heightPx)
            // Left and right effects take height as their width, hence the swapped arguments.
            edgeEffects.left?.setSize(heightPx, widthPx)
            edgeEffects.right?.setSize(heightPx, widthPx)
            edgeEffects.topNegation?.setSize(widthPx, heightPx)
            edgeEffects.bottomNegation?.setSize(widthPx, heightPx)
            edgeEffects.leftNegation?.setSize(heightPx, widthPx)
            edgeEffects.rightNegation?.setSize(heightPx, widthPx)
        }
        // Edges are released only when a previously known size actually changes.
        if (!wasEmpty && !unchanged) {
            releaseEdges()
        }
    }
}
