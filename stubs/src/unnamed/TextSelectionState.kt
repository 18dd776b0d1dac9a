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
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/** TextRange, packed: start in the high 32 bits, end in the low; f is the min, e the max, c whether it is collapsed. */
class ry1(@JvmField val packed: Long) {
    companion object {
        private fun start(range: Long) = (range shr 32).toInt()

        private fun end(range: Long) = range.toInt()

        @JvmStatic
        fun f(range: Long): Int = minOf(start(range), end(range))

        @JvmStatic
        fun e(range: Long): Int = maxOf(start(range), end(range))

        @JvmStatic
        fun c(range: Long): Boolean = start(range) == end(range)
    }
}

/** TextRange(start, end). */
object rs1 {
    @JvmStatic
    fun a(start: Int, end: Int): Long = (start.toLong() shl 32) or (end.toLong() and 0xFFFFFFFFL)
}

/** The text classification of a range. */
class hv1(val text: CharSequence, val range: Long, val classification: TextClassification)

/** API 31's setIncludeTextClassification, outlined. */
object b5 {
    @JvmStatic
    fun o(builder: TextSelection.Request.Builder) {
        builder.setIncludeTextClassification(true)
    }
}

/** The selection's classifier: a classifies a range and stores the result in g under the lock e; b gives the locales. */
class x81 {
    @JvmField val e = Mutex()
    @JvmField val g: MutableState<Any?> = mutableStateOf(null)

    fun b(): LocaleList = LocaleList.getDefault()

    suspend fun a(text: CharSequence, range: Long, classifier: TextClassifier) {
        val request = TextClassification.Request.Builder(text, ry1.f(range), ry1.e(range)).setDefaultLocales(b()).build()
        val classification = classifier.classifyText(request)
        e.withLock { g.value = hv1(text, range, classification) }
    }
}

/** AnnotatedString: g is its text. */
class oc(@JvmField val g: String)

/** AnnotatedString.Builder. */
class mc(start: oc) {
    private val text = StringBuilder(start.g)

    fun a(more: oc) {
        text.append(more.g)
    }

    fun c(): oc = oc(text.toString())
}

/** TextFieldValue: a the text, b the selection. */
class rx1(@JvmField val a: oc, @JvmField val b: Long)

/** TextFieldValue's selected text (g) and the text before (i) and after (h) the selection, at most [max] chars. */
object gs1 {
    @JvmStatic
    fun g(value: rx1): oc = oc(value.a.g.substring(ry1.f(value.b), ry1.e(value.b)))

    @JvmStatic
    fun i(value: rx1, max: Int): oc = ry1.f(value.b).let { oc(value.a.g.substring(maxOf(0, it - max), it)) }

    @JvmStatic
    fun h(value: rx1, max: Int): oc = ry1.e(value.b).let { oc(value.a.g.substring(it, minOf(value.a.g.length, it + max))) }
}

/** PasswordVisualTransformation. */
class a61

/** HandleState. */
enum class yb0 { None, Selection, Cursor }

/** Clipboard, a clip entry, and the Android clipboard that takes one. */
interface bm

class am(@JvmField val clipData: ClipData)

class z4(private val manager: ClipboardManager) : bm {
    fun a(entry: am) = manager.setPrimaryClip(entry.clipData)
}

/**
 * TextFieldSelectionManager: l() its value, h() whether it is editable and h its clipboard, f the visual
 * transformation, c the value-change callback, r sets the handle state, a.e forces an undo snapshot.
 */
class jx1(value: rx1, @JvmField val h: bm?) {
    private val state: MutableState<rx1> = mutableStateOf(value)
    var editable = true
    var handleState = yb0.Selection
    @JvmField var f: Any? = null
    @JvmField val c = da0 { state.value = it as rx1 }
    @JvmField val a = UndoManager()

    class UndoManager {
        @JvmField var e = false
    }

    fun l(): rx1 = state.value

    fun h(): Boolean = editable

    fun r(handle: yb0) {
        handleState = handle
    }

    companion object {
        @JvmStatic
        fun b(text: oc, selection: Long) = rx1(text, selection)
    }
}

/** A child of ParallelChildRunner, its scope (which records the children run in it) and the block that runs one. */
fun interface xh {
    suspend fun run(scope: ee1)
}

class ee1 {
    val visited = ArrayList<xh>()
}

class j9(private val scope: ee1, private val tag: Int) {
    suspend fun visit(child: xh) {
        scope.visited += child
        child.run(scope)
    }
}

/** Merged statics: l runs a child's block or awaits a ReadySignal; J makes a clip entry of a text. */
object o82 {
    suspend fun l(child: xh, block: j9) = block.visit(child)

    @JvmStatic
    fun l(owner: ReadySignal, block: Nothing?, cont: Continuation<Any?>): Any? = callSuspending(cont) { owner.ready.await() }

    @JvmStatic
    fun J(text: oc): am = am(ClipData.newPlainText(null, text.g))
}

/** The owner that FlowUtils.process hands each awaited value to; flag marks the last one. */
class SuspendOwner {
    @JvmField var value: Any? = null
    @JvmField var last = false

    fun deliver(holder: ValueHolder, flag: Boolean) {
        value = holder.element
        last = flag
    }
}

/** A deferred value that process awaits with an explicit continuation. */
class PendingTask(private val deferred: kotlinx.coroutines.Deferred<Any?>) {
    fun await(cont: kotlin.coroutines.Continuation<Any?>): Any? = callSuspending(cont) { deferred.await() }
}
