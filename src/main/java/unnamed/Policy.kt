/*
 * Types and drawing for the legal documents and the other-apps entries. PolicyBuilder.build shows
 * a document's dated sections followed by a close button. PolicyLinkAction connects those screens
 * to the view model: run closes the screen by popping the stack, and invoke opens a link.
 */
package unnamed

import android.content.Context
import com.melnotec.cookbook.R
import java.time.LocalDate

/** The app's legal documents, opened by name from the policy screen's "doc" argument. */
enum class PolicyKind { Privacy, Terms }

/** One titled section of a policy document. */
class PolicySection(@JvmField val title: String, @JvmField val body: String)

/** What an "other apps" entry leads to. */
enum class PromoKind { Platform, App, Merch, Blog }

/** One entry of the "other apps" row: what it is and the link its action opens. */
class PromoItem(
    @JvmField val id: String,
    @JvmField val kind: PromoKind,
    @JvmField val title: String,
    @JvmField val text: String,
    @JvmField val action: String,
    @JvmField val url: String,
)

/**
 * The links of the policy (variant 6) and promo (variant 0) screens: invoked with a link, it opens
 * it in another app; run without one, it closes the screen.
 */
class PolicyLinkAction(@JvmField val viewModel: AppScope, @JvmField val variant: Byte) : Action, Callback {
    /**
     * Closing pops one navigation entry. From the home entry it does nothing.
     */
    override fun run(): Any? = viewModel.back()

    /**
     * The argument must be a URL string; anything else fails the cast.
     */
    override fun invoke(p1: Any?): Any? = viewModel.openLink(p1 as String)
}

object PolicyBuilder {
    /** The day the documents were last changed. */
    @JvmField
    val DATE: LocalDate = LocalDate.of(2025, 1, 15)

    @JvmStatic
    fun section(context: Context, titleRes: Int, bodyRes: Int) = PolicySection(context.getString(titleRes), context.getString(bodyRes))

    /** Shows the document: its date, then each section's title and body in order, and a close button. */
    @JvmStatic
    fun build(kind: PolicyKind, sections: ArrayList<*>, onClose: Action, composer: Composer, changed: Int) {
        composer.column(SizeModifiers.fillMaxWidth, 8f) {
            // LocalDate.toString gives the ISO form (yyyy-MM-dd) that fills the string's
            // placeholder.
            composer.text(composer.context.getString(R.string.policy_updated, DATE.toString()))
            for (section in sections) {
                // The list is untyped, so an entry that is not a PolicySection throws
                // ClassCastException here.
                section as PolicySection
                composer.header(section.title)
                composer.text(section.body)
            }
            // The close button only runs onClose. Which screen comes next is up to the caller.
            composer.button(composer.context.getString(R.string.close)) { onClose.run() }
        }
    }
}
