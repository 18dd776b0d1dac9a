// Stands in for kotlin.Unit under its renamed holder: a is Unit itself.
package unnamed;

public final class o22 {
    public static final kotlin.Unit a = kotlin.Unit.INSTANCE;

    private o22() {
    }
}
