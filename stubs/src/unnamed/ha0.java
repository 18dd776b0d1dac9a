// Stands in for Kotlin's Function2 (renamed: invoke is f).
package unnamed;

import kotlin.jvm.functions.Function2;

public interface ha0 extends Function2<Object, Object, Object> {
    Object f(Object first, Object second);

    @Override
    default Object invoke(Object first, Object second) {
        return f(first, second);
    }
}
