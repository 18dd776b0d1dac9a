// Stands in for Kotlin standard-library helpers (an Int range whose iterator exposes hasNext, collection plus, outlined throws and arrangement placement) under the names the code calls.
package unnamed

import kotlin.math.roundToInt

/** An Int range [first, last] whose iterator exposes `hasNext` as a field. */
class IntRange(@JvmField val first: Int, @JvmField val last: Int) : Iterable<Int> {
    override fun iterator(): IteratorHasNext = IteratorHasNext(first, last)
}

/** kotlin.collections.IntIterator under the name the code casts to. */
abstract class IntIterator : kotlin.collections.IntIterator()

/** The iterator of an [IntRange]; `hasNext` is readable as a field. */
class IteratorHasNext(first: Int, private val last: Int) : IntIterator() {
    @JvmField
    var hasNext: Boolean = first <= last
    private var next = first

    override fun hasNext(): Boolean = hasNext

    override fun nextInt(): Int {
        if (!hasNext) throw NoSuchElementException()
        val value = next
        if (value == last) hasNext = false else next++
        return value
    }
}

object RangeUtil {
    /** [from, to): empty when to <= from. */
    @JvmStatic
    fun until(from: Int, to: Int): IntRange =
        if (to <= Int.MIN_VALUE) IntRange(0, -1) else IntRange(from, to - 1)
}

object CommonUtil {
    /** Places the items one after another, the whole run centred in [totalSize]. */
    @JvmStatic
    fun placeCenter(totalSize: Int, sizes: IntArray, outPositions: IntArray, reverse: Boolean) {
        var position = (totalSize - sizes.sum()) / 2f
        for (index in order(sizes, reverse)) {
            outPositions[index] = position.roundToInt()
            position += sizes[index]
        }
    }

    /** First item at the start, last at the end, the free space shared equally between them. */
    @JvmStatic
    fun placeSpaceBetween(totalSize: Int, sizes: IntArray, outPositions: IntArray, reverse: Boolean) {
        if (sizes.isEmpty()) return
        val gap = (totalSize - sizes.sum()).toFloat() / maxOf(sizes.size - 1, 1)
        // A single item sits at the end when the order is reversed.
        var position = if (reverse && sizes.size == 1) gap else 0f
        for (index in order(sizes, reverse)) {
            outPositions[index] = position.roundToInt()
            position += sizes[index] + gap
        }
    }

    private fun order(sizes: IntArray, reverse: Boolean) = if (reverse) sizes.indices.reversed() else sizes.indices
}

object Readers {
    @JvmStatic
    fun plus(first: Collection<Any?>, second: Iterable<Any?>): ArrayList<Any?> = ArrayList(first + second)
}

object Checks {
    @JvmStatic
    fun fail(message: String): Nothing = throw IllegalArgumentException(message)
}

object Errors {
    @JvmStatic
    fun unreachable(): Nothing = throw NoWhenBranchMatchedException()
}

object StringHelpers {
    @JvmStatic
    fun builderOf(prefix: String, value: Int, suffix: String): StringBuilder =
        StringBuilder().append(prefix).append(value).append(suffix)
}
