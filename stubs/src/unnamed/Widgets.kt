// Stands in for Compose material/foundation widgets (text, fields, buttons, lists, indicators, images) rendered as Android views.
package unnamed

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.graphics.drawable.Icon
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.ScrollView
import android.widget.Spinner
import android.widget.TextView
import androidx.compose.ui.platform.LocalContext
import kotlin.Unit

/**
 * Each widget call builds or updates a real Android view through the Composer instead of emitting
 * Compose layout nodes, and many styling and behaviour arguments are dropped on the way.
 */
internal fun packColor(argb: Int): Long = argb.toLong() shl 32

class ColorPalette(@JvmField val titleColor: Long, @JvmField val hintColor: Long)

object ColorLocals {
    @JvmField
    val LOCAL = CompositionKey { ColorPalette(packColor(Color.rgb(0xB0, 0x24, 0x1A)), packColor(Color.rgb(0x5F, 0x5F, 0x5F))) }
}

class TextAppearance(@JvmField val sizeSp: Float, @JvmField val bold: Boolean)

class TypeScale(@JvmField val titleStyle: TextAppearance, @JvmField val sectionStyle: TextAppearance, @JvmField val hintStyle: TextAppearance)

object TypeLocals {
    @JvmField
    val LOCAL = CompositionKey { TypeScale(TextAppearance(20f, true), TextAppearance(17f, true), TextAppearance(13f, false)) }
}

object StringResources {
    @JvmStatic
    fun get(id: Int, composer: Composer): String =
        (composer.consume(LocalContext) as Context).getString(id)
}

object Texts {
    /** A TextView; inside a button or a field label the text becomes that view's label instead. */
    @JvmStatic
    fun text(text: String?, modifier: Modifier?, color: Long, fontSize: Long, fontStyle: Any?, letterSpacing: Long,
             decoration: Any?, lineHeight: Long, overflow: Int, softWrap: Boolean, maxLines: Int, minLines: Int,
             style: TextAppearance?, composer: Composer, changed: Int, changed1: Int, defaults: Int) {
        val sink = composer.textSink
        if (sink != null) {
            if (sink.isNotEmpty()) sink.append(' ')
            sink.append(text ?: "")
            return
        }
        // fontSize, letterSpacing, lineHeight, overflow, softWrap, maxLines and minLines are
        // ignored here, while Compose's Text applies all of them.
        composer.view(Composer.TEXT, { TextView(it) }, modifier) { view ->
            view.text = text
            if (style != null) {
                view.textSize = style.sizeSp
                view.setTypeface(null, if (style.bold) Typeface.BOLD else Typeface.NORMAL)
            }
            if (defaults and 4 == 0 && color != 0L) view.setTextColor((color ushr 32).toInt())
        }
    }
}

object Headers {
    @JvmStatic
    fun section(text: String, modifier: Any?, composer: Composer, changed: Int) =
        Texts.text(text, modifier as Modifier?, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0, TextAppearance(18f, true), composer, 0, 0, 4)
}

object TextFields {
    /** An EditText whose hint is the label's text; each edit calls onValueChange with the new text. */
    @JvmStatic
    fun outlined(value: String?, onValueChange: Callback, modifier: Modifier?, enabled: Boolean, textStyle: Any?, label: Any?,
                 placeholder: Any?, keyboard: KeyboardSettings?, visualTransformation: Any?, singleLine: Boolean, maxLines: Int,
                 minLines: Int, interactionSource: Any?, colors: Any?, composer: Composer, changed: Int, changed1: Int, defaults: Int) {
        // enabled, keyboard, visualTransformation, maxLines and colors never reach the field,
        // unlike Compose's OutlinedTextField, which honours them.
        val hint = composer.captureText(label, null)
        composer.field(value ?: "", hint, modifier ?: EmptyModifier, singleLine) { onValueChange.invoke(it) }
    }
}

object FormFields {
    @JvmStatic
    fun labeledField(value: String?, labelRes: Int, modifier: Modifier?, onValueChange: Callback, composer: Composer, changed: Int) =
        composer.field(value ?: "", composer.context.getString(labelRes), modifier ?: EmptyModifier, true) { onValueChange.invoke(it) }

