/*
 * The main screen's state and its drawing. AppScope is the view model the composer keeps: it holds
 * a stack of ScreenState entries and reaches the session and favourites through the application.
 * It also loads the bundled recipe book once, and owns the sign-in message, the legal flag and the
 * single step timer. MainScreenContent draws the top entry on every call: the recipe form fills
 * the screen on its own, and every other route sits in a padded lazy column chosen by route.
 * Buttons push or pop entries, and server work is launched in the view model's lifecycle scope.
 */
package unnamed

import android.content.Intent
import android.net.Uri
import android.os.BaseBundle
import android.os.Bundle
import android.text.InputType
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import com.melnotec.cookbook.MainActivity
import com.melnotec.cookbook.R
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.json.JSONObject

/** A navigation entry: the screen's route and the arguments it was opened with. */
class ScreenState(@JvmField val route: String, arguments: Bundle?) {
    @JvmField
    val args = Arguments(arguments)

    class Arguments(private val arguments: Bundle?) {
        fun getArguments(): BaseBundle? = arguments
    }
}

/** The receiver a screen's content is given (the screens here read nothing from it). */
object Scope

/** The main screen's view model: the navigation stack, the app's session and lists, the recipe book and the step timer. */
class AppScope(@JvmField val activity: MainActivity) {
    /**
     * The stack starts with home, and back() and home() never remove the last entry, so current
     * always has an entry. Because it is a state list, the screen redraws when an entry is pushed
     * or popped.
     */
    private val entries = mutableStateListOf(ScreenState(HOME, null))
    val current: ScreenState get() = entries.last()
    val session: SessionManager get() = activity.getCookbookApp().sessionManager()
    /**
     * Each read goes through the application, so the first read builds the shared
     * FavouritesManager.
     */
    internal val favourites: FavouritesManager get() = activity.getCookbookApp().favouritesManager.value
    /**
     * Built on first use from the session as it is at that moment.
     */
    val api by lazy { StateApiClient(session) }
    val scope = LifecycleScopes.scopeOf(activity)
    /**
     * The bundled recipes.json asset is read and parsed on the first use of book, on whichever
     * thread touches it first.
     */
    val book: RecipeBook by lazy { RecipeScaling.parseRecipes(activity.assets.open("recipes.json").bufferedReader().use { it.readText() }) }
    val language: String get() = activity.resources.configuration.locales[0].language
    val message = MutableState2(null)
    /**
     * Read once when the view model is made. setLegalAccepted keeps the stored value and this
     * state in step afterwards.
     */
    val legalAccepted = MutableState2(session.preferences.getBoolean(LEGAL_ACCEPTED, false))
    val timerStep = MutableState2(null)
    val timerRunning = MutableState2(false)
    val timerLeft = mutableIntStateOf(0)
    /**
     * At most one timer job is tracked. startTimer cancels the previous job before it starts a new
     * one.
     */
    private var timerJob: Job? = null

    fun open(route: String, vararg args: Pair<String, String>) {
        // Arguments are stored as strings in a Bundle. Passing no arguments gives a null bundle,
        // so getArguments() then returns null.
        entries.add(ScreenState(route, if (args.isEmpty()) null else Bundle().apply { for ((k, v) in args) putString(k, v) }))
    }

    fun back(): Any? {
        // The last entry is never removed, so going back from home does nothing.
        if (entries.size > 1) entries.removeAt(entries.size - 1)
        return Unit
    }

    fun home() {
        while (entries.size > 1) entries.removeAt(entries.size - 1)
    }

    /** Opens the link in the app that handles it. */
    fun openLink(url: String): Any? {
        activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        return Unit
    }

    /** A policy document by name, or the other apps. */
    fun openDocument(name: String) = if (name == APPS) open(APPS) else open(POLICY, "doc" to name)

    fun setLegalAccepted(accepted: Boolean) {
        // apply writes the preference asynchronously. The state is set directly, so the screen
        // updates without waiting for the write.
        session.preferences.edit().putBoolean(LEGAL_ACCEPTED, accepted).apply()
        legalAccepted.value = accepted
    }

    fun signIn(email: String, password: String) {
        // Clearing the message first hides an earlier error while the new request runs.
        message.value = null
        scope.launch {
            val response = session.signIn(email, password)
            // A failed reply without its own error text shows the generic sign-in failure string.
            message.value = if (response.ok) null else response.error ?: activity.getString(R.string.sign_in_failed)
            // Favourites are fetched only after a successful sign-in.
            if (response.ok) favourites.refresh()
        }
    }

