// Stands in for Kotlin standard-library helpers (ranges, collections, math, Ref holders) under the names the code calls, handing on to the real stdlib.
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

    @JvmStatic
    fun coerceIn(value: Int, min: Int, max: Int): Int = value.coerceIn(min, max)
}

object CollectionUtil {
    @JvmStatic
    fun collectionSizeOrDefault(items: Iterable<*>, default: Int): Int =
        if (items is Collection<*>) items.size else default
}

object MapUtil {
    /** A HashMap capacity that holds [expectedSize] entries without rehashing at load factor 0.75. */
    @JvmStatic
    fun mapCapacity(expectedSize: Int): Int = when {
        expectedSize < 0 -> expectedSize
        expectedSize < 3 -> expectedSize + 1
        expectedSize < (1 shl 30) -> (expectedSize / 0.75f + 1f).toInt()
        else -> Int.MAX_VALUE
    }
}

object MathUtil {
    @JvmStatic
    fun roundToInt(value: Double): Int = value.roundToInt()
}

object Rounding {
    @JvmStatic
    fun roundToInt(value: Float): Int = value.roundToInt()
}

object CommonUtil {
    @JvmStatic
    fun listOf(items: Array<String>): List<String> = kotlin.collections.listOf(*items)

    @JvmStatic
    fun areEqual(first: Any?, second: Any?): Boolean = first == second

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

object ListOps {
    @JvmStatic
    fun addAll(target: MutableCollection<Any?>, items: Iterable<Any?>): Boolean = target.addAll(items)
}

/** The empty list. */
object EmptyItems : List<Any?> by emptyList()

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

/** kotlin.sequences.Sequence under the name the code uses. */
interface KeyIterable : Sequence<Any?>

object SequenceUtil {
    /** A sequence over [iterator]; like the stdlib's, it can be iterated once. */
    @JvmStatic
    fun asSequence(iterator: Iterator<Any?>): KeyIterable {
        val sequence = iterator.asSequence()
        return object : KeyIterable {
            override fun iterator(): Iterator<Any?> = sequence.iterator()
        }
    }
}
