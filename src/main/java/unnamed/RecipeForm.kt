/*
 * Holds the recipe form's small callbacks and actions, the list content that hosts the form, its
 * Save action and the photo views. Field and row callbacks write typed values into MutableState2
 * holders or change the ingredient and step lists, and the photo buttons do the same with the
 * picked photo and the hide-stored flag. Save is the one place that reads all of these back,
 * builds the JSON body and talks to the server through StateApiClient. A picked photo stays in
 * photoState as a PhotoImage until Save uploads it, while a stored photo is fetched by serverPhoto
 * into the photo cache.
 */
package unnamed

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import com.melnotec.cookbook.CookbookApplication
import com.melnotec.cookbook.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

/** A text field's setter: the typed value goes into the state (variants 5 to 12, one per field). */
class StateSetterLambda(@JvmField val state: MutableState2, @JvmField val variant: Byte) : Callback {
    override fun invoke(p1: Any?): Any? {
        state.value = p1
        return Unit
    }
}

/** An ingredient row's setters: 0 amount, 1 unit, 2 name, 3 note. */
class IngredientLambda(@JvmField val ingredient: Ingredient, @JvmField val variant: Byte) : Callback {
    override fun invoke(p1: Any?): Any? {
        // Any variant other than 0, 1 or 2 falls to the else branch, so 3 and every higher value
        // set the note.
        when (variant.toInt()) {
            0 -> ingredient.amount.value = p1
            1 -> ingredient.unit.value = p1
            2 -> ingredient.name.value = p1
            else -> ingredient.note.value = p1
        }
        return Unit
    }
}

/** A step row's setters: 0 text, 1 duration. */
class StepLambda(@JvmField val step: Step, @JvmField val variant: Byte) : Callback {
    override fun invoke(p1: Any?): Any? {
        // Only 0 sets the text; every other variant sets the duration.
        if (variant.toInt() == 0) step.text.value = p1 else step.duration.value = p1
        return Unit
    }
}

/** Adds a blank row: an ingredient (variant 1) or a step (variant 0). */
class AddItemLambda(@JvmField val list: IngredientList, @JvmField val variant: Byte) : Action {
    override fun run(): Any? {
        // Any variant other than 1 adds a Step, so the same list type carries both kinds of row.
        list.add(if (variant.toInt() == 1) Ingredient() else Step())
        return Unit
    }
}

/** Removes the row at [index] from the ingredients (variant 0) or steps (variant 1). */
class RemoveAtLambda(@JvmField val list: IngredientList, @JvmField val index: Int, @JvmField val variant: Byte) : Action {
    override fun run(): Any? {
        // The index is fixed when the action is built, so once rows above it are removed, a new
        // action is needed for the row's new position. The variant is not read here.
        list.removeAt(index)
        return Unit
    }
}

/**
 * The photo section's actions. Variant 21 (context, message line) runs when a photo is being
 * picked and clears the form's message; variant 22 (picked photo, hide-stored flag) removes the
 * photo: the picked one is dropped and the stored one is no longer shown.
 */
class PairLambda(@JvmField val first: Any?, @JvmField val second: Any?, @JvmField val variant: Byte) : Action {
    override fun run(): Any? {
        // Variant 21 only touches second; every other variant treats both values as states,
        // clearing the picked photo and setting the hide flag.
        if (variant.toInt() == 21) {
            (second as MutableState2).value = null
        } else {
            (first as MutableState2).value = null
            (second as MutableState2).value = true
        }
        return Unit
    }
}

/** The photo picker's result: the picked photo is kept and shown in place of the stored one (variant 22). */
class DualStateLambda(@JvmField val photoState: MutableState2, @JvmField val hideStoredState: MutableState2, @JvmField val variant: Byte) : Callback {
    override fun invoke(p1: Any?): Any? {
        photoState.value = p1
        // Setting the flag back to false undoes a removal made earlier through PairLambda, so
        // removing and then picking again leaves only the new photo in play.
        hideStoredState.value = false
        return Unit
    }
}

