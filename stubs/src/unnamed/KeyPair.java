// Stands in for Compose runtime's JoinedKey: a group key joined with an object key.
package unnamed;

import java.util.Objects;

public final class KeyPair {
    public final Integer key;
    public final Object objectKey;

    public KeyPair(Integer key, Object objectKey) {
        this.key = key;
        this.objectKey = objectKey;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof KeyPair && Objects.equals(this.key, ((KeyPair) other).key) && Objects.equals(this.objectKey, ((KeyPair) other).objectKey);
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.key, this.objectKey);
    }
}
