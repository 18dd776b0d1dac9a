/*
 * Hosts the main screen: onCreate sets up theming, a session connection callback, deep-link
 * handling, a startup coroutine, system bar styles and the composed content. Links with the
 * session's redirect scheme and path /connected start a connect coroutine, whether they arrive at
 * launch or through onNewIntent. Resuming starts a coroutine only while the session is linked.
 * applyThemeAndLocale maps stored settings onto a theme mode, refreshes favourites and, on newer
 * Android, the app locale; it needs onCreate to have assigned theme first.
 */
package com.melnotec.cookbook

import android.app.LocaleManager
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.LocaleList
import android.view.ViewGroup
import unnamed.AsyncTaskDispatcher
import unnamed.BarStyle
import unnamed.BaseActivity
import unnamed.ComposableBlock
import unnamed.ComposeHostView
import unnamed.ConnectLinkCoroutine
import unnamed.CoroutineBuilders
import unnamed.LayoutDefaults
import unnamed.LifecycleOwnerLookup
import unnamed.LifecycleScopes
import unnamed.MainScreenContent
import unnamed.ResumeCoroutine
import unnamed.SavedStateOwnerLookup
import unnamed.StartupCoroutine
import unnamed.SystemBarsSetup
import unnamed.SystemDarkModeCheck
import unnamed.ThemeController
import unnamed.ThemeMode
import unnamed.ViewModelStoreOwnerLookup

class MainActivity : BaseActivity() {

    /**
     * Assigned only in onCreate; applyThemeAndLocale reads it, so calling that method earlier
     * throws an uninitialized-property error.
     */
    private lateinit var theme: ThemeController

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        theme = ThemeController(this)

        getCookbookApp().sessionManager().onConnected = AsyncTaskDispatcher(this, null, 1)

        handleIntent(intent)

        CoroutineBuilders.start(LifecycleScopes.scopeOf(this), null, StartupCoroutine(this, null, 1), 3)

        SystemBarsSetup.enable(
            this,
            BarStyle(0, 0, 0, SystemDarkModeCheck.instance),
            BarStyle(SystemBarsSetup.lightScrim, SystemBarsSetup.darkScrim, 0, SystemDarkModeCheck.instance)
        )

        val content = ComposableBlock(1996260744, true, MainScreenContent(this, 0))

        // Reuse the compose host if one is already attached to the content view
        val existing = window.decorView.findViewById<ViewGroup>(android.R.id.content)
            .getChildAt(0) as? ComposeHostView
        // Returning here skips the owner tags and setContentView below, since the existing host is
        // already attached to the content view.
        if (existing != null) {
            existing.setParentCompositionContext(null)
            existing.setContent(content)
            return
        }

        val hostView = ComposeHostView(this)
        hostView.setParentCompositionContext(null)
        hostView.setContent(content)

        val decorView = window.decorView
        // Each owner tag is set only when the lookup finds none, so owners already present on the
        // decor view are kept.
        if (LifecycleOwnerLookup.find(decorView) == null)
            decorView.setTag(R.id.view_tree_lifecycle_owner, this)
        if (ViewModelStoreOwnerLookup.find(decorView) == null)
            decorView.setTag(R.id.view_tree_view_model_store_owner, this)
        if (SavedStateOwnerLookup.find(decorView) == null)
            decorView.setTag(R.id.view_tree_saved_state_registry_owner, this)

        setContentView(hostView, LayoutDefaults.contentParams)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        handleIntent(intent)
    }

    override fun onResume() {
        super.onResume()

        if (getCookbookApp().sessionManager().isLinked())
            CoroutineBuilders.start(LifecycleScopes.scopeOf(this), null, ResumeCoroutine(this, null), 3)
    }

    suspend fun applyThemeAndLocale() {
        val settings = getCookbookApp().sessionManager().settings.value

        // A null settings object or any value other than light or dark falls back to automatic
        // mode.
        when (settings?.theme) {
            "light" -> theme.applyMode(ThemeMode.Light)
            "dark" -> theme.applyMode(ThemeMode.Dark)
            else -> theme.applyMode(ThemeMode.Automatic)
        }

        getCookbookApp().favouritesManager.value.refresh()

        val lang = getCookbookApp().sessionManager().settings.value?.language
        // LocaleManager needs API 33; on older versions, or with no language stored, the locale is
        // left unchanged.
        if (lang != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getSystemService(LocaleManager::class.java)?.let { localeManager ->
                val current = resources.configuration.locales[0].language
                // Compares only the language of the first current locale: current en with stored
                // de triggers the update, while en with en does not.
                if (current != lang)
                    localeManager.applicationLocales = LocaleList.forLanguageTags(lang)
            }
        }
    }

    fun handleIntent(intent: Intent?) {
        val data = intent?.data
        val config = getCookbookApp().sessionManager()

        if (data?.scheme == config.redirectScheme && data.path == "/connected") {
            // Replaces the stored intent with a copy without data, so a later handleIntent on it
            // does not start the connect coroutine again.
            this.intent = Intent(intent).setData(null)
            CoroutineBuilders.start(LifecycleScopes.scopeOf(this), null, ConnectLinkCoroutine(this, data, null, 12), 3)
        }
    }

    fun getCookbookApp(): CookbookApplication = application as CookbookApplication
}
