// Stands in for Kotlin's Function4 under a renamed name (navigation content taking scope, entry, Composer and flags).
package unnamed;

public interface Lambda4 extends kotlin.jvm.functions.Function4<Object, Object, Object, Object, Object> {
}
