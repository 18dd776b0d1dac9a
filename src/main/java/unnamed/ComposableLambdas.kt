/*
 * Fixed composable contents for the recipe form's labels and buttons: each instance draws one
 * string resource as text when it is called. Both invoke forms end in the two-argument one, which
 * takes the composer from its first argument.
 */
package unnamed

import com.melnotec.cookbook.R

/** The app's composable singletons: each label or button content shows one string resource. */
class ComposableLambdas private constructor(private val textRes: Int) : Lambda2, ComposableFunction {
    override fun invoke(p1: Any?, p2: Any?): Any? {
        // Anything other than a Composer in first place fails this cast. The second argument is
        // ignored.
        val composer = p1 as Composer
        composer.text(StringResources.get(textRes, composer))
        return Unit
    }

    /**
     * The three-argument form drops its first argument and treats the second as the composer, so
     * callers that pass a receiver get the same text.
     */
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? = invoke(p2, p3)

    companion object {
        @JvmField val nameLabel = ComposableLambdas(R.string.label_name)
        @JvmField val descriptionLabel = ComposableLambdas(R.string.label_description)
        @JvmField val ingredientsLabel = ComposableLambdas(R.string.label_ingredients_note)
        @JvmField val amountLabel = ComposableLambdas(R.string.label_amount)
        @JvmField val ingredientNameLabel = ComposableLambdas(R.string.label_ingredient)
        @JvmField val ingredientNoteLabel = ComposableLambdas(R.string.label_note)
        @JvmField val stepTextLabel = ComposableLambdas(R.string.label_step)
        @JvmField val stepDurationLabel = ComposableLambdas(R.string.label_minutes)
        @JvmField val stepsLabel = ComposableLambdas(R.string.label_steps_note)
        // Both remove icons show the same remove string. They are separate instances, one for
        // ingredient rows and one for step rows.
        @JvmField val removeIngredientIcon = ComposableLambdas(R.string.remove)
        @JvmField val removeStepIcon = ComposableLambdas(R.string.remove)
        @JvmField val addIngredientContent = ComposableLambdas(R.string.add_ingredient)
        @JvmField val addStepContent = ComposableLambdas(R.string.add_step)
        @JvmField val saveContent = ComposableLambdas(R.string.save)

        /** rememberComposableLambda: the composer keeps no lambda identity, so the block itself serves. */
        @JvmStatic
        fun remember(key: Int, block: Any?, composer: Composer): Any? = block
    }
}
