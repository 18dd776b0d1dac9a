// Stands in for the Compose runtime's Composer: runs composables for real and renders them as plain Android views.
package unnamed

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.compose.ui.platform.LocalContext
import kotlin.Unit

/** The empty-slot sentinel: one shared object, compared with == by every caller. */
object Defaults {
    @JvmField
    val EMPTY: RecipeScaling = RecipeScaling(23.toByte())
}

object ComposerSentinel {
    @JvmField
    val EMPTY: Any = Defaults.EMPTY
}

/** Returned by endRestartGroup; the group keeps the block that can run it again. */
class ScopeUpdate {
    @JvmField
    var updateBlock: Lambda2? = null
}

/** A composition local: consume gives the provided value, else the default. */
class CompositionKey(private val defaultValue: () -> Any?) {
    fun default(): Any? = defaultValue()
}

class LocalValues(@JvmField val values: Map<CompositionKey, Any?>)

/** One group of the slot tree: remembered values in call order, child groups, and the view when the group is a node. */
internal class Group(val key: Int) {
    val slots = ArrayList<Any?>()
    val children = ArrayList<Group>()
    var view: View? = null
    var container: ViewGroup? = null
    var spacing = 0f
    var scope: ScopeUpdate? = null
}

private class Frame(val group: Group, val isNew: Boolean, val hash: Long) {
    var slot = 0
    var child = 0
}

class Composer(private val host: ViewGroup) {
    @JvmField
    var inserting = false

    @JvmField
    var compoundKeyHash = 0L

    val context: Context get() = host.context
    private val root = Group(0).also { it.view = host; it.container = host }
    private val stack = ArrayList<Frame>()
    /**
     * Holds LocalContext alone, and nothing adds to it, so every other composition local gives its
     * default even where a provider would supply a value in Compose.
     */
    private val locals = LocalValues(mapOf(LocalContext to host.context))
    internal var textSink: StringBuilder? = null

    /** Runs the whole tree again from the root, reusing the slots and views of the last pass. */
    fun compose(block: Any?) {
        stack.clear()
        textSink = null
        compoundKeyHash = 0L
        stack.add(Frame(root, false, 0L))
        inserting = false
        content(block)
        end(stack.last())
        stack.clear()
    }

    // ---- groups ----
    private fun start(key: Int) {
        val parent = stack.last()
        val children = parent.group.children
        var found = -1
        for (i in parent.child until children.size) if (children[i].key == key) { found = i; break }
        val isNew = found < 0
        val group = if (isNew) Group(key).also { children.add(parent.child, it) }
        else children.removeAt(found).also { children.add(parent.child, it) }
        parent.child++
        stack.add(Frame(group, isNew, compoundKeyHash))
        compoundKeyHash = java.lang.Long.rotateLeft(compoundKeyHash, 3) xor key.toLong()
        inserting = stack.last().isNew
    }

    private fun end(frame: Frame) {
        val group = frame.group
        while (group.slots.size > frame.slot) group.slots.removeAt(group.slots.size - 1)
        while (group.children.size > frame.child) group.children.removeAt(group.children.size - 1)
        group.container?.let { sync(group, it) }
        stack.removeAt(stack.size - 1)
        compoundKeyHash = frame.hash
        inserting = stack.lastOrNull()?.isNew ?: false
    }

    fun startRestartGroup(key: Int) = start(key)

    fun endRestartGroup(): ScopeUpdate {
        val group = stack.last().group
        end(stack.last())
        // Never null here, unlike Compose's endRestartGroup, which gives null for a scope that
        // read no state; this Composer never runs the stored block and reruns only from compose().
        return group.scope ?: ScopeUpdate().also { group.scope = it }
    }

    fun startReplaceGroup(key: Int) = start(key)

    fun endGroup(node: Boolean) = end(stack.last())

    fun startDefaults() = start(-127)

    fun endDefaults() = end(stack.last())

    /**
     * Fixed at false here, while Compose's Composer can report true and make callers recompute
     * default arguments.
     */
    fun getDefaultsInvalid(): Boolean = false

    /** Nothing is skipped: every pass runs each composable, so stored output is always rebuilt. */
    fun shouldExecute(force: Int, changed: Boolean): Boolean = true

    /** Keeps what is left of the current group as the last pass left it. */
    fun skipToGroupEnd() {
        val frame = stack.last()
        frame.slot = frame.group.slots.size
        frame.child = frame.group.children.size
    }

