// Stands in for Compose text's TextInclusionStrategy: a segment is taken in when it overlaps the rectangle.
package unnamed;

public final class HitTest {
    public static final HitTest ANY_OVERLAP = new HitTest();

    private HitTest() {
    }

    public boolean includes(FloatRect segment, FloatRect area) {
        return segment.left < area.right && area.left < segment.right && segment.top < area.bottom && area.top < segment.bottom;
    }
}
