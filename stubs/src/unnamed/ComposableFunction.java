// Stands in for Kotlin's Function3 under a renamed name (composable content taking scope, Composer and flags).
package unnamed;

public interface ComposableFunction extends kotlin.jvm.functions.Function3<Object, Object, Object, Object> {
}
