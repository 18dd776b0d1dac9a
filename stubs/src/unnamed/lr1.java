// Stands in for the Compose runtime's State<Any> (renamed): a value holder read through getValue().
package unnamed;

public interface lr1 extends androidx.compose.runtime.State<Object> {
}
