// Stands in for androidx.collection's empty control-byte group of scatter maps.
package unnamed;

public final class TableConstants {
    public static final long[] EMPTY_GROUP = {0x80808080808080FFL, 0xFFFFFFFFFFFFFFFFL};

    private TableConstants() {
    }
}
