// Stands in for Compose text's TextInclusionStrategy: which segments a rectangle takes in.
package unnamed;

public final class HitTest {
    public static final HitTest ANY_OVERLAP = new HitTest(false);
    public static final HitTest CONTAINS_CENTER = new HitTest(true);

    private final boolean center;

    private HitTest(boolean center) {
        this.center = center;
    }

    public boolean includes(FloatRect segment, FloatRect area) {
        if (this.center) {
            float x = (segment.left + segment.right) / 2.0f;
            float y = (segment.top + segment.bottom) / 2.0f;
            return x >= area.left && x < area.right && y >= area.top && y < area.bottom;
        }
        return segment.left < area.right && area.left < segment.right && segment.top < area.bottom && area.top < segment.bottom;
    }
}
