/*
 * Building blocks for the input field and the legal screen, drawn through the Composer. The small
 * holder classes carry the options that InputField reads; of these, only the input type, the
 * masking flag and the hint change what is shown. Both functions open a restart group, draw their
 * content, and then register a wrapper holding all their arguments as the group's update block.
 * That wrapper lets the composer repeat the same call.
 */
package unnamed

import android.text.InputType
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
        // This group is closed by endRestartGroup at the end of the method, so the two calls must
        // pair up around all of the content.
        composer.startRestartGroup(-1107349372)
        val context = composer.context
        composer.column(modifier, 8f) {
            composer.header(context.getString(R.string.legal_title))
            composer.text(context.getString(R.string.legal_text))
            composer.row(spacing = 8f) {
                // The links pass a name rather than a URL: a PolicyKind name for each document, or
                // AppScope.APPS for the other apps. The callback resolves the name to a screen.
                composer.button(context.getString(R.string.privacy_cookbook_title)) { onOpenLink.invoke(PolicyKind.Privacy.name) }
                composer.button(context.getString(R.string.terms_cookbook_title)) { onOpenLink.invoke(PolicyKind.Terms.name) }
                composer.button(context.getString(R.string.other_apps)) { onOpenLink.invoke(AppScope.APPS) }
            }
            composer.row(spacing = 8f) {
                // Accept and decline only hand over the view model. What the choice stores is
                // decided by the callbacks.
                composer.button(context.getString(R.string.accept)) { onAccept.invoke(viewModel) }
                composer.button(context.getString(R.string.decline)) { onDecline.invoke(viewModel) }
            }
            composer.row(spacing = 8f) {
                composer.button(context.getString(R.string.back)) { onBack.invoke(viewModel) }
                composer.button(context.getString(R.string.dismiss)) { onDismiss.invoke(viewModel) }
            }
        }
        // The wrapper keeps every argument, so a restart redraws the screen with the same
        // callbacks and view model.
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
        // Without an InputConfig the field asks for plain text.
        val type = inputConfig?.inputType ?: InputType.TYPE_CLASS_TEXT
        // Masking ORs the password variation into the class bits. For example, TYPE_CLASS_TEXT
        // (0x1) combined with TYPE_TEXT_VARIATION_PASSWORD (0x80) gives 0x81.
        val inputType = if (transform?.masked == true) type or InputType.TYPE_TEXT_VARIATION_PASSWORD else type
        // The configure block sets up the EditText. The trailing lambda turns each edited string
        // into a new TextState for onValueChange.
        composer.field(state.text, content?.hint, modifier, singleLine, { edit ->
            if (edit.inputType != inputType) edit.inputType = inputType
            // A single-line field ignores maxLines, so only multi-line callers can change the line
            // limit.
            if (!singleLine) edit.maxLines = maxLines
            edit.isEnabled = enabled
            // The listener returns true only when an onEvent handler ran. Without a handler it
            // returns false, so the platform's default action for the key still happens.
            edit.setOnEditorActionListener { _, _, _ -> onEvent?.invoke(TextState(edit.text.toString())); onEvent != null }
        }) { onValueChange.invoke(TextState(it)) }
        // The wrapper takes mode widened to Int, alongside the other arguments unchanged.
        composer.endRestartGroup().updateBlock = ComposeWrapper(state, onValueChange, modifier, fontResolver, inputConfig, onEvent,
            transform, paint, enabled, maxLines, mode.toInt(), slot, interactions, singleLine, content, changed, changed1)
    }
}
