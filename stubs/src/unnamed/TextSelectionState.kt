// Stands in for compose-foundation text selection and classification (TextRange, TextFieldValue, AnnotatedString, clipboard) over the platform's TextClassifier and ClipboardManager.
package unnamed

import android.content.ClipData
import android.content.ClipboardManager
import android.os.LocaleList
import android.view.textclassifier.TextClassification
import android.view.textclassifier.TextClassifier
import android.view.textclassifier.TextSelection
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import kotlin.coroutines.Continuation
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/** TextRange, packed: start in the high 32 bits, end in the low; min, max and collapsed read a packed range. */
class TextRange(@JvmField val packed: Long) {
    companion object {
        private fun start(range: Long) = (range shr 32).toInt()

        private fun end(range: Long) = range.toInt()

        @JvmStatic
        fun min(range: Long): Int = minOf(start(range), end(range))

        @JvmStatic
        fun max(range: Long): Int = maxOf(start(range), end(range))

        @JvmStatic
        fun collapsed(range: Long): Boolean = start(range) == end(range)
    }
}

/** TextRange(start, end). */
object TextRangeKt {
    @JvmStatic
    fun TextRange(start: Int, end: Int): Long = (start.toLong() shl 32) or (end.toLong() and 0xFFFFFFFFL)
}

/** The text classification of a range. */
class ClassifiedRange(val text: CharSequence, val range: Long, val classification: TextClassification)

/** API 31's setIncludeTextClassification, outlined. */
object Api31Impl {
    @JvmStatic
    fun setIncludeTextClassification(builder: TextSelection.Request.Builder) {
        builder.setIncludeTextClassification(true)
    }
}

/** The selection's classifier: classify classifies a range and stores the result in classifiedRange under lock; defaultLocales gives the locales. */
class SelectionClassifier {
    @JvmField val lock = Mutex()
    @JvmField val classifiedRange: MutableState<Any?> = mutableStateOf(null)

    fun defaultLocales(): LocaleList = LocaleList.getDefault()

    suspend fun classify(text: CharSequence, range: Long, classifier: TextClassifier) {
        val request = TextClassification.Request.Builder(text, TextRange.min(range), TextRange.max(range)).setDefaultLocales(defaultLocales()).build()
        val classification = classifier.classifyText(request)
        lock.withLock { classifiedRange.value = ClassifiedRange(text, range, classification) }
    }
}

/** AnnotatedString. */
class AnnotatedString(@JvmField val text: String)

/** AnnotatedString.Builder. */
class AnnotatedStringBuilder(start: AnnotatedString) {
    private val text = StringBuilder(start.text)

    /**
     * Only the plain text is joined in this stub, unlike Compose's AnnotatedString.Builder, which
     * also keeps the appended string's styles and annotations.
     */
    fun append(more: AnnotatedString) {
        text.append(more.text)
    }

    fun toAnnotatedString(): AnnotatedString = AnnotatedString(text.toString())
}

/** TextFieldValue. */
class TextFieldValue(@JvmField val annotatedString: AnnotatedString, @JvmField val selection: Long)

/** TextFieldValue's selected text and the text before and after the selection, at most [max] chars. */
object TextFieldValueKt {
    @JvmStatic
    fun getSelectedText(value: TextFieldValue): AnnotatedString = AnnotatedString(value.annotatedString.text.substring(TextRange.min(value.selection), TextRange.max(value.selection)))

    @JvmStatic
    fun getTextBeforeSelection(value: TextFieldValue, max: Int): AnnotatedString = TextRange.min(value.selection).let { AnnotatedString(value.annotatedString.text.substring(maxOf(0, it - max), it)) }

    @JvmStatic
    fun getTextAfterSelection(value: TextFieldValue, max: Int): AnnotatedString = TextRange.max(value.selection).let { AnnotatedString(value.annotatedString.text.substring(it, minOf(value.annotatedString.text.length, it + max))) }
}

/** PasswordVisualTransformation. */
class PasswordVisualTransformation

/** HandleState. */
enum class HandleState { None, Selection, Cursor }

/** Clipboard, a clip entry, and the Android clipboard that takes one. */
interface Clipboard

class ClipEntry(@JvmField val clipData: ClipData)

class AndroidClipboard(private val manager: ClipboardManager) : Clipboard {
    fun setClipEntry(entry: ClipEntry) = manager.setPrimaryClip(entry.clipData)
}

/**
 * TextFieldSelectionManager: value() its value, isEditable() whether it is editable, updateHandleState sets the
 * handle state, and undoManager.forceNextSnapshot forces an undo snapshot.
 */
class TextFieldSelectionManager(value: TextFieldValue, @JvmField val clipboard: Clipboard?) {
    private val state: MutableState<TextFieldValue> = mutableStateOf(value)
    var editable = true
    var handleState = HandleState.Selection
    @JvmField var visualTransformation: Any? = null
    @JvmField val onValueChange: Function1<Any?, Any?> = { state.value = it as TextFieldValue }
    @JvmField val undoManager = UndoManager()

    class UndoManager {
        @JvmField var forceNextSnapshot = false
    }

    fun value(): TextFieldValue = state.value

    fun isEditable(): Boolean = editable

    fun updateHandleState(handle: HandleState) {
        handleState = handle
    }

    companion object {
        @JvmStatic
        fun createTextFieldValue(text: AnnotatedString, selection: Long) = TextFieldValue(text, selection)
    }
}

/** A child of ParallelChildRunner, its scope (which records the children run in it) and the block that runs one. */
fun interface ParallelChild {
    suspend fun run(scope: ParallelChildScope)
}

class ParallelChildScope {
    val visited = ArrayList<ParallelChild>()
}

class ChildVisitor(private val scope: ParallelChildScope, private val tag: Int) {
    suspend fun visit(child: ParallelChild) {
        scope.visited += child
        child.run(scope)
    }
}

/** Merged statics: runChild runs a child's block, awaitReady awaits a ReadySignal; toClipEntry makes a clip entry of a text. */
object MergedStatics {
    suspend fun runChild(child: ParallelChild, block: ChildVisitor) = block.visit(child)

    @JvmStatic
    fun awaitReady(owner: ReadySignal, block: Nothing?, cont: Continuation<Any?>): Any? = callSuspending(cont) { owner.ready.await() }

    @JvmStatic
    fun toClipEntry(text: AnnotatedString): ClipEntry = ClipEntry(ClipData.newPlainText(null, text.text))
}

/** The owner that FlowUtils.process hands each awaited value to; flag marks the last one. */
class SuspendOwner {
    @JvmField var value: Any? = null
    @JvmField var last = false

    fun deliver(holder: Ref.ObjectRef<Any?>, flag: Boolean) {
        value = holder.element
        last = flag
    }
}

/** A deferred value that process awaits with an explicit continuation. */
class PendingTask(private val deferred: kotlinx.coroutines.Deferred<Any?>) {
    fun await(cont: kotlin.coroutines.Continuation<Any?>): Any? = callSuspending(cont) { deferred.await() }
}