    /** Starts the step's timer (MultiSuspendLambda mode 8), ending one still running. */
    fun startTimer(step: CookingStep) {
        // Cancelling first means a second start replaces the running timer instead of running two
        // at once.
        timerJob?.cancel()
        timerStep.value = step
        // timerSec must be set. The only caller shown is bookRecipe's start button, which appears
        // only for steps that have a timer.
        timerLeft.intValue = step.timerSec!!
        timerRunning.value = true
        // The job is handed the same running flag and remaining seconds that the step row reads.
        timerJob = CoroutineBuilders.start(scope, null, MultiSuspendLambda(activity, timerRunning, timerLeft, null, 8), 3)
    }

    companion object {
        const val HOME = "home"
        const val POLICY = "policy"
        const val APPS = "apps"
        const val LEGAL = "legal"
        const val RECIPE = "recipe"
        const val BOOK = "book"
        const val BOOK_RECIPE = "book_recipe"
        /**
         * LEGAL_ACCEPTED is a preferences key, not a route.
         */
        const val LEGAL_ACCEPTED = "legal_accepted"
    }
}

/**
 * Adapts a Kotlin lambda to the Callback interface; the callback's result is Unit.
 */
private fun callback(block: (Any?) -> Unit) = object : Callback {
    override fun invoke(p1: Any?): Any? = block(p1)
}

/**
 * Adapts a Kotlin lambda to the Action interface in the same way.
 */
private fun action(block: () -> Unit) = object : Action {
    override fun run(): Any? = block()
}

/** The main screen: the navigation stack's top entry, each screen reached from the home screen. */
class MainScreenContent(private val activity: MainActivity, private val variant: Int) : Lambda2 {
    override fun invoke(p1: Any?, p2: Any?): Any? {
        val c = p1 as Composer
        // The stack, messages and timer all live in this AppScope, so navigation only works if
        // remember returns the same instance on every call.
        val vm = c.remember { AppScope(activity) }
        val entry = vm.current
        // Keying the group by the entry's identity gives each pushed entry its own group. An entry
        // pushed again is a new object, so it gets a new group.
        c.group(System.identityHashCode(entry)) {
            // The recipe form takes the whole screen instead of sitting inside the lazy column.
            if (entry.route == AppScope.RECIPE) recipeForm(c, vm, entry)
            else LazyColumns.lazyColumn(SizeModifiers.fillMaxSize, null, FixedPadding(16f, 32f, 16f, 16f), null, Alignments.start, null,
                true, null, callback { (it as LazyColumns.Items).item(object : Lambda2 {
                    // The lazy column holds exactly one item: the screen chosen for the route.
                    override fun invoke(p1: Any?, p2: Any?): Any? = screen(c, vm, entry)
                }) }, c, 0, 0)
        }
        return Unit
    }

    private fun screen(c: Composer, vm: AppScope, entry: ScreenState) = when (entry.route) {
        // The third argument picks the document screen (0) for this route and the other-apps
        // screen (1) for the next one.
        AppScope.POLICY -> PolicyContent(activity, vm, 0).invoke(Scope, entry, c, 0)
        AppScope.APPS -> PolicyContent(activity, vm, 1).invoke(Scope, entry, c, 0)
        // Accepting stores true and pops the legal screen. Declining stores false and finishes the
        // activity. Back pops one entry, links open documents by name, and dismiss returns to
        // home.
        AppScope.LEGAL -> Components.LegalScreen(vm, SizeModifiers.fillMaxWidth, ThemeConfig(),
            callback { vm.setLegalAccepted(true); vm.back() },
            callback { vm.setLegalAccepted(false); activity.finish() },
            callback { vm.back() },
            callback { vm.openDocument(it as String) },
            callback { vm.home() }, c, 0)
        AppScope.BOOK -> c.column(spacing = 8f) {
            c.header(activity.getString(R.string.recipe_book))
            for (recipe in vm.book.recipes) c.button(recipe.title.get(vm.language)) { vm.open(AppScope.BOOK_RECIPE, "id" to recipe.id) }
        }
        // The entry's id must match a bundled recipe. first throws NoSuchElementException when
        // none does.
        AppScope.BOOK_RECIPE -> bookRecipe(c, vm, vm.book.recipes.first { it.id == entry.args.getArguments()?.getString("id") })
        else -> home(c, vm)
    }

