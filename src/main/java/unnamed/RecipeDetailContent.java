/*
 * Builds an editable recipe screen as a composable callable with two modes chosen by stateId. Mode
 * 0 pads the screen and passes a remembered content callback, built from every captured field, to
 * a lazy column. Mode 1 emits the form itself: the title, a photo section with a picker, the name
 * and description fields, a row of servings, prep and cook fields, a difficulty dropdown, editable
 * ingredient and step lists with add and remove buttons, a free-text steps field and a save
 * button. Every form value lives in the shared MutableState2 holders, so a remembered setter that
 * writes a holder is read back on the next pass. Each callback is cached through rememberedValue
 * and updateRememberedValue, and is rebuilt only when the slot returns Defaults.EMPTY or an input
 * it captures has changed.
 */
package unnamed;

import android.content.Context;

import com.melnotec.cookbook.R;

import java.util.ArrayList;
import java.util.ListIterator;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlinx.coroutines.CoroutineScope;

/**
 * Holds the inputs for one rendering mode. The two constructors take the same values in a
 * different order and set different stateId values, so the constructor a caller picks decides
 * which branch invoke runs.
 */
public final class RecipeDetailContent implements ComposableFunction {
    // 0 renders the padded list around the form, 1 renders the form itself
    public final byte stateId;
    /**
     * May be null. The form checks photo.path to decide whether to show the remote image and
     * whether to offer the remove-photo action. It is also handed to the save action.
     */
    public final Photo photo;
    public final Context context;
    /**
     * Used with locale to turn difficulty and unit keys into display text, both for the current
     * value and for every dropdown option.
     */
    public final RecipeBook resolver;
    public final String locale;
    /**
     * Iterated by index in the form. The remove and add callbacks capture this same list object,
     * so they change it in place.
     */
    public final IngredientList ingredients;
    /**
     * Declared as IngredientList, but the form casts each element to Step while iterating.
     */
    public final IngredientList steps;
    /**
     * Passed only to the save action. In both modes it is compared by instance to decide whether
     * the cached callbacks must be rebuilt.
     */
    public final CoroutineScope viewModel;
    public final StateApiClient navigator;
    public final FavouritesManager callbacks;
    public final Action onAction;
    /**
     * Holds a nullable String. Null skips the title text. It is also captured by the photo-pick
     * callback and by the save action.
     */
    public final MutableState2 titleState;
    /**
     * Holds a PhotoImage or null. A non-null value takes priority over the remote photo.
     */
    public final MutableState2 photoState;
    /**
     * Holds a Boolean. While it is true, the remote image is not shown and the remove action is
     * not offered unless photoState already has an image.
     */
    public final MutableState2 photoLoadingState;
    /**
     * Together with the holders below, each one backs one text field or dropdown through a setter
     * that is remembered once.
     */
    public final MutableState2 nameState;
    public final MutableState2 descriptionState;
    public final MutableState2 servingsState;
    public final MutableState2 prepState;
    public final MutableState2 cookState;
    public final MutableState2 levelState;
    public final MutableState2 ingredientsState;
    public final MutableState2 stepsState;
    /**
     * Holds a Boolean. While it is true, the save button is disabled.
     */
    public final MutableState2 favoriteState;

    /**
     * Creates the padded-list mode (stateId 0). Here viewModel, navigator, callbacks and onAction
     * come before the two lists. The different type positions let Java tell this constructor apart
     * from the other one.
     */
    public RecipeDetailContent(Photo photo, Context context, RecipeBook resolver, String locale, CoroutineScope viewModel, StateApiClient navigator, FavouritesManager callbacks, Action onAction, IngredientList ingredients, IngredientList steps, MutableState2 titleState, MutableState2 photoState, MutableState2 photoLoadingState, MutableState2 nameState, MutableState2 descriptionState, MutableState2 servingsState, MutableState2 prepState, MutableState2 cookState, MutableState2 levelState, MutableState2 ingredientsState, MutableState2 stepsState, MutableState2 favoriteState) {
        this.stateId = 0;
        this.photo = photo;
        this.context = context;
        this.resolver = resolver;
        this.locale = locale;
        this.viewModel = viewModel;
        this.navigator = navigator;
        this.callbacks = callbacks;
        this.onAction = onAction;
        this.ingredients = ingredients;
        this.steps = steps;
        this.titleState = titleState;
        this.photoState = photoState;
        this.photoLoadingState = photoLoadingState;
        this.nameState = nameState;
        this.descriptionState = descriptionState;
        this.servingsState = servingsState;
        this.prepState = prepState;
        this.cookState = cookState;
        this.levelState = levelState;
        this.ingredientsState = ingredientsState;
        this.stepsState = stepsState;
        this.favoriteState = favoriteState;
    }

