// Stands in for Kotlin's Continuation<Any?> in the role of a suspend frame's completion.
package unnamed;

public interface Completion extends kotlin.coroutines.Continuation<Object> {
}