    private fun home(c: Composer, vm: AppScope) = c.column(SizeModifiers.fillMaxWidth, 8f) {
        c.header(activity.getString(R.string.app_name))
        // The group key follows the login state, so the composer switches between separate groups
        // for sign-in and lists instead of reusing one.
        c.group(if (vm.session.isLoggedIn()) 2 else 1) { if (vm.session.isLoggedIn()) lists(c, vm) else signIn(c, vm) }
        c.row(spacing = 8f) {
            c.button(activity.getString(R.string.recipe_book)) { vm.open(AppScope.BOOK) }
            c.button(activity.getString(R.string.privacy_cookbook_title)) { vm.open(AppScope.POLICY) }
            // Privacy opens the policy route with no doc argument. Terms passes its name through
            // openDocument.
            c.button(activity.getString(R.string.terms_cookbook_title)) { vm.openDocument(PolicyKind.Terms.name) }
        }
        c.row(spacing = 8f) {
            c.button(activity.getString(R.string.other_apps)) { vm.open(AppScope.APPS) }
            c.button(activity.getString(R.string.legal_title)) { vm.open(AppScope.LEGAL) }
        }
        // Only a stored true shows the note. False shows nothing.
        c.group(if (vm.legalAccepted.value == true) 4 else 3) {
            if (vm.legalAccepted.value == true) c.text(activity.getString(R.string.legal_accepted))
        }
    }

    private fun signIn(c: Composer, vm: AppScope) {
        val email = c.remember { MutableState2("") }
        val password = c.remember { MutableState2("") }
        c.header(activity.getString(R.string.sign_in))
        // The email field asks for the email keyboard variation and has no action-key handler.
        Components.InputField(TextState(email.value as String), callback { email.value = (it as TextState).text }, SizeModifiers.fillMaxWidth,
            null, InputConfig(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS), null, null, null, true, 1, 1,
            null, null, true, ComposableContent(activity.getString(R.string.email)), c, 0, 0)
        // The password field is masked, and its keyboard action signs in with both current texts,
        // just like the button below.
        Components.InputField(TextState(password.value as String), callback { password.value = (it as TextState).text },
            SizeModifiers.fillMaxWidth, null, InputConfig(InputType.TYPE_CLASS_TEXT), callback { vm.signIn(email.value as String, password.value as String) },
            InputTransform(true), null, true, 1, 1, null, null, true, ComposableContent(activity.getString(R.string.password)), c, 0, 0)
        // A null message is shown as empty text.
        c.text((vm.message.value as String?).orEmpty())
        c.button(activity.getString(R.string.sign_in)) { vm.signIn(email.value as String, password.value as String) }
    }

    /** Own and shared recipes and the favourites; loading shows the indicator, an error its text. */
    private fun lists(c: Composer, vm: AppScope) {
        val favourites = vm.favourites
        // The spinner appears only while loading, under a key that follows the flag.
        c.group(if (favourites.loadingState.value) 1 else 0) {
            if (favourites.loadingState.value) Indicators.DrawSpinner(IndicatorState(), EmptyModifier, 0L, c, 0)
        }
        c.text(favourites.errorState.value.orEmpty())
        // Before the first load the snapshot is null, and all three lists draw empty.
        val snapshot = favourites.favouritesState.value
        c.header(activity.getString(R.string.my_recipes))
        // Each own recipe gets a group keyed by the hash of its id, so rows keep their own groups
        // when the list changes.
        for (photo in snapshot?.primary.orEmpty()) c.group(photo.id.hashCode()) { ownRecipe(c, vm, photo) }
        c.button(activity.getString(R.string.new_recipe)) { vm.open(AppScope.RECIPE) }
        c.header(activity.getString(R.string.shared_recipes))
        for (photo in snapshot?.secondary.orEmpty()) c.text(photo.json.optString("name"))
        c.header(activity.getString(R.string.favourites))
        // A favourite ref is shown by its localized title when findFavourite resolves it, and
        // otherwise by the raw ref.
        for (ref in snapshot?.refs.orEmpty()) c.text(favourites.findFavourite(vm.book, ref)?.recipe?.title?.get(vm.language) ?: ref)
    }

    private fun ownRecipe(c: Composer, vm: AppScope, photo: Photo) {
        c.row(spacing = 8f) {
            // The photo is drawn only when the recipe has a photoVersion, which is what gives it a
            // path.
            c.group(if (photo.path != null) 1 else 0) { if (photo.path != null) PhotoViews.serverPhoto(photo.source(), true, c) }
            c.text(photo.json.optString("name"))
        }
        // The "public" flag picks the toggle's label and the mode passed to
        // PublicLinkSuspendLambda: 1 when shared, 0 when private.
        val shared = photo.json.optBoolean("public")
        c.row(spacing = 8f) {
            c.button(activity.getString(R.string.edit)) { vm.open(AppScope.RECIPE, "ref" to photo.ref) }
            c.button(activity.getString(R.string.delete)) {
                // Deletion runs in the lifecycle scope. The empty action passed in does nothing
                // once deletion is done.
                vm.scope.launch { DeleteRecipeAction(vm.api, photo, activity, vm.favourites, action {}).perform() }
            }
            c.button(activity.getString(if (shared) R.string.make_private else R.string.make_public)) {
                vm.scope.launch { PublicLinkSuspendLambda(vm.api, photo, vm.favourites, activity, if (shared) 1 else 0).invoke(this) }
            }
        }
    }

