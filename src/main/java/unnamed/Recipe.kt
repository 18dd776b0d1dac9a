/*
 * Recipe holds one recipe from either source, bundled or server. RecipeBook holds the bundled
 * recipes together with their localized lookups. The book indexes its recipes as favourites by id
 * and localizes lookup keys through a fallback chain, and it shares one RecipeScaling through its
 * companion.
 */
package unnamed

/** A recipe: from the bundled book (no photo), or shown for a server recipe with its photo version. */
class Recipe(
    @JvmField val id: String,
    @JvmField val icon: String,
    @JvmField val title: LocalizedText,
    @JvmField val intro: LocalizedText,
    @JvmField val tips: LocalizedText?,
    @JvmField val cuisine: LocalizedText,
    @JvmField val servings: Int,
    @JvmField val prepMin: Int,
    @JvmField val cookMin: Int,
    @JvmField val difficulty: String,
    @JvmField val tags: List<String>,
    @JvmField val allergens: List<String>,
    @JvmField val nutrition: Nutrition?,
    @JvmField val ingredients: List<Ingredient>,
    @JvmField val steps: List<CookingStep>,
    @JvmField val photoVersion: Any?,
)

/** The bundled recipe book: its recipes and the localized lookup sections (section -> key -> language -> text). */
class RecipeBook(@JvmField val recipes: List<Recipe>, val lookups: Map<String, Map<String, Map<String, String>>>) {
    /** The book's recipes by ref, which is the recipe's id. */
    val favourites: Map<String, FavouriteItem> = recipes.associate { it.id to FavouriteItem(it.id, it) }

    /** The text of a lookup key in the locale, else in its language, else the first one; the key when none. */
    fun localize(section: String, key: String, locale: String): String {
        // An unknown section or key returns the key itself.
        val texts = lookups[section]?.get(key) ?: return key
        // For locale "pt-BR" the lookup tries "pt-BR", then "pt", then the first text held. If the
        // key has no texts at all, the key is returned.
        return texts[locale] ?: texts[locale.substringBefore('-')] ?: texts.values.firstOrNull() ?: key
    }

    companion object {
        @JvmField val SCALING = RecipeScaling()
    }
}
