/*
 * Startup pieces of the main activity: a theme enum mapped to UiModeManager night modes, a
 * controller that applies it, and three suspend blocks that run at start, on resume and for a
 * connect link. Each block reaches the session through the activity's CookbookApplication, so the
 * application's onCreate must already have run. The startup block and the link block confirm the
 * session before they act on it.
 */
package unnamed

import android.app.UiModeManager
import android.content.Context
import android.net.Uri
import android.os.Build
import com.melnotec.cookbook.MainActivity
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

enum class ThemeMode(val nightMode: Int) {
    Light(UiModeManager.MODE_NIGHT_NO),
    Dark(UiModeManager.MODE_NIGHT_YES),
    Automatic(UiModeManager.MODE_NIGHT_AUTO),
}

/** Applies the app's night mode through the platform's UiModeManager. */
class ThemeController(context: Context) {
    private val uiModeManager = context.getSystemService(UiModeManager::class.java)!!

    fun applyMode(mode: ThemeMode) {
        // From API level S the per-app setApplicationNightMode is used. Older levels set the
        // nightMode property instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) uiModeManager.setApplicationNightMode(mode.nightMode)
        else uiModeManager.nightMode = mode.nightMode
    }
}

/** At start, a held session is confirmed, then the account's theme and language are applied. */
class StartupCoroutine(
    private val activity: MainActivity,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
    @Suppress("UNUSED_PARAMETER") variant: Int,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val session = activity.getCookbookApp().sessionManager()
        // Without a held session there is nothing to confirm, so theme and locale stay as they
        // are.
        if (!session.isLoggedIn()) return
        session.confirm()
        activity.applyThemeAndLocale()
    }
}

/** On resume while linked: the session is confirmed and the favourites refreshed. */
class ResumeCoroutine(
    private val activity: MainActivity,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val app = activity.getCookbookApp()
        // Reading favouritesManager.value here builds the FavouritesManager on the first resume if
        // nothing has needed it earlier.
        app.sessionManager().runConfirm(app.favouritesManager.value)
    }
}

/** The /connected link's token is stored and the session confirmed, then onConnected runs. */
class ConnectLinkCoroutine(
    private val activity: MainActivity,
    private val link: Uri,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
    @Suppress("UNUSED_PARAMETER") variant: Int,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val session = activity.getCookbookApp().sessionManager()
        // A link without a token query parameter ends the block before anything is stored or
        // confirmed.
        session.token = link.getQueryParameter("token") ?: return
        session.confirm()
        // onConnected may be null. In that case only the stored token and the confirmation take
        // effect.
        session.onConnected?.dispatch()
    }
}
