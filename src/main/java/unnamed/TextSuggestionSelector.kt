package unnamed

import android.os.Build
import android.view.textclassifier.TextClassifier
import android.view.textclassifier.TextSelection
import kotlinx.coroutines.sync.withLock

class TextSuggestionSelector(
    private val offset: Long,
    private val owner: x81,
    private val text: CharSequence,
) {
    suspend fun select(classifier: TextClassifier): ry1 {
        val start = ry1.f(offset)
        val end = ry1.e(offset)
        val request = TextSelection.Request.Builder(text, start, end)
            .setDefaultLocales(owner.b())
        if (Build.VERSION.SDK_INT >= 31) {
            b5.o(request)
        }

        val selection = classifier.suggestSelection(request.build())
        val suggestedOffset = rs1.a(selection.selectionStartIndex, selection.selectionEndIndex)
        // Below API 31, or without a classification in the result, the owner classifies the
        // suggested range itself.
        if (Build.VERSION.SDK_INT < 31 || selection.textClassification == null) {
            owner.a(text, suggestedOffset, classifier)
            return ry1(suggestedOffset)
        }

        // The result is stored under the owner's lock; the null check above means the !! below
        // never throws.
        owner.e.withLock {
            val classification = selection.textClassification!!
            owner.g.value = hv1(text, suggestedOffset, classification)
        }
        return ry1(suggestedOffset)
    }
}
