/*
 * Helpers shared by the gesture and overscroll tests: packing two floats into one long, building
 * single-pointer events, and calling raw suspend lambdas.
 */
package unnamed

import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

/** Packs (x, y) as the toolkit's Offset, Size and Velocity longs do. */
internal fun packed(x: Float, y: Float): Long = (x.toRawBits().toLong() shl 32) or (y.toRawBits().toLong() and 0xffffffffL)

/**
 * Reads back the y stored in the low 32 bits by packed.
 */
internal fun yOf(packed: Long): Float = Float.fromBits((packed and 0xffffffffL).toInt())

/** Invokes a two-argument suspend lambda with [receiver] as the toolkit does, awaiting its result. */
internal suspend fun callLambda(lambda: (Any?, Any?) -> Any?, receiver: Any?): Any? =
    suspendCoroutineUninterceptedOrReturn { lambda(receiver, it) }

/**
 * One change per event, so every event has a single pointer at the packed position.
 */
internal fun pointer(id: Long, x: Float, y: Float, pressed: Boolean) = PointerEvent(listOf(PointerInputChange(id, packed(x, y), pressed)))