    // ---- nodes ----
    fun startReusableNode() = start(NODE)

    fun createNode(factory: NodeFactory) {
        val view = factory.create(context)
        stack.last().group.let { it.view = view; it.container = view }
    }

    /**
     * Empty here, while Compose's useNode moves to the existing node; reuse here comes from start
     * finding the group, and its view, by key.
     */
    fun useNode() {}

    internal fun applyToNode(setter: NodeSetter, value: Any?) {
        val group = stack.last().group
        val view = group.view ?: return
        // Only the measure-policy and modifier setters act; the locals and key-hash setters, which
        // Compose applies to its layout node, match no branch and do nothing.
        when (setter.kind) {
            NodeSetter.POLICY -> if (view is LinearLayout) when (value) {
                is ColumnPolicy -> { view.orientation = LinearLayout.VERTICAL; view.gravity = value.alignment.gravity(); group.spacing = value.arrangement.space }
                is RowPolicy -> { view.orientation = LinearLayout.HORIZONTAL; view.gravity = value.alignment.gravity(); group.spacing = value.arrangement.space }
                is BoxPolicy -> { view.orientation = LinearLayout.VERTICAL; view.gravity = value.gravity() }
            }
            NodeSetter.MODIFIER -> applyModifier(view, value as? Modifier)
        }
    }

    // ---- slots ----
    private fun nextSlot(): Any? {
        val frame = stack.last()
        val slots = frame.group.slots
        if (frame.slot == slots.size) slots.add(Defaults.EMPTY)
        return slots[frame.slot++]
    }

    fun rememberedValue(): Any? = nextSlot()

    fun updateRememberedValue(value: Any?) {
        val frame = stack.last()
        frame.group.slots[frame.slot - 1] = value
    }

    fun changed(value: Any?): Boolean {
        val old = nextSlot()
        if (old !== Defaults.EMPTY && old == value) return false
        updateRememberedValue(value)
        return true
    }

    fun changedInstance(value: Any?): Boolean {
        val old = nextSlot()
        if (old !== Defaults.EMPTY && old === value) return false
        updateRememberedValue(value)
        return true
    }

    fun changedInt(value: Int): Boolean = changed(value)

    fun currentLocalMap(): LocalValues = locals

    fun consume(key: CompositionKey): Any? = if (locals.values.containsKey(key)) locals.values[key] else key.default()

    // ---- Kotlin conveniences for the app's own composables ----
    @Suppress("UNCHECKED_CAST")
    fun <T> remember(vararg keys: Any?, calc: () -> T): T {
        var dirty = false
        for (key in keys) dirty = changed(key) or dirty
        var value = rememberedValue()
        if (dirty || value === Defaults.EMPTY) {
            value = calc()
            updateRememberedValue(value)
        }
        return value as T
    }

    fun group(key: Int, content: () -> Unit) {
        start(key)
        content()
        end(stack.last())
    }

    /** Invokes a composable lambda in either of its forms: (composer, changed) or (scope, composer, changed). */
    @Suppress("UNCHECKED_CAST")
    fun content(block: Any?, scope: Any? = null) {
        when (block) {
            null -> {}
            is ComposableFunction -> block.invoke(scope, this, 0)
            is Lambda2 -> block.invoke(this, 0)
            is Function3<*, *, *, *> -> (block as Function3<Any?, Any?, Any?, Any?>).invoke(scope, this, 0)
            is Function2<*, *, *> -> (block as Function2<Any?, Any?, Any?>).invoke(this, 0)
            else -> throw IllegalArgumentException("not a composable: $block")
        }
    }

    /** Emits one Android view as a leaf node; update runs on every pass. */
    fun <V : View> view(key: Int, create: (Context) -> V, modifier: Modifier? = null, update: (V) -> Unit = {}): V {
        start(key)
        val group = stack.last().group
        @Suppress("UNCHECKED_CAST")
        val view = (group.view ?: create(context).also { group.view = it }) as V
        applyModifier(view, modifier)
        update(view)
        end(stack.last())
        return view
    }

    /** A node whose children are composed into its container (the view itself, or one inside it). */
    internal fun container(key: Int, create: (Context) -> ViewGroup, inner: (ViewGroup) -> ViewGroup, modifier: Modifier?,
                           content: (ViewGroup) -> Unit) {
        start(key)
        val group = stack.last().group
        val view = group.view ?: create(context).also { group.view = it; group.container = inner(it) }
        applyModifier(view, modifier)
        content(group.container!!)
        end(stack.last())
    }

