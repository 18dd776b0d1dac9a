// Stands in for Compose foundation's overscroll internals over android.widget.EdgeEffect: the edge holder, fling absorb, packed size and velocity codecs.
package unnamed

import android.content.Context
import android.hardware.SensorManager
import android.os.Build
import android.view.ViewConfiguration
import android.widget.EdgeEffect
import kotlin.math.roundToInt

/** Density. */
class PixelDensity(@JvmField val density: Float, @JvmField val fontScale: Float = 1f)

/** The glow's draw padding (PaddingValues), kept by the pre-31 effect node. */
class DimensionSource(@JvmField val padding: Float = 0f)

/** The overscroll effect's modifier. */
interface EffectModifier

/** The overscroll effect node: its pointer input and the state and edges it draws. */
class FlingBehaviorImpl(
    @JvmField val pointerInput: TopKFenwickIntTree,
    @JvmField val state: OverscrollState,
    @JvmField val edges: EdgeEffectHolder,
    @JvmField val padding: DimensionSource? = null,
) : EffectModifier

/** Packed float pairs: first in the high 32 bits, second in the low. */
internal fun packFloats(first: Float, second: Float): Long =
    (first.toRawBits().toLong() shl 32) or (second.toRawBits().toLong() and 0xffffffffL)

internal fun firstOf(packed: Long): Float = Float.fromBits((packed shr 32).toInt())

internal fun secondOf(packed: Long): Float = Float.fromBits((packed and 0xffffffffL).toInt())

/** Color.toArgb for an sRGB packed colour (ARGB in the high 32 bits). */
object SessionManagerFlags {
    @JvmStatic
    fun fromPacked(color: Long): Int = (color ushr 32).toInt()
}

object SizeChecks {
    @JvmStatic
    fun isEmpty(size: Long): Boolean = firstOf(size) <= 0f || secondOf(size) <= 0f

    @JvmStatic
    fun equal(a: Long, b: Long): Boolean = a == b
}

object SizeGeometry {
    @JvmStatic
    fun center(size: Long): Long = packFloats(firstOf(size) / 2f, secondOf(size) / 2f)
}

object VelocityFactory {
    @JvmStatic
    fun create(x: Float, y: Float): Long = packFloats(x, y)
}

/** A velocity: a packed (x, y) in pixels per second. */
class PackedVelocity(@JvmField val packed: Long) {
    companion object {
        @JvmStatic
        fun x(v: Long): Float = firstOf(v)

        @JvmStatic
        fun y(v: Long): Float = secondOf(v)

        @JvmStatic
        fun minus(a: Long, b: Long): Long = packFloats(x(a) - x(b), y(a) - y(b))

        @JvmStatic
        fun times(factor: Float, v: Long): Long = packFloats(x(v) * factor, y(v) * factor)
    }
}

/** The four edge effects of a container and the four of its negation, made on first use at the current size. */
class EdgeEffectHolder(private val context: Context, private val color: Int) {
    var top: EdgeEffect? = null
    var bottom: EdgeEffect? = null
    var left: EdgeEffect? = null
    var right: EdgeEffect? = null
    var topNegation: EdgeEffect? = null
    var bottomNegation: EdgeEffect? = null
    var leftNegation: EdgeEffect? = null
    var rightNegation: EdgeEffect? = null
    var pixelSize: Long = 0L

    private fun create(vertical: Boolean): EdgeEffect = EdgeEffect(context).apply {
        if (Build.VERSION.SDK_INT < 31) setColor(color)
        val width = (pixelSize shr 32).toInt()
        val height = (pixelSize and 0xffffffffL).toInt()
        if (vertical) setSize(width, height) else setSize(height, width)
    }

    fun getOrCreateTop(): EdgeEffect = top ?: create(true).also { top = it }

    fun getOrCreateBottom(): EdgeEffect = bottom ?: create(true).also { bottom = it }

    fun getOrCreateLeft(): EdgeEffect = left ?: create(false).also { left = it }

    fun getOrCreateRight(): EdgeEffect = right ?: create(false).also { right = it }

    companion object {
        @JvmStatic
        fun isStretched(effect: EdgeEffect?): Boolean =
            effect != null && Build.VERSION.SDK_INT >= 31 && effect.distance != 0f
    }
}

object EdgeEffectApi31 {
    @JvmStatic
    fun pullDistance(effect: EdgeEffect, delta: Float, displacement: Float): Float = effect.onPullDistance(delta, displacement)

    @JvmStatic
    fun distance(effect: EdgeEffect): Float = effect.distance
}

/** A fling toward a stretched edge that would stop inside the stretch is absorbed by the edge, which relaxes. */
object EdgeFling {
    @JvmStatic
    fun consume(effect: EdgeEffect, velocity: Float, size: Float, density: PixelDensity): Float {
        if (Build.VERSION.SDK_INT < 31) return 0f
        // Distance of a fling slowed by the platform's scroll friction at constant deceleration.
        val deceleration = SensorManager.GRAVITY_EARTH * 39.37f * 160f * density.density * ViewConfiguration.getScrollFriction()
        // Uses v²/(2a), while Compose's absorb check uses the platform's spline-based fling
        // distance, so the two can disagree on which flings are absorbed.
        val flingDistance = velocity * velocity / (2f * deceleration)
        if (flingDistance > effect.distance * size) return 0f
        effect.onAbsorb(velocity.roundToInt())
        return velocity
    }
}