    /**
     * Creates the form mode (stateId 1). Here the two lists come right after locale. The content
     * callback built in mode 0 passes its arguments in this same order.
     */
    public RecipeDetailContent(Photo photo, Context context, RecipeBook resolver, String locale, IngredientList ingredients, IngredientList steps, CoroutineScope viewModel, StateApiClient navigator, FavouritesManager callbacks, Action onAction, MutableState2 titleState, MutableState2 photoState, MutableState2 photoLoadingState, MutableState2 nameState, MutableState2 descriptionState, MutableState2 servingsState, MutableState2 prepState, MutableState2 cookState, MutableState2 levelState, MutableState2 ingredientsState, MutableState2 stepsState, MutableState2 favoriteState) {
        this.stateId = 1;
        this.photo = photo;
        this.context = context;
        this.resolver = resolver;
        this.locale = locale;
        this.ingredients = ingredients;
        this.steps = steps;
        this.viewModel = viewModel;
        this.navigator = navigator;
        this.callbacks = callbacks;
        this.onAction = onAction;
        this.titleState = titleState;
        this.photoState = photoState;
        this.photoLoadingState = photoLoadingState;
        this.nameState = nameState;
        this.descriptionState = descriptionState;
        this.servingsState = servingsState;
        this.prepState = prepState;
        this.cookState = cookState;
        this.levelState = levelState;
        this.ingredientsState = ingredientsState;
        this.stepsState = stepsState;
        this.favoriteState = favoriteState;
    }