    internal fun linear(orientation: Int, gravity: Int, modifier: Modifier?, spacing: Float, content: () -> Unit) {
        container(NODE, { LinearLayout(it) }, { it }, modifier) {
            (it as LinearLayout).orientation = orientation
            it.gravity = gravity
            stack.last().group.spacing = spacing
            content()
        }
    }

    fun column(modifier: Modifier = EmptyModifier, spacing: Float = 0f, content: () -> Unit) =
        linear(LinearLayout.VERTICAL, Gravity.START, modifier, spacing, content)

    fun row(modifier: Modifier = EmptyModifier, spacing: Float = 0f, content: () -> Unit) =
        linear(LinearLayout.HORIZONTAL, Gravity.CENTER_VERTICAL, modifier, spacing, content)

    fun box(modifier: Modifier = EmptyModifier, content: () -> Unit) =
        linear(LinearLayout.VERTICAL, Gravity.CENTER, modifier, 0f, content)

    /** Composes content with its Texts collected as one string instead of emitted (button labels, field hints). */
    internal fun captureText(content: Any?, scope: Any?): String {
        val outer = textSink
        val sink = StringBuilder()
        textSink = sink
        try {
            group(CAPTURE) { content(content, scope) }
        } finally {
            textSink = outer
        }
        return sink.toString()
    }

    fun text(text: String, modifier: Modifier = EmptyModifier) =
        Texts.text(text, modifier, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0, null, this, 0, 0, 4)

    fun header(text: String) = Headers.section(text, null, this, 0)

    fun button(label: String, enabled: Boolean = true, modifier: Modifier = EmptyModifier, onClick: () -> Unit) {
        view(BUTTON, { Button(it) }, modifier) { b ->
            b.text = label
            b.isEnabled = enabled
            b.setOnClickListener { onClick() }
        }
    }

    internal fun button(onClick: Action, modifier: Modifier?, enabled: Boolean, content: Any?) {
        val label = captureText(content, null)
        view(BUTTON, { Button(it) }, modifier) { b ->
            b.text = label.ifEmpty { "OK" }
            b.isEnabled = enabled
            b.setOnClickListener { onClick.run() }
        }
    }

    fun field(value: String, label: String?, modifier: Modifier = SizeModifiers.fillMaxWidth, singleLine: Boolean = true,
              configure: ((EditText) -> Unit)? = null, onChange: (String) -> Unit) {
        view(FIELD, { ctx -> EditText(ctx).also { it.addTextChangedListener(FieldWatcher(it)) } }, modifier) { e ->
            val watcher = e.getTag(FIELD) as FieldWatcher
            watcher.onChange = onChange
            e.hint = label
            watcher.updating = true
            if (watcher.singleLine != singleLine) { e.isSingleLine = singleLine; watcher.singleLine = singleLine }
            configure?.invoke(e)
            if (e.text.toString() != value) {
                e.setText(value)
                e.setSelection(value.length)
            }
            watcher.updating = false
        }
    }

    fun image(image: Any?, modifier: Modifier = EmptyModifier) {
        view(IMAGE, { ImageView(it).also { v -> v.adjustViewBounds = true } }, modifier) { v ->
            when (image) {
                is Bitmap -> v.setImageBitmap(image)
                is Drawable -> v.setImageDrawable(image)
                else -> v.setImageDrawable(null)
            }
        }
    }

    /** Puts the views of the group's descendants into its container, in composition order. */
    private fun sync(group: Group, container: ViewGroup) {
        val wanted = ArrayList<View>()
        for (child in group.children) collect(child, wanted)
        val same = container.childCount == wanted.size && wanted.indices.all { container.getChildAt(it) === wanted[it] }
        if (!same) {
            container.removeAllViews()
            for (view in wanted) {
                (view.parent as? ViewGroup)?.removeView(view)
                container.addView(view)
            }
        }
        val horizontal = container is LinearLayout && container.orientation == LinearLayout.HORIZONTAL
        wanted.forEachIndexed { index, view -> view.layoutParams = params(container, view, if (index == 0) 0 else px(group.spacing), horizontal) }
    }

    private fun collect(group: Group, out: MutableList<View>) {
        val view = group.view
        if (view != null) out.add(view) else for (child in group.children) collect(child, out)
    }

