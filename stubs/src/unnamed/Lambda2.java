// Stands in for Kotlin's Function2 under a renamed name (composable restart lambdas taking Composer and changed flags).
package unnamed;

public interface Lambda2 extends kotlin.jvm.functions.Function2<Object, Object, Object> {
}
