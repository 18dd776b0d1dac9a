// Stands in for Kotlin's Function0 under a renamed name whose invoke is run().
package unnamed;

public interface Action extends kotlin.jvm.functions.Function0<Object> {
    Object run();

    @Override
    default Object invoke() {
        return run();
    }
}
