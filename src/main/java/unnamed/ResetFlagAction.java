/*
 * Clears the pending flag on the shared ResetState when run and returns Unit, whichever variant it
 * was built with.
 */
package unnamed;

public final class ResetFlagAction implements Action {
    public final byte variant;
    /**
     * Shared with whoever created this action; run changes it in place.
     */
    public final ResetState state;

    public ResetFlagAction(ResetState resetState, byte variant) {
        this.variant = variant;
        this.state = resetState;
    }

    @Override
    public final Object run() {
        switch (this.variant) {
            case 0:
                this.state.pending = false;
                return kotlin.Unit.INSTANCE;
            default:
                this.state.pending = false;
                return kotlin.Unit.INSTANCE;
        }
    }
}
