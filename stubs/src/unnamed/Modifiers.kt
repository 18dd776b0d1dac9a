// Stands in for Compose UI's Modifier, alignments, arrangements, paddings and measure policies (plain data the renderer reads).
package unnamed

import android.view.Gravity
import kotlin.Unit

interface Modifier {
    fun then(other: Modifier): Modifier = if (other === EmptyModifier) this else CombinedModifier(this, other)
}

object EmptyModifier : Modifier {
    override fun then(other: Modifier): Modifier = other
}

internal class CombinedModifier(val outer: Modifier, val inner: Modifier) : Modifier

internal fun Modifier.forEach(action: (Modifier) -> Unit) {
    when (this) {
        is CombinedModifier -> { outer.forEach(action); inner.forEach(action) }
        EmptyModifier -> {}
        else -> action(this)
    }
}

/** Fills the parent's width and/or height. */
class FillModifier(@JvmField val width: Boolean, @JvmField val height: Boolean) : Modifier

internal class SizeElement(val width: Float, val height: Float) : Modifier
internal class WeightElement(val weight: Float) : Modifier
internal class PaddingElement(val padding: ContentPadding) : Modifier
internal class DrawElement(val block: Callback) : Modifier

object FillElements {
    @JvmField
    val DEFAULT = FillModifier(true, true)
}

object SizeModifiers {
    @JvmField
    val fillMaxWidth = FillModifier(true, false)

    @JvmField
    val fillMaxSize: Modifier = FillModifier(true, true)

    /** A height bound is a plain marker: views size to their content. */
    @JvmStatic
    fun heightInDefault(modifier: Modifier, min: Float, max: Float, mask: Int): Modifier = modifier

    @JvmStatic
    fun size(modifier: Modifier, width: Float, height: Float): Modifier = modifier.then(SizeElement(width, height))

    @JvmStatic
    fun fill(modifier: Modifier, element: FillModifier): Modifier = modifier.then(element)
}

object RowWeights {
    fun weight(modifier: Modifier, weight: Float): Modifier = modifier.then(WeightElement(weight))
}

object Decorations {
    @JvmStatic
    fun styled(modifier: Modifier): Modifier = modifier
}

object DrawModifiers {
    @JvmStatic
    fun drawWith(modifier: Modifier, block: Callback): Modifier = modifier.then(DrawElement(block))
}

object SemanticsModifiers {
    /**
     * Returns the modifier unchanged and ignores mergeDescendants and properties. Compose's
     * semantics instead appends an element that carries them into the semantics tree.
     */
    @JvmStatic
    fun semantics(modifier: Modifier, mergeDescendants: Boolean, properties: Callback): Modifier = modifier
}

open class ContentPadding(@JvmField val start: Float, @JvmField val top: Float, @JvmField val end: Float, @JvmField val bottom: Float)

class FixedPadding(start: Float, top: Float, end: Float, bottom: Float) : ContentPadding(start, top, end, bottom)

class KeyboardSettings(@JvmField val capitalization: Int, @JvmField val autoCorrect: Int, @JvmField val keyboardType: Int)

/** A vertical (or, for a box, whole) alignment by bias: -1 top/start, 0 centre, 1 bottom/end. */
class VerticalAlignment(@JvmField val bias: Float) {
    internal fun gravity(): Int = if (bias < 0) Gravity.TOP else if (bias > 0) Gravity.BOTTOM else Gravity.CENTER_VERTICAL
}

internal fun HorizontalAlignment.gravity(): Int =
    if (alignment.bias < 0) Gravity.START else if (alignment.bias > 0) Gravity.END else Gravity.CENTER_HORIZONTAL

object Alignments {
    @JvmField val top = VerticalAlignment(-1f)
    @JvmField val centerVertically = VerticalAlignment(0f)
    @JvmField val start = HorizontalAlignment(HorizontalBias(-1f))
    @JvmField val centerHorizontally = HorizontalAlignment(HorizontalBias(0f))
    /**
     * Compose's Center is a two-axis BiasAlignment(0, 0). This stub keeps a single bias of 0,
     * which BoxPolicy.gravity turns into Gravity.CENTER on both axes.
     */
    @JvmField val center = VerticalAlignment(0f)
    @JvmField val DEFAULT = VerticalAlignment(-1f)
}

class ArrangementAlignment(@JvmField val kind: Byte)

class SpacedArrangement(@JvmField val space: Float, @JvmField val alignment: ArrangementAlignment)

class ColumnPolicy(@JvmField val arrangement: SpacedArrangement, @JvmField val alignment: HorizontalAlignment)

class RowPolicy(@JvmField val arrangement: SpacedArrangement, @JvmField val alignment: VerticalAlignment)

class BoxPolicy(@JvmField val alignment: VerticalAlignment, @JvmField val propagateMinConstraints: Boolean) {
    internal fun gravity(): Int = if (alignment.bias == 0f) Gravity.CENTER else Gravity.TOP or Gravity.START
}

object ColumnLayouts {
    /**
     * Builds a new ColumnPolicy on every call and ignores composer and changed. Compose's
     * composable version returns a shared default policy or a remembered one instead.
     */
    @JvmStatic
    fun columnMeasurePolicy(arrangement: SpacedArrangement, alignment: HorizontalAlignment, composer: Composer, changed: Int) =
        ColumnPolicy(arrangement, alignment)
}

object RowLayouts {
    @JvmStatic
    fun rowMeasurePolicy(arrangement: SpacedArrangement, alignment: VerticalAlignment, composer: Composer, changed: Int) =
        RowPolicy(arrangement, alignment)
}

object BoxLayouts {
    @JvmStatic
    fun boxMeasurePolicy(alignment: VerticalAlignment, propagateMinConstraints: Boolean) = BoxPolicy(alignment, propagateMinConstraints)
}
