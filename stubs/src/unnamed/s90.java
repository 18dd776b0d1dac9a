// Stands in for Kotlin's Function0 (renamed: invoke is a).
package unnamed;

import kotlin.jvm.functions.Function0;

public interface s90 extends Function0<Object> {
    Object a();

    @Override
    default Object invoke() {
        return a();
    }
}
