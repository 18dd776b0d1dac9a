// Stands in for merged Kotlin and animation statics: rt1.l = readText, rt1.c = animate, rt1.e = AnimationState.animateTo; ph0.q = areEqual, ph0.S = spring.
package unnamed

import java.io.BufferedReader
import kotlin.coroutines.Continuation

/** readText (l) under its renamed holder; the animation members live beside it. */
object rt1 {
    @JvmStatic
    fun l(reader: BufferedReader): String = reader.readText()

    /** animate(initial, target, initialVelocity, spec, block). */
    @JvmStatic
    suspend fun c(initial: Float, target: Float, velocity: Float, spec: cr1, block: fa) = animateSpring(initial, target, velocity, spec, block)

    /** AnimationState.animateTo(target, spec, block) with an explicit continuation. */
    @JvmStatic
    fun e(state: ec, target: Float, spec: cr1, block: ai1, cont: Continuation<Any?>): Any? = state.animateTo(target, spec, block, cont)
}

/** Intrinsics.areEqual (q) under its renamed holder; the animation members live beside it. */
object ph0 {
    @JvmStatic
    fun q(first: Any?, second: Any?): Boolean = first == second

    /** spring(dampingRatio, stiffness, visibilityThreshold) in its defaults form. */
    @JvmStatic
    fun S(damping: Float, stiffness: Float, threshold: Float?, mask: Int): cr1 = springSpec(damping, stiffness, threshold, mask)
}
