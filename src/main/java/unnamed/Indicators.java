/*
 * Composable helpers draw a spinner and a progress bar indicator. Each follows the restart-group
 * pattern: it marks which inputs changed, skips the body when nothing did, and registers a lambda
 * that reruns the call with the same arguments.
 */
package unnamed;

public abstract class Indicators {
    /**
     * About 20.71, which is 50 divided by 2.4142137; it is used as one dimension of the progress
     * bar.
     */
    public static final float indicatorRadius = (25.0f * 2.0f) / 2.4142137f;

    public static final void DrawSpinner(IndicatorState state, Modifier modifier, long color, Composer composer, int changed) {
        composer.startRestartGroup(1776202187);
        int dirty = (composer.changed(state) ? 4 : 2) | changed | (composer.changed(modifier) ? 32 : 16) | 128;
        // Skips the body only when state and modifier both report unchanged (bits 2 and 16) and
        // bit 1 is clear. Bit 128 is always set, so comparing mask 147 against 146 tests just
        // that.
        if (composer.shouldExecute(dirty & 1, (dirty & 147) != 146)) {
            composer.startDefaults();
            int dirtyWithDefaults;
            // When the caller sets bit 1 and the defaults are valid, the caller's color is kept;
            // otherwise color is replaced by the default. Both paths clear bits 128, 256 and 512.
            if ((changed & 1) != 0 && !composer.getDefaultsInvalid()) {
                composer.skipToGroupEnd();
                dirtyWithDefaults = dirty & (-897);
            } else {
                dirtyWithDefaults = dirty & (-897);
                // Default color when the caller passes none.
                color = 9205357640488583168L;
            }
            composer.endDefaults();
            int stateBits = dirtyWithDefaults & 14;
            boolean stateChanged = stateBits == 4;
            Object remembered = composer.rememberedValue();
            // Rebuilds the semantics callback only when state changed or nothing is cached yet, so
            // recomposition reuses the cached callback.
            if (stateChanged || remembered == ComposerSentinel.EMPTY) {
                remembered = new StateSemantics(state, (byte) 3);
                composer.updateRememberedValue(remembered);
            }
            Modifier semanticsModifier = SemanticsModifiers.semantics(modifier, false, (Callback) remembered);
            IndicatorLayout.box(state, Alignments.DEFAULT, ComposableLambdas.remember(-1653527038, new SpinnerContent(color, semanticsModifier), composer), composer, stateBits | 432);
        } else {
            composer.skipToGroupEnd();
        }
        ScopeUpdate scope = composer.endRestartGroup();
        if (scope != null) {
            scope.updateBlock = new SpinnerRestart(state, modifier, color, changed);
        }
    }

    public static final void DrawProgressBar(Modifier modifier, Composer composer, int changed, int defaults) {
        composer.startRestartGroup(694251107);
        int modifierDefault = defaults & 1;
        int dirty;
        // An omitted modifier (defaults bit 1) is treated as unchanged and replaced by the empty
        // modifier.
        if (modifierDefault != 0) {
            dirty = changed | 6;
        } else {
            dirty = (composer.changed(modifier) ? 4 : 2) | changed;
        }
        if (composer.shouldExecute(dirty & 1, (dirty & 3) != 2)) {
            if (modifierDefault != 0) {
                modifier = EmptyModifier.INSTANCE;
            }
            LayoutPrimitives.spacer(composer, IndicatorLayout.withSemantics(SizeModifiers.size(modifier, indicatorRadius, 25.0f), new SemanticsBlock((byte) 5)));
        } else {
            composer.skipToGroupEnd();
        }
        ScopeUpdate scope = composer.endRestartGroup();
        if (scope != null) {
            scope.updateBlock = new ProgressBarRestart(modifier, changed, defaults);
        }
    }
}