/** The recipe form's list content: one item, the form itself (RecipeDetailContent stateId 1). */
internal class MutableState2Action(
    private val photo: Photo?, private val context: Context, private val book: RecipeBook, private val locale: String,
    private val ingredients: IngredientList, private val steps: IngredientList, private val scope: CoroutineScope,
    private val api: StateApiClient, private val favourites: FavouritesManager, private val onAction: Action,
    private val titleState: MutableState2, private val photoState: MutableState2, private val photoLoadingState: MutableState2,
    private val nameState: MutableState2, private val descriptionState: MutableState2, private val servingsState: MutableState2,
    private val prepState: MutableState2, private val cookState: MutableState2, private val levelState: MutableState2,
    private val ingredientsState: MutableState2, private val stepsState: MutableState2, private val favoriteState: MutableState2,
) : Callback {
    /**
     * The whole form is added as a single item, built from the same shared states each time this
     * content runs.
     */
    override fun invoke(p1: Any?): Any? {
        (p1 as LazyColumns.Items).item(RecipeDetailContent(photo, context, book, locale, ingredients, steps, scope, api, favourites,
            onAction, titleState, photoState, photoLoadingState, nameState, descriptionState, servingsState, prepState, cookState,
            levelState, ingredientsState, stepsState, favoriteState))
        return Unit
    }
}

/**
 * The recipe form's Save: sends the recipe (a new one, or the edited [photo] record), then the
 * newly picked photo, shrunk by UriLoaderTask. While it runs, [busyState] holds true; a refusal
 * puts the server's error in the form's message line and leaves the form as typed; success
 * refreshes the lists and runs [onAction].
 */
internal class RecipeDetailStepsAction(
    private val ingredients: IngredientList, private val steps: IngredientList, private val context: Context,
    private val photo: Photo?, private val scope: CoroutineScope, private val nameState: MutableState2,
    private val titleState: MutableState2, private val descriptionState: MutableState2, private val stepsState: MutableState2,
    private val ingredientsState: MutableState2, private val servingsState: MutableState2, private val prepState: MutableState2,
    private val cookState: MutableState2, private val levelState: MutableState2, private val busyState: MutableState2,
    private val api: StateApiClient, private val favourites: FavouritesManager, private val onAction: Action,
    private val photoState: MutableState2, private val photoLoadingState: MutableState2,
) : FunctionBase, Action {
    /**
     * Zero because run takes no arguments.
     */
    override val arity: Int get() = 0

    override fun run(): Any? {
        // The busy flag is raised and the old message cleared before the coroutine starts, so the
        // form shows both changes on the very click.
        busyState.value = true
        titleState.value = null
        scope.launch {
            val error = try {
                save()
            } finally {
                busyState.value = false
            }
            titleState.value = error
            // Only a full success refreshes favourites and runs onAction; any error text keeps the
            // form as typed.
            if (error == null) {
                favourites.refresh()
                onAction.run()
            }
        }
        return Unit
    }

    /** The error text to show, or null once the recipe and its picked photo went through. */
    private suspend fun save(): String? {
        // Each row is cast to Ingredient or Step, matching the row kinds that AddItemLambda puts
        // into each list.
        val body = JSONObject()
            .put("name", nameState.value).put("description", descriptionState.value)
            .put("servings", servingsState.value).put("prepMin", prepState.value).put("cookMin", cookState.value)
            .put("difficulty", levelState.value)
            .put("ingredients", JSONArray(ingredients.map { it as Ingredient; JSONObject().put("amount", it.amount.value)
                .put("unit", it.unit.value).put("name", it.name.value).put("note", it.note.value) }))
            .put("steps", JSONArray(steps.map { it as Step; JSONObject().put("text", it.text.value).put("duration", it.duration.value) }))
            .put("ingredientsNote", ingredientsState.value).put("stepsNote", stepsState.value)
        // With no photo record this is a new recipe sent by POST. Otherwise the record's id picks
        // the recipe to PUT, e.g. id 7 gives "/recipes/7".
        val response = if (photo == null) api.sendRequest("POST", "/recipes", body)
        else api.sendRequest("PUT", "/recipes/" + photo.id, body)
        // A refusal with no error text from the server falls back to the save_failed string.
        if (!response.ok) return response.error ?: context.getString(R.string.save_failed)
        // With no newly picked photo, the saved recipe alone counts as success.
        val picked = photoState.value as PhotoImage? ?: return null
        // A new recipe takes the id the server answered. An edit falls back to the record's id
        // when the response carries none.
        val id = response.id ?: photo!!.id
        // The shrinking runs on the IO dispatcher. A null result stops before any upload, but the
        // recipe itself is already saved.
        val images = withContext(Dispatchers.IO) { UriLoaderTask(context, picked.uri, null).runIn(this) } as CompressedImages?
            ?: return context.getString(R.string.photo_failed)
        val upload = api.uploadPhoto(id, images)
        return if (upload.ok) null else upload.error ?: context.getString(R.string.photo_failed)
    }
}

