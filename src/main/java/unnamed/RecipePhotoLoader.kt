/*
 * Loads a recipe photo into photoCache, fetching the bytes on the IO dispatcher and decoding them
 * on the Default dispatcher. It also stores a mutation's built UI state into a MutableState.
 */
package unnamed

import androidx.compose.runtime.MutableState
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class RecipePhotoLoader(
    private val key: String,
    private val api: StateApiClient,
    private val recipe: Recipe,
    private val thumbnail: Boolean,
) {
    suspend fun loadPhoto() {
        // A cached entry, or a missing version, token, byte array or bitmap, ends the load without
        // touching the cache.
        if (photoCache.get(key) != null) return
        val version = recipe.photoVersion ?: return
        // For example, id 7, version 3 and thumbnail give /recipes/7/photo?v=3&size=thumb.
        val path = "/recipes/${recipe.id}/photo?v=$version" + (if (thumbnail) "&size=thumb" else "")
        val authKey = api.api.authToken() ?: return
        val bytes = withContext(Dispatchers.IO) { fetchPhotoBytes(api.api, path, authKey) } ?: return
        val bitmap = withContext(Dispatchers.Default) { decodeBytes(bytes) } ?: return
        photoCache.put(key, AndroidImageBitmap(bitmap))
    }

    suspend fun runMutation(state: MutableState<Any?>, body: suspend () -> List<*>) {
        // Any failure, including one from building the state, leaves null in the state; a cancelled
        // caller keeps the previous state.
        val result = runCatching { buildUiState(4, body()) }
        (result.exceptionOrNull() as? CancellationException)?.let { throw it }
        state.value = result.getOrNull()
    }
}
