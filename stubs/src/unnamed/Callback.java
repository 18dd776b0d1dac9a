// Stands in for Kotlin's Function1 under a renamed name (value-change callbacks, list content, modifier blocks).
package unnamed;

public interface Callback extends kotlin.jvm.functions.Function1<Object, Object> {
}
