/*
 * Asks the platform TextClassifier for a suggested selection around the offset's range and returns
 * the suggested range. Below API 31, or when no classification comes back with the selection, the
 * owner classifies the range in a separate call. Otherwise the returned classification is stored
 * under the owner's lock.
 */
package unnamed

import android.os.Build
import android.view.textclassifier.TextClassifier
import android.view.textclassifier.TextSelection
import kotlinx.coroutines.sync.withLock

class TextSuggestionSelector(
    private val offset: Long,
    private val owner: SelectionClassifier,
    private val text: CharSequence,
) {
    suspend fun select(classifier: TextClassifier): TextRange {
        val start = TextRange.min(offset)
        val end = TextRange.max(offset)
        val request = TextSelection.Request.Builder(text, start, end)
            .setDefaultLocales(owner.defaultLocales())
        if (Build.VERSION.SDK_INT >= 31) {
            Api31Impl.setIncludeTextClassification(request)
        }

        val selection = classifier.suggestSelection(request.build())
        val suggestedOffset = TextRangeKt.TextRange(selection.selectionStartIndex, selection.selectionEndIndex)
        // Both paths return the same range and differ only in how the classification reaches the
        // owner.
        if (Build.VERSION.SDK_INT < 31 || selection.textClassification == null) {
            owner.classify(text, suggestedOffset, classifier)
            return TextRange(suggestedOffset)
        }

        owner.lock.withLock {
            val classification = selection.textClassification!!
            owner.classifiedRange.value = ClassifiedRange(text, suggestedOffset, classification)
        }
        return TextRange(suggestedOffset)
    }
}