    /**
     * Takes the scope (used only in mode 0, as ContentPadding), the Composer and an Integer of
     * change flags, and always returns Unit.INSTANCE. Every startReplaceGroup and
     * startReusableNode below is matched by an endGroup on the same path, including the empty
     * branches.
     */
    @Override
    public final Object invoke(Object scopeArg, Object composerArg, Object changedArg) {
        byte stateId = this.stateId;
        // Sentinel that rememberedValue returns when a slot has nothing stored yet. Every cached
        // callback is created only when it is seen.
        RecipeScaling empty = Defaults.EMPTY;
        switch (stateId) {
            // Form mode. scopeArg is ignored here.
            default: {
                Composer modifier = (Composer) composerArg;
                int value = (Integer) changedArg;
                VerticalAlignment top = Alignments.top;
                HorizontalAlignment start = Alignments.start;
                // The second argument is false only when bits 0 and 4 of the flags read exactly
                // 16. For example, flags 16 give 16 & 0x11 = 16, so false; flags 17 give 17, so
                // true. When shouldExecute refuses, the whole form is skipped at the end.
                if (modifier.shouldExecute(value & 1, (value & 0x11) != 16)) {
                    EmptyModifier emptyModifier = EmptyModifier.INSTANCE;
                    // The column's modifier combines a height constraint built from 0 and 600 with
                    // full width.
                    Modifier heightLimited = SizeModifiers.heightInDefault(emptyModifier, 0.0f, 600.0f, 1);
                    FillModifier fillWidth = SizeModifiers.fillMaxWidth;
                    Modifier columnModifier = heightLimited.then(fillWidth);
                    // Children are spaced 8 units apart and aligned to the start edge.
                    ColumnPolicy columnPolicy = ColumnLayouts.columnMeasurePolicy(new SpacedArrangement(8.0f, new ArrangementAlignment((byte) 0)), start, modifier, 6);
                    // This block emits a layout node in a fixed order: start a reusable node,
                    // create or reuse it, set the measure policy, locals and key hash, run the
                    // reuse check, then set the modifier. The row, item column, amount row, box
                    // and step row below repeat the same sequence.
                    int keyHash = Long.hashCode(modifier.compoundKeyHash);
                    LocalValues locals = modifier.currentLocalMap();
                    Modifier materialized = ModifierMaterializer.materialize(modifier, columnModifier);
                    NodeFactory factory = NodeOps.constructor;
                    modifier.startReusableNode();
                    // inserting is true when the node does not exist yet, so it is built with
                    // factory. Otherwise the existing node is reused and only the setters below
                    // update it.
                    if (modifier.inserting) {
                        modifier.createNode(factory);
                    }
                    else {
                        modifier.useNode();
                    }
                    NodeSetter setPolicy = NodeOps.setMeasurePolicy;
                    NodeUpdater.set(modifier, setPolicy, columnPolicy);
                    NodeSetter setLocals = NodeOps.setLocals;
                    NodeUpdater.set(modifier, setLocals, locals);
                    NodeSetter setKeyHash = NodeOps.setKeyHash;
                    NodeUpdater.setCompositeKey(modifier, keyHash, setKeyHash);
                    NodeCheck reuseCheck = NodeOps.checkReuse;
                    NodeUpdater.runCheck(modifier, reuseCheck);
                    NodeSetter setModifier = NodeOps.setModifier;
                    NodeUpdater.set(modifier, setModifier, materialized);
                    MutableState2 titleState = this.titleState;
                    String title = (String) titleState.getValue();
                    // Both branches open a replace group with distinct keys, so a title switching
                    // between null and text swaps one group for the other.
                    if (title == null) {
                        modifier.startReplaceGroup(684606614);
                        modifier.endGroup(false);
                    }
                    else {
                        modifier.startReplaceGroup(684606615);
                        // The title uses titleColor and titleStyle, read from the composition
                        // locals at this point.
                        Texts.text(title, null, ((ColorPalette) modifier.consume(ColorLocals.LOCAL)).titleColor, 0L, null, 0L, null, 0L, 0, false, 0, 0, ((TypeScale) modifier.consume(TypeLocals.LOCAL)).titleStyle, modifier, 0, 0, 131066);
                        modifier.endGroup(false);
                    }
                    String photoTitle = StringResources.get(R.string.photo_title, modifier);
                    CompositionKey typography = TypeLocals.LOCAL;
                    Texts.text(photoTitle, null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0, ((TypeScale) modifier.consume(typography)).sectionStyle, modifier, 0, 0, 131070);
                    MutableState2 photoState = this.photoState;
                    PhotoImage photoImage = (PhotoImage) photoState.getValue();
                    Photo photo = this.photo;
                    MutableState2 photoLoadingState = this.photoLoadingState;
                    // Chooses the photo to show. A local image wins. Otherwise the remote image
                    // appears only when photo has a path and nothing is loading. For example, with
                    // photoImage null, a path set and loading false, the remote branch runs; with
                    // loading true, the empty group runs.
                    if (photoImage != null) {
                        modifier.startReplaceGroup(684903750);
                        PhotoViews.image(photoImage, Decorations.styled(fillWidth), modifier, 48);
                        modifier.endGroup(false);
                    }
                    else {
                        if ((photo != null ? photo.path : null) != null && !(Boolean) photoLoadingState.getValue()) {
                            modifier.startReplaceGroup(685067461);
                            PhotoViews.remoteImage(photo.source(), modifier, 0);
                        }
                        else {
                            modifier.startReplaceGroup(676527581);
                        }
                        // Closes whichever inner group was opened, the remote image or the empty
                        // one.
                        modifier.endGroup(false);
                    }
                    String photoHint = StringResources.get(R.string.photo_hint, modifier);
                    TextAppearance hintStyle = ((TypeScale) modifier.consume(typography)).hintStyle;
                    Texts.text(photoHint, null, ((ColorPalette) modifier.consume(ColorLocals.LOCAL)).hintColor, 0L, null, 0L, null, 0L, 0, false, 0, 0, hintStyle, modifier, 0, 0, 131066);
                    // Created only on first use, capturing photoState and photoLoadingState.
                    // Holders passed later at the same position are not picked up.
                    Object photoResult = modifier.rememberedValue();
                    if (photoResult == empty) {
                        photoResult = new DualStateLambda(photoState, photoLoadingState, (byte) 22);
                        modifier.updateRememberedValue(photoResult);
                    }
                    Callback onPhotoResult = (Callback) photoResult;
                    Context context = this.context;
                    // The pick callback captures context and titleState. It is rebuilt when a
                    // different Context instance arrives, so it never holds a stale one.
                    boolean contextChanged = modifier.changedInstance(context);
                    Object pickRemembered = modifier.rememberedValue();
                    if (contextChanged || pickRemembered == empty) {
                        pickRemembered = new PairLambda(context, titleState, (byte) 21);
                        modifier.updateRememberedValue(pickRemembered);
                    }
                    Action onPick = (Action) pickRemembered;
                    Action onRemovePhoto;
                    // The remove callback is null when no local image exists and either there is
                    // no path or a load is running. This is exactly the case where nothing is
                    // rendered above, so removal is offered only while some photo is visible.
                    if (photoState.getValue() == null && ((photo != null ? photo.path : null) == null || (Boolean) photoLoadingState.getValue())) {
                        modifier.startReplaceGroup(685646168);
                        modifier.endGroup(false);
                        onRemovePhoto = null;
                    }
                    else {
                        modifier.startReplaceGroup(685607388);
                        Object removeRemembered = modifier.rememberedValue();
                        if (removeRemembered == empty) {
                            removeRemembered = new PairLambda(photoState, photoLoadingState, (byte) 22);
                            modifier.updateRememberedValue(removeRemembered);
                        }
                        onRemovePhoto = (Action) removeRemembered;
                        modifier.endGroup(false);
                    }
                    // The picker gets the pick action, the optional remove action and the result
                    // callback that updates the two photo holders.
                    PhotoViews.photoPicker(6, modifier, onPick, onRemovePhoto, onPhotoResult);
                    MutableState2 nameState = this.nameState;
                    String name = (String) nameState.getValue();
                    // The name setter is created once, captures only nameState, and writes to it.
                    // The field shows whatever nameState holds on each pass.
                    Object onNameChange = modifier.rememberedValue();
                    if (onNameChange == empty) {
                        onNameChange = new StateSetterLambda(nameState, (byte) 6);
                        modifier.updateRememberedValue(onNameChange);
                    }
                    TextFields.outlined(name, (Callback) onNameChange, fillWidth, false, null, ComposableLambdas.nameLabel, null, null, null, true, 0, 0, null, null, modifier, 1573296, 12582912, 8257464);
                    MutableState2 descriptionState = this.descriptionState;
                    String description = (String) descriptionState.getValue();
                    Object onDescriptionChange = modifier.rememberedValue();
                    if (onDescriptionChange == empty) {
                        onDescriptionChange = new StateSetterLambda(descriptionState, (byte) 7);
                        modifier.updateRememberedValue(onDescriptionChange);
                    }
                    // The description field uses the same cached-setter pattern, with different
                    // field options from the name field.
                    TextFields.outlined(description, (Callback) onDescriptionChange, fillWidth, false, null, ComposableLambdas.descriptionLabel, null, null, null, false, 0, 2, null, null, modifier, 1573296, 805306368, 7864248);
                    // Opens a horizontal row, spaced 8 units and top-aligned, for the three short
                    // fields. It is closed at the endGroup(true) after the cook field.
                    RowPolicy rowPolicy = RowLayouts.rowMeasurePolicy(new SpacedArrangement(8.0f, new ArrangementAlignment((byte) 0)), top, modifier, 6);
                    int rowKeyHash = Long.hashCode(modifier.compoundKeyHash);
                    LocalValues rowLocals = modifier.currentLocalMap();
                    Modifier rowModifier = ModifierMaterializer.materialize(modifier, emptyModifier);
                    modifier.startReusableNode();
                    if (modifier.inserting) {
                        modifier.createNode(factory);
                    }
                    else {
                        modifier.useNode();
                    }
                    NodeUpdater.set(modifier, setPolicy, rowPolicy);
                    NodeUpdater.set(modifier, setLocals, rowLocals);
                    NodeUpdater.setCompositeKey(modifier, rowKeyHash, setKeyHash);
                    NodeUpdater.runCheck(modifier, reuseCheck);
                    NodeUpdater.set(modifier, setModifier, rowModifier);
                    MutableState2 servingsState = this.servingsState;
                    String servings = (String) servingsState.getValue();
                    RowWeights rowWeights = RowWeights.INSTANCE;
                    // Servings, prep and cook each carry the same weight of 1.0 inside the row.
                    Modifier servingsModifier = rowWeights.weight(emptyModifier, 1.0f);
                    Object onServingsChange = modifier.rememberedValue();
                    if (onServingsChange == empty) {
                        onServingsChange = new StateSetterLambda(servingsState, (byte) 8);
                        modifier.updateRememberedValue(onServingsChange);
                    }
                    // Each labeledField takes the current text, a string resource for its label,
                    // its weighted modifier and its cached setter.
                    FormFields.labeledField(servings, R.string.recipe_servings, servingsModifier, (Callback) onServingsChange, modifier, 3072);
                    MutableState2 prepState = this.prepState;
                    String prep = (String) prepState.getValue();
                    Modifier prepModifier = rowWeights.weight(emptyModifier, 1.0f);
                    Object onPrepChange = modifier.rememberedValue();
                    if (onPrepChange == empty) {
                        onPrepChange = new StateSetterLambda(prepState, (byte) 9);
                        modifier.updateRememberedValue(onPrepChange);
                    }
                    FormFields.labeledField(prep, R.string.recipe_prep, prepModifier, (Callback) onPrepChange, modifier, 3072);
                    MutableState2 cookState = this.cookState;
                    String cook = (String) cookState.getValue();
                    Modifier cookModifier = rowWeights.weight(emptyModifier, 1.0f);
                    Object onCookChange = modifier.rememberedValue();
                    if (onCookChange == empty) {
                        onCookChange = new StateSetterLambda(cookState, (byte) 10);
                        modifier.updateRememberedValue(onCookChange);
                    }
                    FormFields.labeledField(cook, R.string.recipe_cook, cookModifier, (Callback) onCookChange, modifier, 3072);
                    // Closes the row node opened for servings, prep and cook.
                    modifier.endGroup(true);
                    String levelLabel = StringResources.get(R.string.recipe_level, modifier);
                    MutableState2 levelState = this.levelState;
                    String level = (String) levelState.getValue();
                    RecipeBook recipeBook = this.resolver;
                    String locale = this.locale;
                    // The stored level is a key. It is shown through localize, and the same lookup
                    // builds every option as a key and display-text pair.
                    String levelText = recipeBook.localize("difficulty", level, locale);
                    Iterable<String> difficulties = Options.DIFFICULTIES;
                    // collectionSizeOrDefault presizes the list to the collection's size, or to 10
                    // when DIFFICULTIES is not a Collection.
                    ArrayList<ScaledSize> levelOptions = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(difficulties, 10));
                    for (String difficulty : difficulties) {
                        String difficultyText = recipeBook.localize("difficulty", difficulty, locale);
                        levelOptions.add(new ScaledSize(difficulty, difficultyText));
                    }
                    Object onLevelChange = modifier.rememberedValue();
                    if (onLevelChange == empty) {
                        onLevelChange = new StateSetterLambda(levelState, (byte) 11);
                        modifier.updateRememberedValue(onLevelChange);
                    }
                    FormFields.dropdown(levelLabel, levelText, levelOptions, (Callback) onLevelChange, modifier, 3072);
                    // A free-text ingredients field backed by ingredientsState. It is separate
                    // from the structured ingredient list rendered below it.
                    MutableState2 ingredientsState = this.ingredientsState;
                    String ingredientsText = (String) ingredientsState.getValue();
                    FillModifier ingredientsWidth = SizeModifiers.fillMaxWidth;
                    Object onIngredientsChange = modifier.rememberedValue();
                    if (onIngredientsChange == empty) {
                        onIngredientsChange = new StateSetterLambda(ingredientsState, (byte) 12);
                        modifier.updateRememberedValue(onIngredientsChange);
                    }
                    TextFields.outlined(ingredientsText, (Callback) onIngredientsChange, ingredientsWidth, false, null, ComposableLambdas.ingredientsLabel, null, null, null, true, 0, 0, null, null, modifier, 1573296, 12582912, 8257464);
                    Headers.section(StringResources.get(R.string.ingredients_title, modifier), null, modifier, 0);
                    // Wraps the loop in one replace group so that a changing number of ingredients
                    // stays inside a single group. The group is closed after the loop.
                    modifier.startReplaceGroup(-1363312704);
                    IngredientList ingredients = this.ingredients;
                    ListIterator iterator = ingredients.listIterator();
                    // The position is counted by hand and passed to the remove callback. nextIndex
                    // is computed before the overflow check.
                    int index = 0;
                    while (true) {
                        StateListIterator items = (StateListIterator) iterator;
                        if (!items.hasNext()) {
                            break;
                        }
                        Object next = items.next();
                        int nextIndex = index + 1;
                        // A negative index can only come from int overflow after 2^31 items.
                        // throwIndexOverflow throws, so the throw null after it is never reached.
                        if (index < 0) {
                            Intrinsics.throwIndexOverflow();
                            throw null;
                        }
                        Ingredient ingredient = (Ingredient) next;
                        FillModifier itemWidth = SizeModifiers.fillMaxWidth;
                        // Each ingredient gets a full-width column, spaced 4 units. It holds the
                        // amount row, then the name and note fields.
                        ColumnPolicy itemPolicy = ColumnLayouts.columnMeasurePolicy(new SpacedArrangement(4.0f, new ArrangementAlignment((byte) 0)), start, modifier, 6);
                        int itemKeyHash = Long.hashCode(modifier.compoundKeyHash);
                        LocalValues itemLocals = modifier.currentLocalMap();
                        Modifier itemModifier = ModifierMaterializer.materialize(modifier, itemWidth);
                        modifier.startReusableNode();
                        if (modifier.inserting) {
                            modifier.createNode(factory);
                        }
                        else {
                            modifier.useNode();
                        }
                        NodeUpdater.set(modifier, setPolicy, itemPolicy);
                        NodeUpdater.set(modifier, setLocals, itemLocals);
                        NodeUpdater.setCompositeKey(modifier, itemKeyHash, setKeyHash);
                        NodeUpdater.runCheck(modifier, reuseCheck);
                        NodeUpdater.set(modifier, setModifier, itemModifier);
                        // The amount row is vertically centered and spaced 8 units. It holds the
                        // amount field, the unit box and the remove button.
                        RowPolicy amountRowPolicy = RowLayouts.rowMeasurePolicy(new SpacedArrangement(8.0f, new ArrangementAlignment((byte) 0)), Alignments.centerVertically, modifier, 54);
                        int amountRowKeyHash = Long.hashCode(modifier.compoundKeyHash);
                        LocalValues amountRowLocals = modifier.currentLocalMap();
                        Modifier amountRowModifier = ModifierMaterializer.materialize(modifier, emptyModifier);
                        modifier.startReusableNode();
                        if (modifier.inserting) {
                            modifier.createNode(factory);
                        }
                        else {
                            modifier.useNode();
                        }
                        NodeUpdater.set(modifier, setPolicy, amountRowPolicy);
                        NodeUpdater.set(modifier, setLocals, amountRowLocals);
                        NodeUpdater.setCompositeKey(modifier, amountRowKeyHash, setKeyHash);
                        NodeUpdater.runCheck(modifier, reuseCheck);
                        NodeUpdater.set(modifier, setModifier, amountRowModifier);
                        String amount = (String) ingredient.amount.getValue();
                        KeyboardSettings amountKeyboard = new KeyboardSettings(1, 0, 123);
                        Modifier amountModifier = rowWeights.weight(emptyModifier, 1.0f);
                        // The amount setter captures this ingredient and is rebuilt when a
                        // different Ingredient occupies the slot. For example, after the first
                        // item is removed, the second moves up and gets a setter bound to itself.
                        boolean amountChanged = modifier.changed(ingredient);
                        Object onAmountChange = modifier.rememberedValue();
                        if (amountChanged || onAmountChange == empty) {
                            onAmountChange = new IngredientLambda(ingredient, (byte) 0);
                            modifier.updateRememberedValue(onAmountChange);
                        }
                        TextFields.outlined(amount, (Callback) onAmountChange, amountModifier, false, null, ComposableLambdas.amountLabel, null, amountKeyboard, null, true, 0, 0, null, null, modifier, 1572864, 12779520, 8224696);
                        Modifier unitModifier = rowWeights.weight(emptyModifier, 1.0f);
                        // A centered box that takes the unit dropdown's share of the row's weight.
                        BoxPolicy boxPolicy = BoxLayouts.boxMeasurePolicy(Alignments.center, false);
                        int boxKeyHash = Long.hashCode(modifier.compoundKeyHash);
                        LocalValues boxLocals = modifier.currentLocalMap();
                        Modifier boxModifier = ModifierMaterializer.materialize(modifier, unitModifier);
                        modifier.startReusableNode();
                        if (modifier.inserting) {
                            modifier.createNode(factory);
                        }
                        else {
                            modifier.useNode();
                        }
                        NodeUpdater.set(modifier, setPolicy, boxPolicy);
                        NodeUpdater.set(modifier, setLocals, boxLocals);
                        NodeUpdater.setCompositeKey(modifier, boxKeyHash, setKeyHash);
                        NodeUpdater.runCheck(modifier, reuseCheck);
                        NodeUpdater.set(modifier, setModifier, boxModifier);
                        String unitLabel = StringResources.get(R.string.ingredient_unit, modifier);
                        // The unit value is a key, localized for display. The options pair every
                        // key in UNITS with its localized name, presized the same way as the
                        // difficulties.
                        String unitText = recipeBook.localize("units", (String) ingredient.unit.getValue(), locale);
                        Iterable<String> units = Options.UNITS;
                        ArrayList<ScaledSize> unitOptions = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(units, 10));
                        for (String unitKey : units) {
                            String unitName = recipeBook.localize("units", unitKey, locale);
                            unitOptions.add(new ScaledSize(unitKey, unitName));
                        }
                        boolean unitChanged = modifier.changed(ingredient);
                        Object onUnitChange = modifier.rememberedValue();
                        if (unitChanged || onUnitChange == empty) {
                            onUnitChange = new IngredientLambda(ingredient, (byte) 1);
                            modifier.updateRememberedValue(onUnitChange);
                        }
                        // Closing this group ends the box node around the unit dropdown.
                        FormFields.dropdown(unitLabel, unitText, unitOptions, (Callback) onUnitChange, modifier, 0);
                        modifier.endGroup(true);
                        // The remove callback captures a position, so it is rebuilt whenever that
                        // position changes. For example, with items A, B and C, removing A moves B
                        // from index 1 to 0. changedInt(0) then reports a change, and B's button
                        // removes index 0.
                        boolean indexChanged = modifier.changedInt(index);
                        Object onRemoveIngredient = modifier.rememberedValue();
                        if (indexChanged || onRemoveIngredient == empty) {
                            onRemoveIngredient = new RemoveAtLambda(ingredients, index, (byte) 0);
                            modifier.updateRememberedValue(onRemoveIngredient);
                        }
                        FormFields.iconButton((Action) onRemoveIngredient, null, false, null, null, ComposableLambdas.removeIngredientIcon, modifier, 1572864, 62);
                        // Closes the amount row. The name and note fields that follow are full
                        // width inside the item column.
                        modifier.endGroup(true);
                        String ingredientName = (String) ingredient.name.getValue();
                        FillModifier detailWidth = SizeModifiers.fillMaxWidth;
                        // The name and note setters follow the same rule as the amount setter:
                        // they are rebuilt when the Ingredient object at this slot changes.
                        boolean nameChanged = modifier.changed(ingredient);
                        Object onIngredientNameChange = modifier.rememberedValue();
                        if (nameChanged || onIngredientNameChange == empty) {
                            onIngredientNameChange = new IngredientLambda(ingredient, (byte) 2);
                            modifier.updateRememberedValue(onIngredientNameChange);
                        }
                        TextFields.outlined(ingredientName, (Callback) onIngredientNameChange, detailWidth, false, null, ComposableLambdas.ingredientNameLabel, null, null, null, true, 0, 0, null, null, modifier, 1573248, 12582912, 8257464);
                        String ingredientNote = (String) ingredient.note.getValue();
                        boolean noteChanged = modifier.changed(ingredient);
                        Object onNoteChange = modifier.rememberedValue();
                        if (noteChanged || onNoteChange == empty) {
                            onNoteChange = new IngredientLambda(ingredient, (byte) 3);
                            modifier.updateRememberedValue(onNoteChange);
                        }
                        TextFields.outlined(ingredientNote, (Callback) onNoteChange, detailWidth, false, null, ComposableLambdas.ingredientNoteLabel, null, null, null, true, 0, 0, null, null, modifier, 1573248, 12582912, 8257464);
                        // Closes this ingredient's column before moving on to the next position.
                        modifier.endGroup(true);
                        index = nextIndex;
                    }
                    // Closes the replace group that spans all ingredients.
                    modifier.endGroup(false);
                    Object onAddIngredient = modifier.rememberedValue();
                    if (onAddIngredient == empty) {
                        // The add callback is created once and appends to the captured ingredients
                        // list. It is not rebuilt for a different list object.
                        onAddIngredient = new AddItemLambda(ingredients, (byte) 1);
                        modifier.updateRememberedValue(onAddIngredient);
                    }
                    Intrinsics.textButton((Action) onAddIngredient, null, false, null, null, null, null, ComposableLambdas.addIngredientContent, modifier, 805306374, 510);
                    Headers.section(StringResources.get(R.string.steps_title, modifier), null, modifier, 0);
                    // Steps are rendered with the same loop pattern as ingredients: manual index,
                    // overflow guard, one row per step, and the group closed after the loop.
                    modifier.startReplaceGroup(-1363255538);
                    IngredientList steps = this.steps;
                    ListIterator stepIterator = steps.listIterator();
                    int stepIndex = 0;
                    while (true) {
                        StateListIterator stepItems = (StateListIterator) stepIterator;
                        if (!stepItems.hasNext()) {
                            break;
                        }
                        Object nextStep = stepItems.next();
                        int nextStepIndex = stepIndex + 1;
                        if (stepIndex < 0) {
                            Intrinsics.throwIndexOverflow();
                            throw null;
                        }
                        Step step = (Step) nextStep;
                        // Each step row is top-aligned, spaced 8 units apart, and holds the text,
                        // the duration and the remove button.
                        RowPolicy stepRowPolicy = RowLayouts.rowMeasurePolicy(new SpacedArrangement(8.0f, new ArrangementAlignment((byte) 0)), top, modifier, 54);
                        int stepKeyHash = Long.hashCode(modifier.compoundKeyHash);
                        LocalValues stepLocals = modifier.currentLocalMap();
                        Modifier stepRowModifier = ModifierMaterializer.materialize(modifier, emptyModifier);
                        modifier.startReusableNode();
                        if (modifier.inserting) {
                            modifier.createNode(factory);
                        }
                        else {
                            modifier.useNode();
                        }
                        NodeUpdater.set(modifier, setPolicy, stepRowPolicy);
                        NodeUpdater.set(modifier, setLocals, stepLocals);
                        NodeUpdater.setCompositeKey(modifier, stepKeyHash, setKeyHash);
                        NodeUpdater.runCheck(modifier, reuseCheck);
                        NodeUpdater.set(modifier, setModifier, stepRowModifier);
                        String stepText = (String) step.text.getValue();
                        // The text has weight 2.0 and the duration 1.0, so in a 2 to 1 ratio the
                        // text takes the larger share.
                        Modifier stepTextModifier = rowWeights.weight(emptyModifier, 2.0f);
                        // The text and duration setters capture this Step and are rebuilt when a
                        // different Step object sits at this slot.
                        boolean textChanged = modifier.changed(step);
                        Object onStepTextChange = modifier.rememberedValue();
                        if (textChanged || onStepTextChange == empty) {
                            onStepTextChange = new StepLambda(step, (byte) 0);
                            modifier.updateRememberedValue(onStepTextChange);
                        }
                        TextFields.outlined(stepText, (Callback) onStepTextChange, stepTextModifier, false, null, ComposableLambdas.stepTextLabel, null, null, null, false, 0, 2, null, null, modifier, 1572864, 805306368, 7864248);
                        String duration = (String) step.duration.getValue();
                        KeyboardSettings durationKeyboard = new KeyboardSettings(1, 0, 123);
                        Modifier durationModifier = rowWeights.weight(emptyModifier, 1.0f);
                        boolean durationChanged = modifier.changed(step);
                        Object onDurationChange = modifier.rememberedValue();
                        if (durationChanged || onDurationChange == empty) {
                            onDurationChange = new StepLambda(step, (byte) 1);
                            modifier.updateRememberedValue(onDurationChange);
                        }
                        TextFields.outlined(duration, (Callback) onDurationChange, durationModifier, false, null, ComposableLambdas.stepDurationLabel, null, durationKeyboard, null, true, 0, 0, null, null, modifier, 1572864, 12779520, 8224696);
                        // The step remove callback is keyed on stepIndex for the same reason as
                        // the ingredient remove callback: positions shift after a removal.
                        boolean stepIndexChanged = modifier.changedInt(stepIndex);
                        Object onRemoveStep = modifier.rememberedValue();
                        if (stepIndexChanged || onRemoveStep == empty) {
                            onRemoveStep = new RemoveAtLambda(steps, stepIndex, (byte) 1);
                            modifier.updateRememberedValue(onRemoveStep);
                        }
                        FormFields.iconButton((Action) onRemoveStep, null, false, null, null, ComposableLambdas.removeStepIcon, modifier, 1572864, 62);
                        // Closes this step's row node.
                        modifier.endGroup(true);
                        stepIndex = nextStepIndex;
                    }
                    modifier.endGroup(false);
                    Object onAddStep = modifier.rememberedValue();
                    if (onAddStep == empty) {
                        // The add-step callback is created once and captures the steps list.
                        onAddStep = new AddItemLambda(steps, (byte) 0);
                        modifier.updateRememberedValue(onAddStep);
                    }
                    Intrinsics.textButton((Action) onAddStep, null, false, null, null, null, null, ComposableLambdas.addStepContent, modifier, 805306374, 510);
                    // A free-text steps field backed by stepsState. It is separate from the
                    // structured step rows above it.
                    MutableState2 stepsState = this.stepsState;
                    String stepsText = (String) stepsState.getValue();
                    FillModifier stepsWidth = SizeModifiers.fillMaxWidth;
                    Object onStepsChange = modifier.rememberedValue();
                    if (onStepsChange == empty) {
                        onStepsChange = new StateSetterLambda(stepsState, (byte) 5);
                        modifier.updateRememberedValue(onStepsChange);
                    }
                    TextFields.outlined(stepsText, (Callback) onStepsChange, stepsWidth, false, null, ComposableLambdas.stepsLabel, null, null, null, false, 0, 2, null, null, modifier, 1573296, 805306368, 7864248);
                    MutableState2 favoriteState = this.favoriteState;
                    // Save is clickable only while favoriteState holds false.
                    boolean enabled = !(Boolean) favoriteState.getValue();
                    // Pads the full-width modifier through paddingWithMask. Only the 8.0 value is
                    // nonzero.
                    Modifier buttonModifier = Intrinsics.paddingWithMask(stepsWidth, 0.0f, 8.0f, 0.0f, 0.0f, 13);
                    // Non-short-circuit | makes every change check run on each pass, so the
                    // composer sees the same sequence of checks whatever the earlier results. The
                    // list and state holders are not compared.
                    boolean changed = modifier.changedInstance(context) | modifier.changedInstance(photo);
                    CoroutineScope viewModel = this.viewModel;
                    changed = changed | modifier.changedInstance(viewModel);
                    StateApiClient navigator = this.navigator;
                    changed = changed | modifier.changedInstance(navigator);
                    FavouritesManager callbacks = this.callbacks;
                    changed = changed | modifier.changedInstance(callbacks);
                    Action onAction = this.onAction;
                    changed = changed | modifier.changed(onAction);
                    Object onSave = modifier.rememberedValue();
                    if (changed || onSave == empty) {
                        // The save action receives both lists, the context, photo, scope, every
                        // state holder, navigator, callbacks and onAction, and does its work only
                        // when clicked.
                        onSave = new RecipeDetailStepsAction(ingredients, steps, context, photo, viewModel, nameState, titleState, descriptionState, stepsState, ingredientsState, servingsState, prepState, cookState, levelState, favoriteState, navigator, callbacks, onAction, photoState, photoLoadingState);
                        modifier.updateRememberedValue(onSave);
                    }
                    Intrinsics.button((Action) (FunctionBase) onSave, buttonModifier, enabled, null, null, null, null, null, ComposableLambdas.saveContent, modifier, 805306416, 504);
                    // Closes the outer column opened at the start of the form.
                    modifier.endGroup(true);
                    return Unit.INSTANCE;
                }
                // Reached when shouldExecute refuses. The form keeps what it last emitted.
                modifier.skipToGroupEnd();
                return Unit.INSTANCE;
            }
            // Padded-list mode. The scope argument carries the padding to apply.
            case 0: {
                ContentPadding padding = (ContentPadding) scopeArg;
                Composer composer = (Composer) composerArg;
                int changedFlags = (Integer) changedArg;
                // When neither bit 1 nor bit 2 is set, the flags record whether padding changed: 4
                // if it did, 2 if not. For example, flags 0 with unchanged padding become 2.
                if ((changedFlags & 6) == 0) {
                    changedFlags |= composer.changed(padding) ? 4 : 2;
                }
                // The second argument is false only when the masked bits equal exactly 18. For
                // example, flags 18 give 18 & 0x13 = 18, so false; flags 20 give 16, so true.
                if (composer.shouldExecute(changedFlags & 1, (changedFlags & 0x13) != 18)) {
                    // Fills the available size, then insets it by the padding from the scope.
                    Modifier paddedModifier = Intrinsics.padding(SizeModifiers.fillMaxSize, padding);

                    // Adds 16 units on every side of the list content.
                    FixedPadding contentPadding = new FixedPadding(16.0f, 16.0f, 16.0f, 16.0f);
                    HorizontalAlignment alignment = Alignments.centerHorizontally;

                    Photo photo = this.photo;
                    // The content callback is rebuilt when any of photo, context, resolver,
                    // locale, viewModel, navigator, callbacks or onAction changes. The lists and
                    // state holders are not checked.
                    boolean changed = composer.changedInstance(photo);
                    Context context = this.context;
                    changed = changed | composer.changedInstance(context);
                    RecipeBook recipeBook = this.resolver;
                    changed = changed | composer.changedInstance(recipeBook);
                    String locale = this.locale;
                    changed = changed | composer.changed(locale);
                    CoroutineScope viewModel = this.viewModel;
                    changed = changed | composer.changedInstance(viewModel);
                    StateApiClient navigator = this.navigator;
                    changed = changed | composer.changedInstance(navigator);
                    FavouritesManager favouritesManager = this.callbacks;
                    changed = changed | composer.changedInstance(favouritesManager);
                    Action onAction = this.onAction;
                    changed = changed | composer.changed(onAction);
                    Object content = composer.rememberedValue();
                    if (changed || content == empty) {
                        // Arguments follow the same order as the stateId-1 constructor: the lists
                        // right after locale, then the four collaborators, then the twelve state
                        // holders.
                        content = new MutableState2Action(
                                photo,
                                context,
                                recipeBook,
                                locale,
                                this.ingredients,
                                this.steps,
                                viewModel,
                                navigator,
                                favouritesManager,
                                onAction,
                                this.titleState,
                                this.photoState,
                                this.photoLoadingState,
                                this.nameState,
                                this.descriptionState,
                                this.servingsState,
                                this.prepState,
                                this.cookState,
                                this.levelState,
                                this.ingredientsState,
                                this.stepsState,
                                this.favoriteState
                        );
                        composer.updateRememberedValue(content);
                    }
                    // The lazy column gets the padded modifier, the 16-unit content padding,
                    // horizontal centering and the cached content callback.
                    LazyColumns.lazyColumn(paddedModifier, null, contentPadding, null, alignment, null, false, null, (Callback) content, composer, 196992, 474);
                }
                else {
                    // When shouldExecute refuses, the composer skips to the end of the current
                    // group.
                    composer.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            }
        }
    }

}