    /** The recipe form: an own recipe's record filled in, or a blank new recipe. */
    private fun recipeForm(c: Composer, vm: AppScope, entry: ScreenState) {
        // With a ref, the form is filled from the matching own recipe. Without a ref, or when no
        // recipe matches, json is empty and every field starts blank.
        val photo = entry.args.getArguments()?.getString("ref")?.let { vm.favourites.findPrimaryItem(it) }
        val json = photo?.json ?: JSONObject()
        val state = { value: Any? -> c.remember { MutableState2(value) } }
        val ingredients = c.remember {
            IngredientList().apply {
                RecipeJson.objects(json.optJSONArray("ingredients")).forEach {
                    add(Ingredient(it.optString("amount"), it.optString("unit"), it.optString("name"), it.optString("note")))
                }
            }
        }
        val steps = c.remember {
            // Steps reuse IngredientList as a plain row list. Each row's text and duration come
            // from the stored JSON as strings.
            IngredientList().apply { RecipeJson.objects(json.optJSONArray("steps")).forEach { add(Step(it.optString("text"), it.optString("duration"))) } }
        }
        // Saving pops the form, which returns to the screen it was opened from.
        val onSaved = c.remember { action { vm.back() } }
        // The stored fields are passed as strings. Difficulty defaults to "easy", the first
        // option, when the record has none.
        RecipeDetailContent(photo, activity, vm.book, vm.language, vm.scope, vm.api, vm.favourites, onSaved, ingredients, steps,
            state(null), state(null), state(false), state(json.optString("name")), state(json.optString("description")),
            state(json.optString("servings")), state(json.optString("prepMin")), state(json.optString("cookMin")),
            state(json.optString("difficulty", Options.DIFFICULTIES[0])), state(json.optString("ingredientsNote")),
            state(json.optString("stepsNote")), state(false)).invoke(ContentPadding(0f, 24f, 0f, 0f), c, 0)
    }

    /** A bundled recipe, localized: its ingredients and steps; a step with a timer can start it. */
    private fun bookRecipe(c: Composer, vm: AppScope, recipe: Recipe) = c.column(spacing = 8f) {
        val language = vm.language
        c.header(recipe.title.get(language))
        c.text(recipe.intro.get(language))
        c.header(activity.getString(R.string.ingredients_title))
        // Empty parts are dropped before joining. For example, qty 2.0 gives amount "2", unit "g"
        // with no lookup stays "g", and label "flour" gives "2 g flour".
        for (ingredient in recipe.ingredients) c.text(listOf(ingredient.amount.value, vm.book.localize("units", ingredient.unit.value as String, language),
            ingredient.label?.get(language)).filter { it != "" }.joinToString(" "))
        c.header(activity.getString(R.string.steps_title))
        for (step in recipe.steps) c.group(step.hashCode()) {
            // The stage key is localized from the book's "stages" lookups, and an unknown stage is
            // shown as its key.
            c.text(vm.book.localize("stages", step.stage, language) + ": " + step.text.get(language))
            // A step counts as running only if it is the very instance the timer was started for
            // and the flag is still on.
            val running = vm.timerStep.value === step && vm.timerRunning.value == true
            // Three keys keep the three cases apart: no timer, timer offered, and timer running.
            c.group(if (step.timerSec == null) 0 else if (running) 2 else 1) {
                if (running) c.row(spacing = 8f) {
                    c.text(activity.getString(R.string.timer_left, vm.timerLeft.intValue))
                    // Stopping only clears the running flag. The chosen step and the seconds left
                    // stay as they are.
                    c.button(activity.getString(R.string.stop_timer)) { vm.timerRunning.value = false }
                } else if (step.timerSec != null) c.button(activity.getString(R.string.start_timer, step.timerSec)) { vm.startTimer(step) }
            }
        }
        // Closing pops this entry, which returns to the book list.
        c.button(activity.getString(R.string.close)) { vm.back() }
    }
}
