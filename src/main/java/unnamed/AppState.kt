/*
 * Data types for the server state and the favourites: replies to changing requests, photo uploads,
 * the stored favourite refs, and recipes read from JSON. RecipeJson turns JSON into Photo records.
 * Each Photo derives its photo path from its version and builds a Recipe view of its own JSON for
 * the lists and the photo loader.
 */
package unnamed

import android.content.SharedPreferences
import org.json.JSONArray
import org.json.JSONObject

/** The result of a request that changes something on the server. */
class ApiResponse(val error: String?, val id: String?, val ok: Boolean)

/** JPEG bytes of a photo and of its thumbnail, as uploadPhoto sends them. */
open class PhotoUpload(val image: ByteArray, val thumbnail: ByteArray)

/** The two JPEGs of an imported photo, ready to upload. */
class CompressedImages(photo: ByteArray, thumbnail: ByteArray) : PhotoUpload(photo, thumbnail)

/** The favourite refs kept on the phone, in memory and in the preferences under "favourites". */
class FavouritesStore(val preferences: SharedPreferences) {
    /**
     * The stored set is read once. A missing key gives an empty set, and toMutableSet makes a
     * separate set that callers can change without altering the one the preferences returned.
     */
    val items: MutableSet<String> = preferences.getStringSet("favourites", emptySet())!!.toMutableSet()
}

/** The parsed /app/state: own recipes, recipes shared by others, and the favourite refs. */
class FavouritesSnapshot(val primary: List<Photo>, val secondary: List<Photo>, val refs: Collection<String>)

/** One favourite, from the recipe book or from the server. */
class FavouriteItem(val ref: String, val recipe: Recipe)

/**
 * A recipe held on the server, with the JSON the recipe form saved. path is the photo's path,
 * null while the recipe has no photo.
 */
class Photo(@JvmField val ref: String, @JvmField val id: String, @JvmField val photoVersion: Any?, @JvmField val json: JSONObject) {
    /**
     * For id "r1" and photoVersion 3 the path is "/recipes/r1/photo?v=3". A new version gives a
     * new path, and therefore a new key.
     */
    @JvmField val path: String? = photoVersion?.let { "/recipes/$id/photo?v=$it" }

    /** The recipe the photo loader and the lists show. */
    fun source(): Recipe {
        // Each field is read as one string and held as the English text of a LocalizedText. A
        // missing key becomes an empty string through optString.
        val text = { key: String -> RecipeScaling.parseLocalizedText(JSONObject().put("en", json.optString(key))) }
        // Missing numbers become 0 through optInt. The book-only parts (icon, tips, tags,
        // allergens, nutrition, ingredients, steps) are left empty.
        return Recipe(
            id, "", text("name"), text("description"), null, text("cuisine"),
            json.optInt("servings"), json.optInt("prepMin"), json.optInt("cookMin"), json.optString("difficulty"),
            ArrayList(), ArrayList(), null, ArrayList(), ArrayList(), photoVersion,
        )
    }

    fun toFavouriteItem(): FavouriteItem = FavouriteItem(ref, source())
}

object RecipeJson {
    /**
     * A null array gives an empty list, and entries that are not JSON objects are dropped.
     */
    fun objects(array: JSONArray?): List<JSONObject> =
        if (array == null) emptyList() else RecipeScaling.toJsonObjectList(array).filterIsInstance<JSONObject>()

    /**
     * getString throws JSONException when ref or id is missing. photoVersion may be absent, which
     * leaves the photo path null.
     */
    fun parseRecipe(json: JSONObject): Photo =
        Photo(json.getString("ref"), json.getString("id"), json.opt("photoVersion"), json)

    fun readList(json: JSONObject, key: String): List<String> =
        json.optJSONArray(key)?.let { RecipeScaling.toStringList(it).filterIsInstance<String>() } ?: emptyList()
}
