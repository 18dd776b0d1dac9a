/*
 * Action that produces a value from its target, with the variant byte choosing how. Variant 0
 * treats the target as a RangeHolder and returns the ColorMath.blend of its two packed longs,
 * using ColorSpec.Default with alpha 0. Any other variant treats the target as an ItemHolder and
 * returns an ItemIndex over its items.
 */
package unnamed;

import java.util.ArrayList;

public final class ValueSupplier implements Action {
    public final byte variant;
    public final Object target;

    /**
     * The target's type must match the variant, because run casts it without checking.
     */
    public ValueSupplier(Object obj, byte variant) {
        this.variant = variant;
        this.target = obj;
    }

    @Override
    public final Object run() {
        switch (this.variant) {
            case 0: {
                LongPair range = ((RangeHolder) this.target).range;
                long start = range.start;
                long end = range.end;
                long blended = ColorMath.blend(ColorSpec.Default.withAlpha(0.0f), start, end);
                return new PackedValue(blended);
            }
            default: {
                ArrayList items = ((ItemHolder) this.target).items;
                int size = items.size();
                // The builder is sized to the item count, and entries are added in list order.
                IndexBuilder builder = new IndexBuilder(size);
                int size2 = items.size();
                for (int i = 0; i < size2; i++) {
                    KeyedItem item = (KeyedItem) items.get(i);
                    Object value = item.value;
                    int key = item.key;
                    // Items with a value are keyed by the pair, others by the key alone.
                    ItemIndex.putEntry(builder, value != null ? new KeyPair(Integer.valueOf(key), item.value) : Integer.valueOf(key), item);
                }
                return new ItemIndex(builder);
            }
        }
    }
}
