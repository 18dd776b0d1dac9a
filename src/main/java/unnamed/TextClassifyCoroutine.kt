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

    suspend fun classifyWith(pool: ScrollingLogic, classifier: NestedScrollScope, source: Ref.FloatRef) {
        // The active entry is looked up by the stored offset before the job is created.
        val active = pool.toFloat(offset)
        val job = ScrollByAnimationBlock(source, pool, classifier, 9)
        TextAndAnimationStatics.animate(0f, active, 0f, EqualityAndSpringStatics.springWithDefaults(0f, 0f, null, 7), job)
    }
}
