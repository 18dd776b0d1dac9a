/*
 * Shared singleton instances differ only in their kind byte, which each overridden method switches
 * on to act as an arrangement, an equality policy, a scale calculator or a window-bounds source.
 * Static helpers shrink and JPEG-compress bitmaps, write one multipart form-data file part, and
 * parse a recipe JSON document into a RecipeBook with its lookup tables. Two composable methods
 * load an Icon into a Drawable and draw it filling the available space, with DrawIcon handing off
 * to DrawImage.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.inputmethodservice.InputMethodService;
import android.view.Display;
import android.view.WindowManager;

import androidx.compose.ui.platform.AndroidCompositionLocals_androidKt;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.math.MathKt;
import kotlin.sequences.Sequence;
import kotlin.sequences.SequencesKt;
import kotlin.text.Charsets;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecipeScaling implements ActivityBoundsCalculator, WindowBoundsCalculator, SpacingProvider, ScaleCalculator, EquivalencePolicy, LinearArrangement {
    /**
     * Of these constants only ThreePolicy (kind 3) and StructuralPolicy (kind 8) reach a
     * non-default case, giving reference equality and their own toString names. The rest take
     * every default branch.
     */
    public static final RecipeScaling ZeroPolicy = new RecipeScaling((byte) 0);
    public static final RecipeScaling TwoPolicy = new RecipeScaling((byte) 2);
    public static final RecipeScaling ThreePolicy = new RecipeScaling((byte) 3);
    public static final RecipeScaling FourPolicy = new RecipeScaling((byte) 4);
    public static final RecipeScaling FivePolicy = new RecipeScaling((byte) 5);
    public static final RecipeScaling SixPolicy = new RecipeScaling((byte) 6);
    public static final ArrangementSpec ArrangementEnd = new ArrangementSpec((byte) 25);
    public static final ArrangementSpec ArrangementTop = new ArrangementSpec((byte) 26);
    public static final ArrangementSpec ArrangementStart = new ArrangementSpec((byte) 27);
    public static final ArrangementSpec ArrangementBottom = new ArrangementSpec((byte) 28);
    public static final RecipeScaling StructuralPolicy = new RecipeScaling((byte) 8);
    public static final RecipeScaling NinePolicy = new RecipeScaling((byte) 9);
    public static final SpacedArrangementSpec DefaultSpacing = new SpacedArrangementSpec((byte) 3);
    public static final SpacedArrangementSpec SmallSpacing = new SpacedArrangementSpec((byte) 4);
    public static final RecipeScaling ElevenPolicy = new RecipeScaling((byte) 11);
    public static final SpacedArrangementSpec MediumSpacing = new SpacedArrangementSpec((byte) 7);
    public static final RecipeScaling ThirteenPolicy = new RecipeScaling((byte) 13);
    public static final WindowMeasurer DefaultMeasurer = new WindowMeasurer();

    // Selects which of the shared behaviours this instance provides.
    public final byte kind;

    /**
     * Kinds with behaviour of their own are 3 (reference equality), 18 (centre arrangement), and
     * 25 and 26 (scale modes); kinds 8, 19, 23 and 24 only change toString. Any other value uses
     * the default branches.
     */
    public RecipeScaling(byte kind) {
        this.kind = kind;
    }

    public RecipeScaling() {
        // Kind 20 matches no case, so this instance uses only default behaviour.
        this.kind = (byte) 20;
        new SizedTable(16);
        long[] emptyGroup = TableConstants.EMPTY_GROUP;
        new ObjectTable();
    }

    // Shrinks width and height so that the longer side fits maxSide, never below 1.
    public static ScaledSize scaledSize(int width, int height, int maxSide) {
        // Dividing as double avoids integer truncation. For example, 4000x3000 with maxSide 1000
        // gives ratio 0.25 and 1000x750, while 800x600 gives a ratio above 1 and is returned
        // unchanged.
        double ratio = (double) maxSide / Math.max(width, height);
        if (ratio >= 1.0d) {
            return new ScaledSize(Integer.valueOf(width), Integer.valueOf(height));
        }
        // The floor of 1 keeps extreme aspect ratios valid: 5000x2 with maxSide 1000 gives 1000 x
        // round(0.4) = 0, which is raised to 1.
        return new ScaledSize(Integer.valueOf(Math.max(1, MathKt.roundToInt(width * ratio))), Integer.valueOf(Math.max(1, MathKt.roundToInt(height * ratio))));
    }

    // Lowers the JPEG quality step by step until the result fits maxBytes or quality reaches 40.
    public static byte[] compressJpeg(Bitmap bitmap, int maxSide, int maxBytes) {
        ScaledSize size = scaledSize(bitmap.getWidth(), bitmap.getHeight(), maxSide);
        // ScaledSize holds the pair as boxed objects, so both values are read back through Number.
        int width = ((Number) size.first).intValue();
        int height = ((Number) size.second).intValue();
        // Rescales only when the size changed, with filtering on; otherwise the caller's bitmap is
        // compressed directly.
        if (width != bitmap.getWidth() || height != bitmap.getHeight()) {
            bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
            bitmap.getClass();
        }
        // Quality steps through 88, 76, 64, 52 and 40, so there are at most five passes. At 40 the
        // loop stops regardless, so the bytes may still exceed maxBytes.
        int quality = 88;
        ByteArrayOutputStream byteArrayOutputStream;
        while (true) {
            // A new stream on each pass keeps earlier attempts out of the measured size and out of
            // the result.
            byteArrayOutputStream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, byteArrayOutputStream);
            if (byteArrayOutputStream.size() <= maxBytes || quality <= 40) {
                break;
            }
            quality -= 12;
        }
        byte[] byteArray = byteArrayOutputStream.toByteArray();
        byteArray.getClass();
        return byteArray;
    }

    public static final void writeMultipartFile(ByteArrayOutputStream byteArrayOutputStream, String boundary, String name, byte[] data) throws IOException {
        // Writes the part header as UTF-8: boundary line, form-data disposition with filename
        // name.jpg, JPEG content type and a blank line. It then writes the raw bytes and a
        // trailing CRLF; the final boundary terminator is not written here.
        byte[] bytes = ("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + name + "\"; filename=\"" + name + ".jpg\"\r\nContent-Type: image/jpeg\r\n\r\n").getBytes(Charsets.UTF_8);
        bytes.getClass();
        byteArrayOutputStream.write(bytes);
        byteArrayOutputStream.write(data);
        byte[] lineEnd = "\r\n".getBytes(Charsets.UTF_8);
        lineEnd.getClass();
        byteArrayOutputStream.write(lineEnd);
    }

    /**
     * Presizes the list to the array length; getJSONObject throws JSONException for any element
     * that is not an object.
     */
    public static ArrayList toJsonObjectList(JSONArray array) throws JSONException {
        IntRange range = RangeUtil.until(0, array.length());
        ArrayList list = new ArrayList(CollectionsKt.collectionSizeOrDefault(range, 10));
        Iterator iterator = range.iterator();
        while (((IteratorHasNext) iterator).hasNext) {
            list.add(array.getJSONObject(((IntIterator) iterator).nextInt()));
        }
        return list;
    }

    /**
     * Required fields are read with getX calls, which throw JSONException when a field is absent,
     * so one malformed recipe aborts the whole parse. Only tips and nutrition are optional objects
     * and give null when missing; qty and timerSec may also be null.
     */
    public static RecipeBook parseRecipes(String json) throws JSONException {
        JSONObject root = new JSONObject(json);
        JSONArray recipesArray = root.getJSONArray("recipes");
        recipesArray.getClass();
        ArrayList<JSONObject> recipeObjects = toJsonObjectList(recipesArray);
        ArrayList recipes = new ArrayList(CollectionsKt.collectionSizeOrDefault(recipeObjects, 10));
        for (JSONObject recipeObject : recipeObjects) {
            String id = recipeObject.getString("id");
            id.getClass();
            String icon = recipeObject.getString("icon");
            icon.getClass();
            RecipeScaling scaling = RecipeBook.SCALING;
            JSONObject titleObject = recipeObject.getJSONObject("title");
            titleObject.getClass();
            LocalizedText title = parseLocalizedText(titleObject);
            JSONObject introObject = recipeObject.getJSONObject("intro");
            introObject.getClass();
            LocalizedText intro = parseLocalizedText(introObject);
            JSONObject tipsObject = recipeObject.optJSONObject("tips");
            LocalizedText tips = tipsObject != null ? parseLocalizedText(tipsObject) : null;
            JSONObject cuisineObject = recipeObject.getJSONObject("cuisine");
            cuisineObject.getClass();
            LocalizedText cuisine = parseLocalizedText(cuisineObject);
            int servings = recipeObject.getInt("servings");
            int prepMinutes = recipeObject.getInt("prepMin");
            int cookMinutes = recipeObject.getInt("cookMin");
            String difficulty = recipeObject.getString("difficulty");
            difficulty.getClass();
            JSONArray tagsArray = recipeObject.getJSONArray("tags");
            tagsArray.getClass();
            ArrayList tags = toStringList(tagsArray);
            JSONArray allergensArray = recipeObject.getJSONArray("allergens");
            allergensArray.getClass();
            ArrayList allergens = toStringList(allergensArray);
            JSONObject nutritionObject = recipeObject.optJSONObject("nutrition");
            // Once nutrition is present, all six keys are required; kcal is read as an int and the
            // rest as doubles.
            Nutrition nutrition = nutritionObject != null ? new Nutrition(nutritionObject.getInt("kcal"), nutritionObject.getDouble("protein"), nutritionObject.getDouble("carbs"), nutritionObject.getDouble("fat"), nutritionObject.getDouble("fibre"), nutritionObject.getDouble("salt")) : null;
            JSONArray ingredientsArray = recipeObject.getJSONArray("ingredients");
            ingredientsArray.getClass();
            ArrayList<JSONObject> ingredientObjects = toJsonObjectList(ingredientsArray);
            ArrayList ingredients = new ArrayList(CollectionsKt.collectionSizeOrDefault(ingredientObjects, 10));
            for (JSONObject ingredientObject : ingredientObjects) {
                RecipeScaling ingredientScaling = RecipeBook.SCALING;
                JSONObject nameObject = ingredientObject.getJSONObject("name");
                nameObject.getClass();
                // isNull is true for both a JSON null and a missing key, so {"qty": null} and an
                // absent qty both give null, while {"qty": 2} gives 2.0. unit and scaling are
                // always required.
                ingredients.add(new Ingredient(parseLocalizedText(nameObject), !ingredientObject.isNull("qty") ? Double.valueOf(ingredientObject.getDouble("qty")) : null, ingredientObject.getString("unit"), ingredientObject.getString("scaling")));
            }
            RecipeScaling stepsScaling = RecipeBook.SCALING;
            JSONArray stepsArray = recipeObject.getJSONArray("steps");
            stepsArray.getClass();
            ArrayList<JSONObject> stepObjects = toJsonObjectList(stepsArray);
            ArrayList steps = new ArrayList(CollectionsKt.collectionSizeOrDefault(stepObjects, 10));
            for (JSONObject stepObject : stepObjects) {
                RecipeScaling stepScaling = RecipeBook.SCALING;
                JSONObject textObject = stepObject.getJSONObject("text");
                textObject.getClass();
                // Same pattern as qty: a null or absent timerSec becomes null, otherwise it is the
                // integer seconds; stage is required.
                steps.add(new CookingStep(parseLocalizedText(textObject), !stepObject.isNull("timerSec") ? Integer.valueOf(stepObject.getInt("timerSec")) : null, stepObject.getString("stage")));
            }
            recipes.add(new Recipe(id, icon, title, intro, tips, cuisine, servings, prepMinutes, cookMinutes, difficulty, tags, allergens, nutrition, ingredients, steps, null));
        }
        // Each lookup section maps a key to its localized texts.
        Iterable sections = CollectionsKt.listOf(new String[]{"tags", "allergens", "units", "difficulty", "nutrients", "stages"});
        // Six sections give a mapCapacity of 9, which is raised to the floor of 16.
        int capacity = MapsKt.mapCapacity(CollectionsKt.collectionSizeOrDefault(sections, 10));
        if (capacity < 16) {
            capacity = 16;
        }
        LinkedHashMap lookups = new LinkedHashMap(capacity);
        Iterator sectionIterator = sections.iterator();
        while (sectionIterator.hasNext()) {
            Object section = sectionIterator.next();
            // Every section must exist at the root. The result nests section, then entry key, then
            // each inner key mapped to its string; LinkedHashMap keeps the order in which keys
            // were read.
            JSONObject sectionObject = root.getJSONObject((String) section);
            Iterator keys = sectionObject.keys();
            keys.getClass();
            Sequence sectionKeys = SequencesKt.asSequence(keys);
            LinkedHashMap entries = new LinkedHashMap();
            Iterator keyIterator = sectionKeys.iterator();
            while (keyIterator.hasNext()) {
                Object key = keyIterator.next();
                JSONObject entryObject = sectionObject.getJSONObject((String) key);
                Iterator languages = entryObject.keys();
                languages.getClass();
                Sequence entryKeys = SequencesKt.asSequence(languages);
                LinkedHashMap texts = new LinkedHashMap();
                Iterator languageIterator = entryKeys.iterator();
                while (languageIterator.hasNext()) {
                    Object language = languageIterator.next();
                    texts.put((String) language, entryObject.getString((String) language));
                }
                entries.put(key, texts);
            }
            lookups.put(section, entries);
        }
        return new RecipeBook(recipes, lookups);
    }

    /**
     * Works like the object list, but reads each element with getString.
     */
    public static ArrayList toStringList(JSONArray array) throws JSONException {
        IntRange range = RangeUtil.until(0, array.length());
        ArrayList list = new ArrayList(CollectionsKt.collectionSizeOrDefault(range, 10));
        Iterator iterator = range.iterator();
        while (((IteratorHasNext) iterator).hasNext) {
            list.add(array.getString(((IntIterator) iterator).nextInt()));
        }
        return list;
    }

    /**
     * Copies every key of the object with its string value into an ordered map; an empty object
     * gives an empty map.
     */
    public static LocalizedText parseLocalizedText(JSONObject object) throws JSONException {
        Iterator keys = object.keys();
        keys.getClass();
        Sequence keySequence = SequencesKt.asSequence(keys);
        LinkedHashMap texts = new LinkedHashMap();
        Iterator keyIterator = keySequence.iterator();
        while (keyIterator.hasNext()) {
            Object key = keyIterator.next();
            texts.put((String) key, object.getString((String) key));
        }
        return new LocalizedText(texts, (byte) 3);
    }

    /**
     * A read-only list holding only the given element.
     */
    public static List listOf(Object element) {
        return Collections.singletonList(element);
    }

    /**
     * A read-only list over the given elements, in array order.
     */
    public static List listOfArray(Object[] elements) {
        // Arrays.asList returns a fixed-size view backed by the array, so later changes to the
        // array's elements show through.
        return Arrays.asList(elements);
    }

    @Override
    public float getSpacing() {
        // Every kind, including 18, returns zero spacing.
        switch (this.kind) {
            case 18:
            default:
                return 0.0f;
        }
    }

    @Override
    public LayoutMeasure boundsForActivity(Activity activity, DensityScope density) {
        BoundsCompat compat = BoundsCompat.INSTANCE;
        // Takes the activity's current window bounds and pairs them with the density the scope
        // reports for that activity.
        Rect bounds = BoundsHelper.getInstance().currentWindowBounds(activity);
        return new LayoutMeasure(new RectBounds(bounds), density.getDensity(activity));
    }

    @Override
    public void arrangeHorizontally(ArrangementDensity density, int totalSize, int[] sizes, LayoutDirection layoutDirection, int[] outPositions) {
        byte current = this.kind;
        LayoutDirection ltr = LayoutDirection.Ltr;
        // Kind 18 centres the children and every other kind spaces them between. Both paths pass
        // true for any direction other than Ltr.
        switch (current) {
            case 18:
                if (layoutDirection == ltr) {
                    CommonUtil.placeCenter(totalSize, sizes, outPositions, false);
                    return;
                } else {
                    CommonUtil.placeCenter(totalSize, sizes, outPositions, true);
                    return;
                }
            default:
                if (layoutDirection == ltr) {
                    CommonUtil.placeSpaceBetween(totalSize, sizes, outPositions, false);
                    return;
                } else {
                    CommonUtil.placeSpaceBetween(totalSize, sizes, outPositions, true);
                    return;
                }
        }
    }

    @Override
    public boolean equivalent(Object first, Object second) {
        // Kind 3 compares by identity. Every other kind uses Intrinsics.areEqual, which treats two
        // nulls as equal and otherwise calls equals.
        switch (this.kind) {
            default:
                return Intrinsics.areEqual(first, second);
            case 3:
                return first == second;
        }
    }

    @Override
    public void arrangeVertically(ArrangementDensity density, int totalSize, int[] sizes, int[] outPositions) {
        // The vertical form always passes false, with kind 18 centring and the other kinds spacing
        // between.
        switch (this.kind) {
            case 18:
                CommonUtil.placeCenter(totalSize, sizes, outPositions, false);
                return;
            default:
                CommonUtil.placeSpaceBetween(totalSize, sizes, outPositions, false);
                return;
        }
    }

    public void DrawImage(final Drawable drawable, Composer composer, final int changed) {
        composer.startRestartGroup(257732500);
        // Change bit 4 marks a new drawable instance and 2 an unchanged one, so (dirty & 3) != 2
        // lets the body be skipped only for an unchanged drawable.
        int dirty = (composer.changedInstance(drawable) ? 4 : 2) | changed;
        if (composer.shouldExecute(dirty & 1, (dirty & 3) != 2)) {
            Modifier modifier = SizeModifiers.fill(EmptyModifier.INSTANCE, FillElements.DEFAULT);
            boolean drawableChanged = composer.changedInstance(drawable);
            Object remembered = composer.rememberedValue();
            // The draw callback is rebuilt only for a new drawable instance, so redraws reuse the
            // cached callback.
            if (drawableChanged || remembered == ComposerSentinel.EMPTY) {
                remembered = new DrawableLambda(drawable, (byte) 6);
                composer.updateRememberedValue(remembered);
            }
            DrawLayout.render(DrawModifiers.drawWith(modifier, (Callback) remembered), composer, 0);
        } else {
            composer.skipToGroupEnd();
        }
        ScopeUpdate scope = composer.endRestartGroup();
        if (scope != null) {
            // The restart lambda captures this, the drawable and changed so the group can rerun
            // with the same inputs.
            scope.updateBlock = new RestartLambda((byte) 26, changed, this, drawable);
        }
    }

    // Loads the icon's drawable and draws it; draws nothing when loading fails.
    public void DrawIcon(final Icon icon, Composer composer, final int changed) {
        ScopeUpdate scope;
        composer.startRestartGroup(2116504409);
        int dirty = (composer.changedInstance(icon) ? 4 : 2) | changed;
        if (composer.shouldExecute(dirty & 1, (dirty & 0x13) != 18)) {
            Context context = (Context) composer.consume(AndroidCompositionLocals_androidKt.getLocalContext());
            Object[] keys = {icon, context};
            boolean keysChanged = false;
            // Uses |= rather than a short-circuit test, so changed runs for both keys; the
            // drawable is reloaded when either the icon or the context changed.
            for (int index = 0; index < 2; index++) {
                keysChanged |= composer.changed(keys[index]);
            }
            Object remembered = composer.rememberedValue();
            if (keysChanged || remembered == ComposerSentinel.EMPTY) {
                remembered = icon.loadDrawable(context);
                composer.updateRememberedValue(remembered);
            }
            Drawable drawable = (Drawable) remembered;
            // A null drawable means loading failed: the group is closed early with restart variant
            // 0 and nothing is drawn.
            if (drawable == null) {
                scope = composer.endRestartGroup();
                if (scope != null) {
                    scope.updateBlock = new IconRestartLambda(this, icon, changed, (byte) 0);
                    return;
                }
                return;
            }
            DrawImage(drawable, composer, 48);
        } else {
            composer.skipToGroupEnd();
        }
        scope = composer.endRestartGroup();
        if (scope == null) {
            return;
        }
        // Variant 1 of the restart lambda is registered after a successful draw or a skip.
        scope.updateBlock = new IconRestartLambda(this, icon, changed, (byte) 1);
    }

    // Unwraps the context to an Activity or InputMethodService before measuring.
    @Override
    public LayoutMeasure getWindowBounds(Context context, DensityScope density) {
        Context current = context;
        // Walks base contexts until it meets an Activity, an InputMethodService or a wrapper with
        // no base. Reaching a non-wrapper resets current to the original context, so an
        // Application wrapping a plain base context ends as that Application.
        while (true) {
            if (current instanceof ContextWrapper) {
                if ((current instanceof Activity) || (current instanceof InputMethodService)) {
                    break;
                }
                ContextWrapper contextWrapper = (ContextWrapper) current;
                if (contextWrapper.getBaseContext() == null) {
                    break;
                }
                current = contextWrapper.getBaseContext();
                current.getClass();
            } else {
                current = context;
                break;
            }
        }
        if (current instanceof Activity) {
            return boundsForActivity((Activity) current, density);
        }
        // Contexts that are not an Activity, an InputMethodService or an Application are rejected
        // with an illegal-argument message.
        if (!(current instanceof InputMethodService) && !(current instanceof Application)) {
            ArrangementSpec.illegalArgument("Must provide a UiContext or Application Context");
            return null;
        }
        // For an InputMethodService or an Application, the bounds are the default display's real
        // size anchored at 0,0, read through the original context.
        Object systemService = context.getSystemService("window");
        systemService.getClass();
        Display defaultDisplay = ((WindowManager) systemService).getDefaultDisplay();
        defaultDisplay.getClass();
        Point point = new Point();
        defaultDisplay.getRealSize(point);
        return new LayoutMeasure(new Rect(0, 0, point.x, point.y), density.getDensity(context));
    }

    // Sizes are packed as two floats: width in the high 32 bits, height in the low 32 bits.
    public long computeScale(long srcSize, long dstSize) {
        switch (this.kind) {
            case 25: {
                // Kind 25 takes the larger axis ratio for both axes: source 100x50 into 200x200
                // gives ratios 2 and 4, so both halves hold 4.
                float widthScale = Float.intBitsToFloat((int) (dstSize >> 32)) / Float.intBitsToFloat((int) (srcSize >> 32));
                float heightScale = Float.intBitsToFloat((int) (dstSize & 4294967295L)) / Float.intBitsToFloat((int) (srcSize & 4294967295L));
                float max = Math.max(widthScale, heightScale);
                // Masking with 4294967295L keeps the low float bits from sign-extending over the
                // high half.
                long packed = (long) Float.floatToRawIntBits(max) << 32 | Float.floatToRawIntBits(max) & 4294967295L;
                int marker = ScaleFactors.MARKER;
                return packed;
            }
            default: {
                long packed;
                // For the default kind, a source that fits on both axes keeps scale 1, as with
                // 50x50 into 100x100. Otherwise the minDimensionScale result is used for both
                // axes.
                if (Float.intBitsToFloat((int) (srcSize >> 32)) <= Float.intBitsToFloat((int) (dstSize >> 32)) && Float.intBitsToFloat((int) (srcSize & 4294967295L)) <= Float.intBitsToFloat((int) (dstSize & 4294967295L))) {
                    packed = (long) Float.floatToRawIntBits(1.0f) << 32 | Float.floatToRawIntBits(1.0f) & 4294967295L;
                    int marker = ScaleFactors.MARKER;
                } else {
                    float scale = ScaleMath.minDimensionScale(srcSize, dstSize);
                    packed = (long) Float.floatToRawIntBits(scale) << 32 | Float.floatToRawIntBits(scale) & 4294967295L;
                    int marker = ScaleFactors.MARKER;
                }
                return packed;
            }
            case 26: {
                // Kind 26 always uses minDimensionScale, even when the source already fits.
                float scale = ScaleMath.minDimensionScale(srcSize, dstSize);
                long packed = (long) Float.floatToRawIntBits(scale) << 32 | Float.floatToRawIntBits(scale) & 4294967295L;
                int marker = ScaleFactors.MARKER;
                return packed;
            }
        }
    }

    // The index of the list's last element, -1 for an empty list.
    public static int getLastIndex(ArrayList list) {
        return list.size() - 1;
    }

    // Draws each paragraph with the brush, one below the other.
    public static void drawParagraphs(ParagraphLayout paragraphLayout, DrawCanvas drawCanvas, PaintBrush brush, float alpha, PaintStyle style, PaintParams params, PaintMode mode) {
        ArrayList lines = paragraphLayout.lines;
        int size = lines.size();
        for (int i = 0; i < size; i++) {
            TextParagraph paragraph = ((ParagraphEntry) lines.get(i)).paragraph;
            paragraph.paintWithBrush(drawCanvas, brush, alpha, style, params, mode);
            // Each paragraph shifts the canvas down by its height. The canvas is not restored, so
            // the caller sees it moved by the total height.
            drawCanvas.translate(0.0F, paragraph.height());
        }
    }

    public Signature[] getSignatures(PackageManager packageManager, String packageName) throws PackageManager.NameNotFoundException {
        // Throws NameNotFoundException when no package has that name.
        return packageManager.getPackageInfo(packageName, 64).signatures;
    }

    @Override
    public String toString() {
        // Kinds without a case, including every number-named constant other than 3 and 8, use
        // Object's default string.
        switch (this.kind) {
            case 3:
                return "ReferentialEqualityPolicy";
            case 8:
                return "StructuralEqualityPolicy";
            case 18:
                return "Arrangement#Center";
            case 19:
                return "Arrangement#SpaceBetween";
            case 23:
                return "Empty";
            case 24:
                return "CompositionErrorContext";
            default:
                return super.toString();
        }
    }
}