/** A photo just picked for the form, with a preview of it. */
class PhotoImage(@JvmField val uri: Uri, @JvmField val preview: Bitmap?)

/**
 * Draws photos either from a picked preview or from the server, and lays out the pick and remove
 * buttons.
 */
object PhotoViews {
    @JvmStatic
    fun image(photo: PhotoImage, modifier: Modifier, composer: Composer, changed: Int) = composer.image(photo.preview, modifier)

    /** A server recipe's stored photo, loaded once into the photo cache. */
    @JvmStatic
    fun remoteImage(source: Any?, composer: Composer, changed: Int) = serverPhoto(source as Recipe, false, composer)

    internal fun serverPhoto(recipe: Recipe, thumbnail: Boolean, composer: Composer) {
        // The key joins id, photo version and size, e.g. "12:3:false". A new photo version or the
        // thumbnail therefore gets its own cache entry and its own remembered state.
        val key = "${recipe.id}:${recipe.photoVersion}:$thumbnail"
        val activity = composer.context as BaseActivity
        // remember creates the state once per key, so the cache lookup and any load run only on
        // the first composition for that key.
        val loaded = composer.remember(key) {
            MutableState2(photoCache.get(key)).also { state ->
                if (state.value == null) LifecycleScopes.scopeOf(activity).launch {
                    val api = StateApiClient((activity.application as CookbookApplication).sessionManager())
                    RecipePhotoLoader(key, api, recipe, thumbnail).loadPhoto()
                    // The state is read back from the cache after loadPhoto, so a failed load
                    // leaves it null.
                    state.value = photoCache.get(key)
                }
            }
        }
        // A null bitmap is passed on as it is, whether the photo is still loading or failed to
        // load.
        composer.image((loaded.value as AndroidImageBitmap?)?.bitmap)
    }

    /** Buttons to pick a photo from another app (its result goes to [onResult]) and, when given, to remove it. */
    @JvmStatic
    fun photoPicker(request: Int, composer: Composer, onPick: Action, onRemove: Action?, onResult: Callback) {
        val context = composer.context
        composer.row(spacing = 8f) {
            composer.button(context.getString(R.string.pick_photo)) {
                // onPick runs before the picker opens, so the form's message is already cleared
                // when the picker shows.
                onPick.run()
                (context as BaseActivity).startForResult(Intent(Intent.ACTION_GET_CONTENT).setType("image/*")) { data ->
                    data?.data?.let { uri -> onResult.invoke(PhotoImage(uri, preview(context, uri))) }
                }
            }
            // The group's key changes with whether onRemove is given, so the layout with the
            // remove button is composed apart from the one without it.
            composer.group(if (onRemove == null) 0 else 1) {
                if (onRemove != null) composer.button(context.getString(R.string.remove_photo)) { onRemove.run() }
            }
        }
    }

    /**
     * Decodes the whole picked image for the preview. A missing stream or any thrown error gives
     * null instead of failing the pick.
     */
    private fun preview(context: Context, uri: Uri): Bitmap? =
        runCatching { context.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it) } }.getOrNull()
}
