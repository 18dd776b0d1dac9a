package unnamed

import android.view.textclassifier.TextClassifier
import kotlin.jvm.internal.Ref

class TextClassifyCoroutine(
    private val offset: Long,
    private val engine: SelectionClassifier,
    private val text: CharSequence,
) {
    suspend fun classify(classifier: TextClassifier) {
        engine.classify(text, offset, classifier)
    }

    suspend fun classifyWith(logic: ScrollingLogic, scope: ScrollScope, total: Ref.FloatRef) {
        // The offset's component along the scroll axis is the target, read before the animation block is made.
        val active = logic.toFloat(offset)
        val job = ScrollByAnimationBlock(total, logic, scope, 9)
        TextAndAnimationStatics.animate(0f, active, 0f, EqualityAndSpringStatics.springWithDefaults(0f, 0f, null, 7), job)
    }
}
