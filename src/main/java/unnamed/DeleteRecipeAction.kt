package unnamed

import android.content.Context
import com.melnotec.cookbook.R

// Deletes a recipe on the server; on success refreshes the favourites and notifies the caller.
internal class DeleteRecipeAction(
    private val api: StateApiClient,
    private val recipe: Photo,
    private val context: Context,
    private val favouritesManager: FavouritesManager,
    private val onDeleted: Action,
) {
    suspend fun perform() {
        val response = api.sendRequest("DELETE", "/recipes/" + recipe.ref, null)
        // Refresh and callback run only when showResultMessage returns true. The refresh finishes
        // first, so onDeleted sees the updated favourites.
        if (showResultMessage(context, response, context.getString(R.string.deleted))) {
            favouritesManager.refresh()
            onDeleted.run()
        }
    }

}