    /** A labelled Spinner over (key, label) options; picking one calls onSelect with its key. */
    @JvmStatic
    fun dropdown(label: String, shown: String?, options: ArrayList<ScaledSize>, onSelect: Callback, composer: Composer, changed: Int) {
        val labels = options.map { it.second.toString() }
        val index = labels.indexOf(shown)
        val entries = if (index < 0) listOf(shown ?: "") + labels else labels
        val offset = if (index < 0) 1 else 0
        composer.view(Composer.SPINNER, { ctx -> LinearLayout(ctx).also {
            it.orientation = LinearLayout.VERTICAL
            it.addView(TextView(ctx))
            it.addView(Spinner(ctx, Spinner.MODE_DROPDOWN))
        } }) { box ->
            (box.getChildAt(0) as TextView).text = label
            val spinner = box.getChildAt(1) as Spinner
            @Suppress("UNCHECKED_CAST")
            val adapter = spinner.adapter as ArrayAdapter<String>?
            if (adapter == null || (0 until adapter.count).map { adapter.getItem(it) } != entries) {
                spinner.adapter = ArrayAdapter(box.context, android.R.layout.simple_spinner_item, entries)
            }
            val current = if (index < 0) 0 else index
            spinner.onItemSelectedListener = null
            if (spinner.selectedItemPosition != current) spinner.setSelection(current, false)
            spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                    if (position != current && position >= offset) onSelect.invoke(options[position - offset].first)
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {}
            }
        }
    }

    @JvmStatic
    fun iconButton(onClick: Action, modifier: Modifier?, enabled: Boolean, colors: Any?, interactionSource: Any?, content: Any?,
                   composer: Composer, changed: Int, defaults: Int) =
        composer.button(onClick, modifier, defaults and 4 != 0 || enabled, content)
}

object Intrinsics {
    @JvmStatic
    fun throwIndexOverflow() {
        throw ArithmeticException("Index overflow has happened.")
    }

    /** A Button labelled by its content's text; a click runs onClick. Bit 2 of defaults means enabled was not passed. */
    @JvmStatic
    fun button(onClick: Action, modifier: Modifier?, enabled: Boolean, shape: Any?, colors: Any?, elevation: Any?, border: Any?,
               contentPadding: Any?, content: Any?, composer: Composer, changed: Int, defaults: Int) =
        composer.button(onClick, modifier, defaults and 4 != 0 || enabled, content)

    @JvmStatic
    fun textButton(onClick: Action, modifier: Modifier?, enabled: Boolean, shape: Any?, colors: Any?, border: Any?,
                   contentPadding: Any?, content: Any?, composer: Composer, changed: Int, defaults: Int) =
        composer.button(onClick, modifier, defaults and 4 != 0 || enabled, content)

    /**
     * mask is ignored, so every side takes the value passed, whereas Compose's default-argument
     * bridge would put 0.dp on each side whose mask bit is set.
     */
    @JvmStatic
    fun paddingWithMask(modifier: Modifier, start: Float, top: Float, end: Float, bottom: Float, mask: Int): Modifier =
        modifier.then(PaddingElement(ContentPadding(start, top, end, bottom)))

    @JvmStatic
    fun padding(modifier: Modifier, padding: ContentPadding): Modifier = modifier.then(PaddingElement(padding))
}

object LazyColumns {
    /** Collects the items a lazy column's content adds. */
    class Items {
        internal val list = ArrayList<Any>()

        fun item(content: Any) {
            list.add(content)
        }
    }

    /** A ScrollView around a vertical LinearLayout holding every item (all composed, nothing is lazy here). */
    @JvmStatic
    fun lazyColumn(modifier: Modifier?, state: Any?, contentPadding: ContentPadding?, reverseLayout: Any?,
                   alignment: HorizontalAlignment?, arrangement: Any?, userScrollEnabled: Boolean, flingBehavior: Any?,
                   content: Callback, composer: Composer, changed: Int, defaults: Int) {
        val items = Items()
        content.invoke(items)
        // reverseLayout, arrangement, state and userScrollEnabled are ignored, while Compose's
        // LazyColumn uses them.
        composer.container(Composer.LIST, { ctx -> ScrollView(ctx).also { it.addView(LinearLayout(ctx).apply { orientation = LinearLayout.VERTICAL }) } },
            { (it as ScrollView).getChildAt(0) as ViewGroup }, modifier) { inner ->
            val density = inner.resources.displayMetrics.density
            contentPadding?.let { inner.setPadding((it.start * density).toInt(), (it.top * density).toInt(), (it.end * density).toInt(), (it.bottom * density).toInt()) }
            alignment?.let { (inner as LinearLayout).gravity = it.gravity() }
            for (item in items.list) composer.group(Composer.LIST) { composer.content(item, items) }
        }
    }
}

