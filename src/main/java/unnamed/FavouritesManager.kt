package unnamed

import androidx.compose.runtime.mutableStateOf
import org.json.JSONObject

internal class FavouritesManager(
    private val session: SessionManager,
    private val api: StateApiClient,
    private val favouritesStore: FavouritesStore,
) {
    /**
     * Null when logged out, after a fetch error, or before the first successful load.
     */
    val favouritesState = mutableStateOf<FavouritesSnapshot?>(null)
    val errorState = mutableStateOf<String?>(null)
    val loadingState = mutableStateOf(false)

    // Looks a favourite up by ref: first in the recipe book, then in the primary and secondary lists
    fun findFavourite(recipeBook: RecipeBook, ref: String): FavouriteItem? {
        // The recipe book entry wins when the same ref also appears in either list.
        recipeBook.favourites[ref]?.let { return it }
        getPrimaryRefs().firstOrNull { it.ref == ref }?.let { return it }
        return getSecondaryRefs().firstOrNull { it.ref == ref }
    }

    fun getPrimaryRefs(): List<FavouriteItem> {
        val refs = favouritesState.value?.primary ?: return emptyList()
        return refs.map { it.toFavouriteItem() }
    }

    fun getSecondaryRefs(): List<FavouriteItem> {
        val refs = favouritesState.value?.secondary ?: return emptyList()
        return refs.map { it.toFavouriteItem() }
    }

    // Pushes local stored favourites to the server that the server doesn't know about yet,
    // then aligns local storage to the server's confirmed list and the refs it could not post.
    // Only ever adds to the server — never removes.
    private suspend fun syncFavourites(snapshot: FavouritesSnapshot) {
        // Refs the server already knows about, tracked as an in-memory set
        val serverRefs = snapshot.refs.toMutableSet()

        // Local-only refs the server doesn't know — post each one
        val localToAdd = favouritesStore.items.toList().filter { it !in serverRefs }
        // Refs whose post failed stay in local storage, so the next sync posts them again
        val unsent = ArrayList<String>()

        for (ref in localToAdd) {
            val response = api.sendRequest(
                "POST",
                "/favourites",
                JSONObject().put("ref", ref).put("on", true),
            )
            if (response.ok) {
                serverRefs.add(ref)
            } else {
                unsent.add(ref)
            }
        }

        // Write the full server set and the unsent refs locally — adds newly posted refs, preserves already-known ones.
        val localRefs = serverRefs + unsent
        favouritesStore.items.clear()
        favouritesStore.items.addAll(localRefs)
        // Memory and preferences get the same set, so both match after each sync.
        favouritesStore.preferences
            .edit()
            .putStringSet("favourites", localRefs)
            .apply()
    }

    fun findPrimaryItem(ref: String): Photo? {
        return favouritesState.value?.primary?.firstOrNull { it.ref == ref }
    }

    fun findSecondaryItem(ref: String): Photo? {
        return favouritesState.value?.secondary?.firstOrNull { it.ref == ref }
    }

    suspend fun refresh() {
        if (!session.isLoggedIn()) {
            favouritesState.value = null
            errorState.value = null
            loadingState.value = false
            return
        }
        val snapshot = api.fetchState()
        // Taken from the client on every call, replacing any earlier message.
        errorState.value = api.errorMessage
        if (snapshot == null) {
            // An error discards previously loaded favourites instead of keeping them.
            if (errorState.value != null) {
                favouritesState.value = null
                loadingState.value = false
                return
            }
            // No data and no error: still loading unless something was loaded before
            loadingState.value = favouritesState.value == null
            return
        }
        favouritesState.value = snapshot
        loadingState.value = false
        // Runs after the snapshot is published, so refs posted here only show in favouritesState
        // after the next refresh.
        syncFavourites(snapshot)
    }
}
