// Stands in for androidx activity/lifecycle/compose-ui host pieces: the activity base, edge-to-edge, the compose host view, owner lookups, scopes.
package unnamed

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Color
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsetsController
import android.view.WindowManager
import android.widget.FrameLayout
import androidx.compose.runtime.snapshots.ObserverHandle
import androidx.compose.runtime.snapshots.Snapshot
import com.melnotec.cookbook.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlin.Unit
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

/** An Activity holding the owner roles it hands to the view tree, and a main-thread scope cancelled on destroy. */
open class BaseActivity : Activity() {
    /**
     * androidx's lifecycleScope runs on Dispatchers.Main.immediate, but this one uses
     * Dispatchers.Main, so a launch made on the main thread waits for a later looper turn instead
     * of starting at once.
     */
    internal val lifecycleScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    private val pendingResults = HashMap<Int, (Intent?) -> Unit>()
    private var nextRequestCode = 1

    /** Starts an activity for its result; onResult gets the returned data, or null when it was not RESULT_OK. */
    fun startForResult(intent: Intent, onResult: (Intent?) -> Unit) {
        val requestCode = nextRequestCode++
        pendingResults[requestCode] = onResult
        startActivityForResult(intent, requestCode)
    }

    @Deprecated("Activity's own form")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        pendingResults.remove(requestCode)?.invoke(if (resultCode == RESULT_OK) data else null)
    }

    override fun onDestroy() {
        lifecycleScope.cancel()
        super.onDestroy()
    }
}

object LifecycleScopes {
    @JvmStatic
    fun scopeOf(owner: BaseActivity): CoroutineScope = owner.lifecycleScope
}

object CoroutineBuilders {
    /** kotlinx launch; the block is a suspend lambda over the scope. */
    @Suppress("UNCHECKED_CAST")
    @JvmStatic
    fun start(scope: CoroutineScope?, context: CoroutineContext?, block: Any, mask: Int): Job =
        scope!!.launch(context ?: EmptyCoroutineContext, block = block as suspend CoroutineScope.() -> Unit)

    /** The app's "other apps" row: each item but [excludeId] with a button opening its link, then a close button. */
    @JvmStatic
    fun promoRow(items: ArrayList<*>, excludeId: String, onOpen: Action, composer: Composer, changed: Int) {
        composer.column(SizeModifiers.fillMaxWidth, 8f) {
            for (item in items.filterIsInstance<PromoItem>().filter { it.id != excludeId }) {
                composer.header(item.title)
                composer.text(item.text)
                composer.button(item.action) { (onOpen as Callback).invoke(item.url) }
            }
            composer.button(composer.context.getString(R.string.close)) { onOpen.run() }
        }
    }
}

/** The view-tree owner lookups: the nearest tag under the id, from the view up through its parents. */
private fun findTag(view: View, id: Int): Any? {
    var current: View? = view
    while (current != null) {
        current.getTag(id)?.let { return it }
        current = current.parent as? View
    }
    return null
}

object LifecycleOwnerLookup {
    @JvmStatic
    fun find(view: View): Any? = findTag(view, R.id.view_tree_lifecycle_owner)
}

object ViewModelStoreOwnerLookup {
    @JvmStatic
    fun find(view: View): Any? = findTag(view, R.id.view_tree_view_model_store_owner)
}

object SavedStateOwnerLookup {
    @JvmStatic
    fun find(view: View): Any? = findTag(view, R.id.view_tree_saved_state_registry_owner)
}

object LayoutDefaults {
    @JvmField
    val contentParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
}

/** A system bar's scrims for light and dark mode, and how dark mode is detected. */
class BarStyle(@JvmField val lightScrim: Int, @JvmField val darkScrim: Int, @JvmField val nightMode: Int,
               @JvmField val detectDarkMode: (Resources) -> Boolean) {
    internal fun scrim(resources: Resources) = if (detectDarkMode(resources)) darkScrim else lightScrim
}

object SystemDarkModeCheck {
    val instance: (Resources) -> Boolean =
        { resources -> resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES }
}

object SystemBarsSetup {
    val lightScrim = Color.argb(0xE6, 0xFF, 0xFF, 0xFF)
    val darkScrim = Color.argb(0x80, 0x1B, 0x1B, 0x1B)

    /** Edge-to-edge: content draws behind the system bars, which get the styles' scrims and matching icon colours. */
    @JvmStatic
    fun enable(activity: Activity, statusBarStyle: BarStyle, navigationBarStyle: BarStyle) {
        val window = activity.window
        val resources = activity.resources
        window.decorView // installs the decor, which holds the insets controller
        window.setDecorFitsSystemWindows(false)
        window.statusBarColor = statusBarStyle.scrim(resources)
        window.navigationBarColor = navigationBarStyle.scrim(resources)
        window.isStatusBarContrastEnforced = false
        window.attributes = window.attributes.also {
            it.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS
        }
        val lightBars = WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS or WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS
        val light = (if (statusBarStyle.detectDarkMode(resources)) 0 else WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS) or
            (if (navigationBarStyle.detectDarkMode(resources)) 0 else WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS)
        window.insetsController?.setSystemBarsAppearance(light, lightBars)
    }
}

/** A composable lambda with its group key: runs its block inside a restart group. */
class ComposableBlock(@JvmField val key: Int, @JvmField val tracked: Boolean, @JvmField val block: Any) : Lambda2 {
    override fun invoke(p1: Any?, p2: Any?): Any? {
        val composer = p1 as Composer
        composer.startRestartGroup(key)
        composer.content(block)
        composer.endRestartGroup().updateBlock = this
        return Unit
    }
}

/**
 * Hosts a composition: setContent composes the content into this FrameLayout, and any snapshot-state write (global
 * write observer, or an applied snapshot) composes it again on the main looper, reusing the slots and views.
 */
class ComposeHostView(context: Context) : FrameLayout(context) {
    private val composer = Composer(this)
    private val handler = Handler(Looper.getMainLooper())
    private var content: Any? = null
    private var parentContext: Any? = null
    private var observers: List<ObserverHandle>? = null
    private var composing = false

    @Volatile
    private var scheduled = false

    fun setParentCompositionContext(parent: Any?) {
        // Only stored and never read here, whereas Compose's ComposeView composes under its parent
        // CompositionContext and inherits that context's recomposer and composition locals.
        parentContext = parent
    }

    fun setContent(content: Any) {
        this.content = content
        observe()
        compose()
    }

    private fun compose() {
        composing = true
        try {
            composer.compose(content)
        } finally {
            composing = false
        }
    }

    private fun schedule() {
        // The composition's own writes are already shown by the pass that makes them.
        if (scheduled || composing && Looper.myLooper() == Looper.getMainLooper()) return
        scheduled = true
        handler.post {
            Snapshot.sendApplyNotifications()
            scheduled = false
            // Composes the whole content again after any snapshot write anywhere, whereas
            // Compose's Recomposer reruns only the scopes that read a changed state.
            if (observers != null) compose()
        }
    }

    private fun observe() {
        if (observers == null) observers = listOf(
            Snapshot.registerGlobalWriteObserver { schedule() },
            Snapshot.registerApplyObserver { _, _ -> schedule() })
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (content != null && observers == null) {
            observe()
            compose()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        observers?.forEach { it.dispose() }
        observers = null
    }
}
