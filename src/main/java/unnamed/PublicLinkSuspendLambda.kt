package unnamed

import android.content.Context
import com.melnotec.cookbook.R
import kotlinx.coroutines.CoroutineScope

internal class PublicLinkSuspendLambda(
    private val api: StateApiClient,
    private val recipe: Photo,
    private val updater: FavouritesManager,
    private val appContext: Context,
    private val mode: Byte,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val recipeId = recipe.id
        // Mode 0 creates the public link, any other mode removes it.
        val method = if (mode == 0.toByte()) "POST" else "DELETE"
        // Both methods use the same path and send no body.
        val response = api.sendRequest(
            method,
            "/recipes/$recipeId/public-link",
            null,
        )
        val saved = appContext.getString(R.string.saved)
        // Favourites are refreshed only when showResultMessage returns true.
        if (showResultMessage(appContext, response, saved)) {
            updater.refresh()
        }
    }
}
