// Stands in for kotlin.Result.Failure (renamed): a failed runCatching result holding its throwable.
package unnamed;

public final class nf1 {
    public final Throwable f;

    public nf1(Throwable error) {
        this.f = error;
    }
}
