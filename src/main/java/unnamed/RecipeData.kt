/*
 * Value types for recipe data: localized texts with a language fallback, nutrition values, parsed
 * steps, form rows backed by observable holders, and the fixed option keys. Ingredient serves both
 * blank or typed form rows and parsed book ingredients through its constructors. Step serves both
 * form rows and a deferred runJob mutation.
 */
package unnamed

/** A text in several languages, keyed by language code, in the order the book gives them. */
class LocalizedText(@JvmField val texts: Map<String, String>, @JvmField val kind: Byte) {
    /** The text in [language], else the English one, else the first one held. */
    fun get(language: String): String = texts[language] ?: texts["en"] ?: texts.values.firstOrNull().orEmpty()
}

/** Nutrition values of one serving of a bundled recipe. */
class Nutrition(
    @JvmField val kcal: Int,
    @JvmField val protein: Double,
    @JvmField val carbs: Double,
    @JvmField val fat: Double,
    @JvmField val fibre: Double,
    @JvmField val salt: Double,
)

/** A parsed step of a bundled recipe; a step with [timerSec] offers the step timer. */
class CookingStep(@JvmField val text: LocalizedText, @JvmField val timerSec: Int?, @JvmField val stage: String)

/** A pair of values: an image's width and height, or an option's key and its shown label. */
class ScaledSize(@JvmField val first: Any?, @JvmField val second: Any?)

/**
 * An ingredient row. The recipe form edits [amount], [unit], [name] and [note]; a parsed bundled
 * ingredient also keeps its localized [label], quantity and scaling rule, with [unit] holding its
 * unit key.
 */
class Ingredient(amount: String, unit: String, name: String, note: String) {
    /**
     * Each field is its own MutableState2, so the form edits one cell without replacing the whole
     * row.
     */
    @JvmField val amount: MutableState2 = MutableState2(amount)
    @JvmField val unit: MutableState2 = MutableState2(unit)
    @JvmField val name: MutableState2 = MutableState2(name)
    @JvmField val note: MutableState2 = MutableState2(note)
    /**
     * These parsed-only fields stay null for rows created in the form.
     */
    @JvmField var label: LocalizedText? = null
    @JvmField var qty: Double? = null
    @JvmField var scaling: String? = null

    /**
     * A blank form row: empty texts and the first unit in Options.UNITS.
     */
    constructor() : this("", Options.UNITS.first(), "", "")

    constructor(label: LocalizedText, qty: Double?, unit: String, scaling: String) :
        this(qty?.let { if (it % 1.0 == 0.0) it.toLong().toString() else it.toString() }.orEmpty(), unit, "", "") {
        this.label = label
        this.qty = qty
        this.scaling = scaling
    }
}

/** A step row of the recipe form: its text and its duration in minutes, as typed. */
class Step(text: String, duration: String) {
    /**
     * Both values are kept as typed text. Nothing here checks that the duration is a number.
     */
    @JvmField val text: MutableState2 = MutableState2(text)
    @JvmField val duration: MutableState2 = MutableState2(duration)

    constructor() : this("", "")

    /** The mutation a runJob step runs under its owner's mutex (RunJobCoroutine.kt:28). */
    @JvmField var mutation: (suspend () -> Unit)? = null

    constructor(action: ActionCallback, owner: ViewModelOwner, handler: ValueAction?, delay: Long, job: kotlinx.coroutines.Job, cont: Any?) : this() {
        // The lambda only captures the arguments. runJobStep runs later, when mutation is invoked.
        mutation = { runJobStep(action, owner, handler, delay, job) }
    }
}

/** The fixed keys the recipe form offers; the recipe book's lookups localize them. */
object Options {
    /**
     * The first entry is the form's default difficulty.
     */
    @JvmField val DIFFICULTIES: List<String> = listOf("easy", "medium", "hard")
    @JvmField val UNITS: List<String> = listOf("g", "kg", "ml", "l", "tsp", "tbsp", "pcs", "pinch")
}
