// Stands in for Kotlin's Ref.FloatRef: the running height of the paragraphs visited.
package unnamed;

public final class RefHolder {
    public float value;
}
