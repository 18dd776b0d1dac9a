/*
 * Captures every argument of one Components.InputField call so the field can be run again later as
 * a two-argument callback. The constructor only stores values. invoke takes a Composer as its
 * first argument and only unboxes the integer second argument. It recomputes both flag words
 * through ChangeFlags.update, forwards everything with that composer and returns Unit.
 */
package unnamed;

public final class ComposeWrapper implements Lambda2 {
    public final TextState state;
    public final Callback onValueChange;
    public final Modifier modifier;
    public final FontResolver fontResolver;
    public final InputConfig inputConfig;
    public final Callback onEvent;
    public final InputTransform transform;
    public final SolidPaint paint;
    public final boolean enabled;
    public final int maxLines;
    public final byte mode;
    public final Slot slot;
    public final Interactions interactions;
    public final boolean singleLine;
    public final ComposableContent content;
    public final int changed;
    public final int changed1;

    public ComposeWrapper(TextState state, Callback onValueChange, Modifier modifier, FontResolver fontResolver, InputConfig inputConfig, Callback onEvent, InputTransform transform, SolidPaint paint, boolean enabled, int maxLines, int mode, Slot slot, Interactions interactions, boolean singleLine, ComposableContent content, int changed, int changed1) {
        this.state = state;
        this.onValueChange = onValueChange;
        this.modifier = modifier;
        this.fontResolver = fontResolver;
        this.inputConfig = inputConfig;
        this.onEvent = onEvent;
        this.transform = transform;
        this.paint = paint;
        this.enabled = enabled;
        this.maxLines = maxLines;
        // Narrowing keeps only the low 8 bits, so a mode of 300 is stored as 44; values from -128
        // to 127 pass through unchanged.
        this.mode = (byte) mode;
        this.slot = slot;
        this.interactions = interactions;
        this.singleLine = singleLine;
        this.content = content;
        this.changed = changed;
        this.changed1 = changed1;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Integer) obj2).intValue();
        // The first flag word has its lowest bit forced on before the update, while the second
        // word is updated as stored.
        int updatedFlags = ChangeFlags.update(this.changed | 1);
        int updatedFlags1 = ChangeFlags.update(this.changed1);
        Components.InputField(this.state, this.onValueChange, this.modifier, this.fontResolver, this.inputConfig, this.onEvent, this.transform, this.paint, this.enabled, this.maxLines, this.mode, this.slot, this.interactions, this.singleLine, this.content, composer, updatedFlags, updatedFlags1);
        return kotlin.Unit.INSTANCE;
    }
}
