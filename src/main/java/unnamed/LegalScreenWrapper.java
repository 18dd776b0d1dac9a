/*
 * Stores the arguments of one Components.LegalScreen call and replays them with the Composer it is
 * invoked with, returning Unit; the integer second argument is only unboxed.
 */
package unnamed;

public final class LegalScreenWrapper implements Lambda2 {
    public final AppScope viewModel;
    public final Modifier modifier;
    public final ThemeConfig themeConfig;
    public final Callback onAccept;
    public final Callback onDecline;
    public final Callback onBack;
    public final Callback onOpenLink;
    public final Callback onDismiss;

    public LegalScreenWrapper(AppScope appScope, Modifier modifier, ThemeConfig themeConfig, Callback callback, Callback callback2, Callback callback3, Callback callback4, Callback callback5, int changed) {
        this.viewModel = appScope;
        this.modifier = modifier;
        this.themeConfig = themeConfig;
        this.onAccept = callback;
        this.onDecline = callback2;
        this.onBack = callback3;
        this.onOpenLink = callback4;
        this.onDismiss = callback5;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Integer) obj2).intValue();
        // The flag word comes from a fixed constant rather than the constructor's changed
        // argument, so every invocation passes ChangeFlags.update of the same value.
        int updatedFlags = ChangeFlags.update(1769521);
        Components.LegalScreen(this.viewModel, this.modifier, this.themeConfig, this.onAccept, this.onDecline, this.onBack, this.onOpenLink, this.onDismiss, composer, updatedFlags);
        return kotlin.Unit.INSTANCE;
    }
}