    private fun px(dp: Float): Int = (dp * context.resources.displayMetrics.density + 0.5f).toInt()

    private fun applyModifier(view: View, modifier: Modifier?) {
        val layout = Layout()
        modifier?.forEach { element ->
            when (element) {
                is FillModifier -> { if (element.width) layout.width = ViewGroup.LayoutParams.MATCH_PARENT; if (element.height) layout.height = ViewGroup.LayoutParams.MATCH_PARENT }
                is SizeElement -> { layout.width = px(element.width); layout.height = px(element.height) }
                is WeightElement -> layout.weight = element.weight
                is PaddingElement -> layout.padding = element.padding
            }
        }
        layout.padding?.let { view.setPadding(px(it.start), px(it.top), px(it.end), px(it.bottom)) }
        view.setTag(LAYOUT, layout)
        view.parent?.let { parent -> (parent as? ViewGroup)?.let { view.layoutParams = params(it, view, null, null) } }
    }

    private fun params(container: ViewGroup, view: View, spacing: Int?, horizontal: Boolean?): ViewGroup.LayoutParams {
        val layout = view.getTag(LAYOUT) as Layout? ?: Layout()
        return when (container) {
            is LinearLayout -> LinearLayout.LayoutParams(if (layout.weight > 0 && container.orientation == LinearLayout.HORIZONTAL) 0 else layout.width, layout.height, layout.weight).also {
                val old = view.layoutParams as? LinearLayout.LayoutParams
                if (spacing == null) { it.leftMargin = old?.leftMargin ?: 0; it.topMargin = old?.topMargin ?: 0 }
                else if (horizontal == true) it.leftMargin = spacing else it.topMargin = spacing
            }
            is FrameLayout -> FrameLayout.LayoutParams(layout.width, layout.height)
            else -> ViewGroup.LayoutParams(layout.width, layout.height)
        }
    }

    private class Layout {
        var width = ViewGroup.LayoutParams.WRAP_CONTENT
        var height = ViewGroup.LayoutParams.WRAP_CONTENT
        var weight = 0f
        var padding: ContentPadding? = null
    }

    /** Sends the user's edits to the latest callback; text set by composition is not reported back. */
    private class FieldWatcher(view: EditText) : TextWatcher {
        var onChange: ((String) -> Unit)? = null
        var updating = false
        var singleLine: Boolean? = null

        init { view.setTag(FIELD, this) }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        override fun afterTextChanged(s: Editable?) {
            if (!updating) onChange?.invoke(s.toString())
        }
    }

    companion object {
        const val NODE = 125
        const val BUTTON = 0x7e000001
        const val FIELD = 0x7e000002
        const val IMAGE = 0x7e000003
        const val TEXT = 0x7e000004
        const val CAPTURE = 0x7e000005
        const val SPINNER = 0x7e000006
        const val LIST = 0x7e000007
        const val SPACER = 0x7e000009
        const val PROGRESS = 0x7e00000a
        private const val LAYOUT = 0x7e000008
    }
}

/** The node factory: a LinearLayout whose orientation the measure policy sets. */
class NodeFactory {
    fun create(context: Context): ViewGroup = LinearLayout(context)
}

class NodeSetter(@JvmField val kind: Int) {
    companion object {
        const val POLICY = 0
        const val LOCALS = 1
        const val KEY_HASH = 2
        const val MODIFIER = 3
    }
}

class NodeCheck

object NodeOps {
    @JvmField val constructor = NodeFactory()
    @JvmField val setMeasurePolicy = NodeSetter(NodeSetter.POLICY)
    @JvmField val setLocals = NodeSetter(NodeSetter.LOCALS)
    @JvmField val setKeyHash = NodeSetter(NodeSetter.KEY_HASH)
    @JvmField val setModifier = NodeSetter(NodeSetter.MODIFIER)
    @JvmField val checkReuse = NodeCheck()
}

object NodeUpdater {
    @JvmStatic
    fun set(composer: Composer, setter: NodeSetter, value: Any?) = composer.applyToNode(setter, value)

    @JvmStatic
    fun setCompositeKey(composer: Composer, keyHash: Int, setter: NodeSetter) = composer.applyToNode(setter, keyHash)

    @JvmStatic
    fun runCheck(composer: Composer, check: NodeCheck) {}
}

object ModifierMaterializer {
    @JvmStatic
    fun materialize(composer: Composer, modifier: Modifier): Modifier = modifier
}
