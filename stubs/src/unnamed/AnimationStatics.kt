// Stands in for merged Kotlin and animation statics: readText, animate and AnimationState.animateTo; Intrinsics.areEqual and spring.
package unnamed

import java.io.BufferedReader
import kotlin.coroutines.Continuation

/** readText; the animation members live beside it. */
object TextAndAnimationStatics {
    @JvmStatic
    fun readText(reader: BufferedReader): String = reader.readText()

    /** animate(initial, target, initialVelocity, spec, block). */
    @JvmStatic
    suspend fun animate(initial: Float, target: Float, velocity: Float, spec: SpringSpec, block: ScrollByAnimationBlock) = animateSpring(initial, target, velocity, spec, block)

    /** AnimationState.animateTo(target, spec, block) with an explicit continuation. */
    @JvmStatic
    fun animateTo(state: AnimationState, target: Float, spec: SpringSpec, block: FrameCounter, cont: Continuation<Any?>): Any? = state.animateTo(target, spec, block, cont)
}

/** Intrinsics.areEqual; the animation members live beside it. */
object EqualityAndSpringStatics {
    @JvmStatic
    fun areEqual(first: Any?, second: Any?): Boolean = first == second

    /** spring(dampingRatio, stiffness, visibilityThreshold) in its defaults form. */
    @JvmStatic
    fun springWithDefaults(damping: Float, stiffness: Float, threshold: Float?, mask: Int): SpringSpec = springSpec(damping, stiffness, threshold, mask)
}
