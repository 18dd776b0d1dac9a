package unnamed

import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.widget.EditText
import com.melnotec.cookbook.R

/** The text an input field holds. */
class TextState(@JvmField val text: String)

/** The text style of an input field (the platform's default). */
class FontResolver

/** Keyboard options of an input field: the Android input type it asks for. */
class InputConfig(@JvmField val inputType: Int)

/** How an input field shows its text: masked, like a password, or as typed. */
class InputTransform(@JvmField val masked: Boolean)

/** A slot of an input field left to the platform. */
class Slot

/** The interactions of an input field (the platform tracks them). */
class Interactions

/** What an input field shows around its text: its hint. */
class ComposableContent(@JvmField val hint: String)

/** The theme the legal screen is shown in (the app's own). */
class ThemeConfig

object Components {
    /**
     * The legal screen: what accepting means, links to the documents, and buttons that hand
     * the choice to the callbacks. Each callback gets the view model; onOpenLink gets the link's name.
     */
    @JvmStatic
    fun LegalScreen(viewModel: AppScope, modifier: Modifier, themeConfig: ThemeConfig, onAccept: Callback, onDecline: Callback,
                    onBack: Callback, onOpenLink: Callback, onDismiss: Callback, composer: Composer, changed: Int) {
        composer.startRestartGroup(-1107349372)
        val context = composer.context
        composer.column(modifier, 8f) {
            composer.header(context.getString(R.string.legal_title))
            composer.text(context.getString(R.string.legal_text))
            composer.row(spacing = 8f) {
                composer.button(context.getString(R.string.privacy_cookbook_title)) { onOpenLink.invoke(PolicyKind.Privacy.name) }
                composer.button(context.getString(R.string.terms_cookbook_title)) { onOpenLink.invoke(PolicyKind.Terms.name) }
                composer.button(context.getString(R.string.other_apps)) { onOpenLink.invoke(AppScope.APPS) }
            }
            composer.row(spacing = 8f) {
                composer.button(context.getString(R.string.accept)) { onAccept.invoke(viewModel) }
                composer.button(context.getString(R.string.decline)) { onDecline.invoke(viewModel) }
            }
            composer.row(spacing = 8f) {
                composer.button(context.getString(R.string.back)) { onBack.invoke(viewModel) }
                composer.button(context.getString(R.string.dismiss)) { onDismiss.invoke(viewModel) }
            }
        }
        composer.endRestartGroup().updateBlock =
            LegalScreenWrapper(viewModel, modifier, themeConfig, onAccept, onDecline, onBack, onOpenLink, onDismiss, changed)
    }

    /**
     * A plain text field: an EditText showing [state]'s text. Each edit calls onValueChange with a
     * new TextState; the keyboard's action key calls onEvent with the current one.
     */
    @JvmStatic
    fun InputField(state: TextState, onValueChange: Callback, modifier: Modifier, fontResolver: FontResolver?, inputConfig: InputConfig?,
                   onEvent: Callback?, transform: InputTransform?, paint: SolidPaint?, enabled: Boolean, maxLines: Int, mode: Byte,
                   slot: Slot?, interactions: Interactions?, singleLine: Boolean, content: ComposableContent?, composer: Composer,
                   changed: Int, changed1: Int) {
        composer.startRestartGroup(-454732590)
        val type = inputConfig?.inputType ?: InputType.TYPE_CLASS_TEXT
        composer.view(INPUT, { context ->
            EditText(context).also {
                it.isSingleLine = singleLine
                if (!singleLine) it.maxLines = maxLines
                it.inputType = if (transform?.masked == true) type or InputType.TYPE_TEXT_VARIATION_PASSWORD else type
                it.addTextChangedListener(InputWatcher(it))
            }
        }, modifier) { edit ->
            val watcher = edit.getTag(INPUT) as InputWatcher
            watcher.onValueChange = onValueChange
            edit.hint = content?.hint
            edit.isEnabled = enabled
            edit.setOnEditorActionListener { _, _, _ -> onEvent?.invoke(TextState(edit.text.toString())); onEvent != null }
            if (edit.text.toString() != state.text) {
                watcher.updating = true
                edit.setText(state.text)
                edit.setSelection(state.text.length)
                watcher.updating = false
            }
        }
        composer.endRestartGroup().updateBlock = ComposeWrapper(state, onValueChange, modifier, fontResolver, inputConfig, onEvent,
            transform, paint, enabled, maxLines, mode.toInt(), slot, interactions, singleLine, content, changed, changed1)
    }

    private const val INPUT = 0x7e0000f1

    /** Hands the user's edits to the latest callback; text set by composition is not reported back. */
    private class InputWatcher(view: EditText) : TextWatcher {
        var onValueChange: Callback? = null
        var updating = false

        init { view.setTag(INPUT, this) }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        override fun afterTextChanged(s: Editable?) {
            if (!updating) onValueChange?.invoke(TextState(s.toString()))
        }
    }
}
