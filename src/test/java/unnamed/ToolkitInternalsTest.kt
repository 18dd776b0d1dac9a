/*
 * Tests small toolkit pieces one by one: popup alignment, MutableRect geometry, arrangements,
 * equality policies, content scaling, window bounds per context type, package signatures, cached
 * window insets, the back callback, and several holder and supplier objects. The last test
 * composes indicators, an image and icons into a host view and inspects the resulting views. Pairs
 * of values travel as packed Longs, built here by floats or by shifting a width into the high 32
 * bits.
 */
package unnamed

import android.app.Activity
import android.app.Application
import android.content.ContextWrapper
import android.content.pm.PackageManager
import android.content.pm.Signature
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Icon
import android.graphics.Insets
import android.graphics.Point
import android.graphics.Rect
import android.graphics.Typeface
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import android.view.WindowManager
import android.widget.ImageView
import android.widget.ProgressBar
import android.window.BackEvent
import android.window.OnBackAnimationCallback
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ToolkitInternalsTest {
    /**
     * x's raw bits go in the high half and y's in the low half; masking y stops a negative y's
     * sign bits from overwriting x.
     */
    private fun floats(x: Float, y: Float) = (x.toRawBits().toLong() shl 32) or (y.toRawBits().toLong() and 0xffffffffL)

    @Test
    fun popupPositionAlignsContentThatFitsAndCentresContentThatDoesNot() {
        val start = HorizontalAlignment(HorizontalBias(-1f))
        // Only the 300 width (high half) is set and the content is 100 wide: start bias gives 0 in
        // LTR and the mirrored 300 - 100 = 200 in RTL.
        assertEquals(0, start.position(null, (300L shl 32), 100, LayoutDirection.Ltr))
        assertEquals(200, start.position(null, (300L shl 32), 100, LayoutDirection.Rtl))
        // A bias of 3 lands at the end, 200, the same as the largest in-range position.
        assertEquals(200, HorizontalAlignment(HorizontalBias(3f)).position(null, (300L shl 32), 100, LayoutDirection.Ltr))
        // 140 px of content does not fit in 100 px, so it is centred at (100 - 140) / 2 = -20
        // whatever the direction.
        assertEquals(-20, start.position(null, (100L shl 32), 140, LayoutDirection.Rtl))
    }

    @Test
    fun mutableRectIntersectsTranslatesAndPrints() {
        val rect = MutableRect().apply { right = 100f; bottom = 50f }
        // Clips 0,0,100,50 to 20,10,100,40.
        rect.intersect(20f, 10f, 200f, 40f)
        assertFalse(rect.isEmpty)
        // Shifts by (5.5, -10) to 25.5,0,105.5,30.
        rect.translate(floats(5.5f, -10f))
        assertEquals("MutableRect(25.5, 0.0, 105.5, 30.0)", rect.toString())
        // The left edge of 200 passes the right edge of 105.5, leaving an empty rectangle.
        rect.intersect(200f, 0f, 300f, 30f)
        assertTrue(rect.isEmpty)
    }

    @Test
    fun arrangementsEquivalenceScaleAndSpacing() {
        val out = IntArray(2)
        val (center, spaceBetween) = RecipeScaling(18) to RecipeScaling(19)
        // Sizes 10 and 20 leave 70 px free, so the centred block starts at 35 and gives 35, 45;
        // RTL mirrors this to 100 - 35 - 10 = 55 and 35.
        center.arrangeHorizontally(null, 100, intArrayOf(10, 20), LayoutDirection.Ltr, out); assertArrayEquals(intArrayOf(35, 45), out)
        center.arrangeHorizontally(null, 100, intArrayOf(10, 20), LayoutDirection.Rtl, out); assertArrayEquals(intArrayOf(55, 35), out)
        // SpaceBetween puts the first item at 0 and the last at 100 - 20 = 80; RTL mirrors to 90
        // and 0.
        spaceBetween.arrangeHorizontally(null, 100, intArrayOf(10, 20), LayoutDirection.Ltr, out); assertArrayEquals(intArrayOf(0, 80), out)
        spaceBetween.arrangeHorizontally(null, 100, intArrayOf(10, 20), LayoutDirection.Rtl, out); assertArrayEquals(intArrayOf(90, 0), out)
        center.arrangeVertically(null, 100, intArrayOf(10, 20), out); assertArrayEquals(intArrayOf(35, 45), out)
        assertEquals("Arrangement#Center Arrangement#SpaceBetween", "$center $spaceBetween")
        assertEquals(0f, center.spacing, 0f)
        // Two distinct String instances with equal content separate referential from structural
        // equality.
        val (a, b) = String(charArrayOf('a')) to String(charArrayOf('a'))
        assertFalse(RecipeScaling.ThreePolicy.equivalent(a, b))
        assertTrue(RecipeScaling.StructuralPolicy.equivalent(a, b))
        assertEquals("ReferentialEqualityPolicy StructuralEqualityPolicy", "${RecipeScaling.ThreePolicy} ${RecipeScaling.StructuralPolicy}")
        // Crop covers the target, fit fits inside it, inside never enlarges.
        val source = floats(100f, 50f)
        // 100x50 into 200x200 has scales 2 and 4: crop takes the larger (4), fit the smaller (2),
        // inside caps at 1; 400x100 gives 0.5 and 2, so inside keeps 0.5.
        assertEquals(floats(4f, 4f), RecipeScaling(25).computeScale(source, floats(200f, 200f)))
        assertEquals(floats(2f, 2f), RecipeScaling(26).computeScale(source, floats(200f, 200f)))
        assertEquals(floats(1f, 1f), RecipeScaling(27).computeScale(source, floats(200f, 200f)))
        assertEquals(floats(0.5f, 0.5f), RecipeScaling(27).computeScale(floats(400f, 100f), floats(200f, 200f)))
    }

    @Test
    fun windowBoundsForActivityApplicationAndOtherContexts() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val density = DensityScope()
        // A wrapper around an activity resolves to that activity's current window bounds.
        val forActivity = RecipeScaling.ZeroPolicy.getWindowBounds(ContextWrapper(activity), density)
        assertEquals(activity.windowManager.currentWindowMetrics.bounds, forActivity.bounds)
        val application = RuntimeEnvironment.getApplication()
        // An application context gets the default display's real size.
        val real = Point().also { application.getSystemService(WindowManager::class.java)!!.defaultDisplay.getRealSize(it) }
        assertEquals(Rect(0, 0, real.x, real.y), RecipeScaling.ZeroPolicy.getWindowBounds(application, density).bounds)
        // A wrapper without a base context and the activity's base context are both rejected.
        for (other in listOf(ContextWrapper(null), activity.baseContext)) {
            val failure = assertThrows(IllegalArgumentException::class.java) { RecipeScaling.ZeroPolicy.getWindowBounds(other, density) }
            assertEquals("Must provide a UiContext or Application Context", failure.message)
        }
    }

    @Test
    fun packageSignaturesOfThisAppAndAnUnknownPackage() {
        val context = RuntimeEnvironment.getApplication()
        val signature = Signature("0a1b2c3d")
        // Installs a known signature on Robolectric's package info for this app.
        shadowOf(context.packageManager).getInternalMutablePackageInfo(context.packageName).signatures = arrayOf(signature)
        val provider = PackageSignatureProvider(0)
        assertArrayEquals(arrayOf(signature), provider.getSignatures(context.packageManager, context.packageName))
        // An unknown package name throws instead of returning an empty array.
        assertThrows(PackageManager.NameNotFoundException::class.java) { provider.getSignatures(context.packageManager, "com.example.absent") }
    }

    @Test
    fun stableInsetsAreCachedReplacedAndConsumedCopiesWrapped() {
        val platform = WindowInsets.Builder().setStableInsets(Insets.of(1, 2, 3, 4)).setSystemWindowInsets(Insets.of(5, 6, 7, 8)).build()
        val insets = InsetsCompat.wrap(platform, null).impl
        val stable = insets.stableInsets
        assertEquals(InsetValues.of(1, 2, 3, 4), stable)
        // The stable insets are cached, so a second read returns the same instance.
        assertSame(stable, insets.stableInsets)
        insets.stableInsets = InsetValues.of(9, 9, 9, 9)
        assertEquals(InsetValues.of(9, 9, 9, 9), insets.stableInsets)
        // Setting null clears the cache, and the next read builds a new instance.
        insets.stableInsets = null
        assertNotSame(stable, insets.stableInsets)
        val consumed = insets.consumeSystemWindowInsets().impl.insets
        assertEquals(0, consumed.systemWindowInsetLeft + consumed.systemWindowInsetBottom)
        // Consuming stable insets must match the platform's own result.
        assertEquals(platform.consumeStableInsets(), insets.consumeStableInsets().impl.insets)
    }

    @Test
    fun backCallbackRunsTheBackActionWhenInvoked() {
        val calls = mutableListOf<Any?>()
        // Records each back event as name:progress.
        fun event(name: String) = object : Function1<Any?, Any?> { override fun invoke(value: Any?): Any? = calls.add("$name:${(value as BackEvent).progress}") }
        fun action(name: String) = object : Function0<Any?> { override fun invoke(): Any? = calls.add(name) }
        val callback = BackCallbackFactory.instance.createCallback(event("started"), event("progressed"), action("back"), action("cancelled")) as OnBackAnimationCallback
        callback.onBackStarted(BackEvent(0f, 0f, 0.25f, BackEvent.EDGE_LEFT))
        callback.onBackInvoked()
        // Only the started and back callbacks run here; progressed and cancelled are never called.
        assertEquals(listOf("started:0.25", "back"), calls)
    }

    @Test
    fun smallHoldersDisposeCreateCompareSupplyAndReset() {
        val disposed = mutableListOf<LifecycleCallback>()
        fun callback(): LifecycleCallback = object : LifecycleCallback {
            override fun onStart() {}; override fun onStop() {}; override fun disposeAll() { disposed.add(this) }
        }
        val (first, second, other) = Triple(callback(), callback(), callback())
        val shared = mutableSetOf<LifecycleCallback>(first, second, other)
        val group = DisposableGroup(shared)
        // Disposing the group disposes only the held callbacks, in order, and removes them from
        // the shared set, leaving other in place.
        group.tasks.add(CallbackHolder(first)); group.tasks.add(CallbackHolder(second))
        group.disposeAll()
        assertEquals(listOf(first, second), disposed)
        assertEquals(setOf(other), shared)

        val source = SourceRef()
        val element = NodeElement(source)
        val node = NodeElement(SourceRef()).createNode() as SourceNode
        // update copies the element's source into an existing node.
        element.update(node)
        assertSame(source, node.source)
        // Equality follows the wrapped source.
        assertTrue(element == NodeElement(source) && element != NodeElement(SourceRef()))
        assertThrows(NullPointerException::class.java) { ContainerDelegate(null) }

        // Halfway between red and blue gives ARGB 255,128,0,128, stored in the high 32 bits of the
        // packed value.
        val blended = ValueSupplier(RangeHolder(LongPair(ColorSpec.pack(Color.RED), ColorSpec.pack(Color.BLUE))), 0).run() as PackedValue
        assertEquals(Color.argb(255, 128, 0, 128), (blended.value ushr 32).toInt())
        val items = arrayListOf(KeyedItem(1, null), KeyedItem(2, "x"), KeyedItem(1, null))
        // Items with a null second key are indexed by the first key alone and popped in insertion
        // order; the keyed item is found only by KeyPair(2, "x"), so pop(2) returns null.
        val index = ValueSupplier(ItemHolder(items), 1).run() as ItemIndex
        assertSame(items[0], index.pop(1)); assertSame(items[2], index.pop(1))
        assertSame(items[1], index.pop(KeyPair(2, "x"))); assertNull(index.pop(2))

        val state = ResetState().apply { pending = true }
        // The action returns Unit and clears the pending flag.
        assertSame(Unit, ResetFlagAction(state, 1).run())
        assertFalse(state.pending)
        assertSame(Typeface.MONOSPACE, TypefaceHolder(Typeface.MONOSPACE).value)
    }

    @Test
    fun indicatorsAndImagesComposeAndAnIconThatFailsDrawsNothing() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val drawable = ColorDrawable(Color.GREEN)
        val icon = Icon.createWithBitmap(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888))
        val host = ComposeHostView(activity)
        host.setContent(object : Lambda2 {
            override fun invoke(composer: Any?, changed: Any?): Any? {
                val c = composer as Composer
                Indicators.DrawSpinner(IndicatorState(), EmptyModifier, 0L, c, 0)
                Indicators.DrawProgressBar(null, c, 0, 1)
                RecipeScaling.ZeroPolicy.DrawImage(drawable, c, 0)
                RecipeScaling.ZeroPolicy.DrawIcon(icon, c, 0)
                RecipeScaling.ZeroPolicy.DrawIcon(Icon.createWithResource("com.example.absent", 1), c, 0)
                return Unit
            }
        })
        // Walks the view tree level by level, each level being the children of the one before,
        // stopping at the first empty level; flattening gives every view.
        val views = generateSequence(listOf<View>(host)) { level -> level.flatMap { v -> (0 until ((v as? ViewGroup)?.childCount ?: 0)).map { (v as ViewGroup).getChildAt(it) } }.ifEmpty { null } }.flatten().toList()
        assertEquals(1, views.count { it is ProgressBar })
        val images = views.filterIsInstance<ImageView>()
        // The drawable and the bitmap icon each add an ImageView, while the icon whose resource
        // cannot be loaded adds none.
        assertEquals(2, images.size)
        assertSame(drawable, images[0].drawable)
        // The bitmap icon's image view has a drawable set.
        assertTrue(images[1].drawable != null)
    }
}
