// Stands in for Kotlin's Function1 (renamed: invoke is g).
package unnamed;

import kotlin.jvm.functions.Function1;

public interface da0 extends Function1<Object, Object> {
    Object g(Object value);

    @Override
    default Object invoke(Object value) {
        return g(value);
    }
}
