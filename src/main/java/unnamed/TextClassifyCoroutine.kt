package unnamed

import android.view.textclassifier.TextClassifier

class TextClassifyCoroutine(
    private val offset: Long,
    private val engine: SelectionClassifier,
    private val text: CharSequence,
) {
    suspend fun classify(classifier: TextClassifier) {
        engine.classify(text, offset, classifier)
    }

    suspend fun classifyWith(pool: xj1, classifier: vj1, source: ie1) {
        // The active entry is looked up by the stored offset before the job is created.
        val active = pool.g(offset)
        val job = fa(source, pool, classifier, 9)
        rt1.c(0f, active, 0f, ph0.S(0f, 0f, null, 7), job)
    }
}