object LayoutPrimitives {
    @JvmStatic
    fun spacer(composer: Composer, modifier: Modifier) {
        composer.view(Composer.SPACER, { View(it) }, modifier)
    }
}

object DrawLayout {
    /** A spacer whose drawing is an image: the drawable of its draw modifier is shown in an ImageView. */
    @JvmStatic
    fun render(modifier: Modifier, composer: Composer, changed: Int) {
        var drawable: Drawable? = null
        modifier.forEach { if (it is DrawElement) (it.block as? DrawableLambda)?.let { block -> drawable = block.drawable } }
        composer.view(Composer.IMAGE, { ImageView(it).also { v -> v.adjustViewBounds = true } }, modifier) { it.setImageDrawable(drawable) }
    }
}

/** Draws a drawable over the whole canvas it is given. */
class DrawableLambda(@JvmField val drawable: Drawable, @JvmField val kind: Byte) : Callback {
    override fun invoke(p1: Any?): Any? {
        val canvas = p1 as Canvas
        drawable.setBounds(0, 0, canvas.width, canvas.height)
        drawable.draw(canvas)
        return Unit
    }
}

class IndicatorState

class SemanticsBlock(@JvmField val kind: Byte)

/** Semantics are a plain marker here. */
class StateSemantics(@JvmField val state: IndicatorState, @JvmField val kind: Byte) : Callback {
    override fun invoke(p1: Any?): Any? = Unit
}

object IndicatorLayout {
    @JvmStatic
    fun box(state: IndicatorState, alignment: VerticalAlignment, content: Any?, composer: Composer, changed: Int) =
        composer.linear(LinearLayout.VERTICAL, BoxPolicy(alignment, false).gravity(), null, 0f) { composer.content(content, state) }

    /**
     * The semantics block is dropped and the modifier comes back unchanged, whereas Compose's
     * semantics modifier adds a semantics node.
     */
    @JvmStatic
    fun withSemantics(modifier: Modifier, block: SemanticsBlock): Modifier = modifier
}

/** The spinner itself: an indeterminate ProgressBar. */
class SpinnerContent(@JvmField val color: Long, @JvmField val modifier: Modifier) : ComposableFunction {
    /**
     * color is never applied to the ProgressBar, unlike Compose's CircularProgressIndicator, which
     * draws in the given color.
     */
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? {
        (p2 as Composer).view(Composer.PROGRESS, { ProgressBar(it).also { bar -> bar.isIndeterminate = true } }, modifier)
        return Unit
    }
}

class SpinnerRestart(@JvmField val state: IndicatorState, @JvmField val modifier: Modifier, @JvmField val color: Long,
                     @JvmField val changed: Int) : Lambda2 {
    override fun invoke(p1: Any?, p2: Any?): Any? {
        Indicators.DrawSpinner(state, modifier, color, p1 as Composer, changed or 1)
        return Unit
    }
}

class ProgressBarRestart(@JvmField val modifier: Modifier, @JvmField val changed: Int, @JvmField val defaults: Int) : Lambda2 {
    override fun invoke(p1: Any?, p2: Any?): Any? {
        Indicators.DrawProgressBar(modifier, p1 as Composer, changed or 1, defaults)
        return Unit
    }
}

class RestartLambda(@JvmField val kind: Byte, @JvmField val changed: Int, @JvmField val owner: RecipeScaling,
                    @JvmField val drawable: Drawable) : Lambda2 {
    override fun invoke(p1: Any?, p2: Any?): Any? {
        owner.DrawImage(drawable, p1 as Composer, changed or 1)
        return Unit
    }
}

class IconRestartLambda(@JvmField val owner: RecipeScaling, @JvmField val icon: Icon, @JvmField val changed: Int,
                        @JvmField val kind: Byte) : Lambda2 {
    override fun invoke(p1: Any?, p2: Any?): Any? {
        owner.DrawIcon(icon, p1 as Composer, changed or 1)
        return Unit
    }
}
