// Stands in for Kotlin's Result.exceptionOrNull (renamed) over nf1.
package unnamed;

public final class of1 {
    private of1() {
    }

    public static Throwable a(Object result) {
        return result instanceof nf1 ? ((nf1) result).f : null;
    }
}
