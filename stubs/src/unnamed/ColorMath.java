// Stands in for Compose graphics' colour math: lerp and compositeOver on packed colours.
package unnamed;

public final class ColorMath {
    private ColorMath() {
    }

    // The colour halfway between start and end, composited over the background.
    public static long blend(ColorSpec background, long start, long end) {
        int from = (int) (start >>> 32);
        int to = (int) (end >>> 32);
        int mid = 0;
        // Averages each 8-bit channel, rounding up; Compose's lerp interpolates in the Oklab
        // colour space instead.
        for (int shift = 0; shift < 32; shift += 8) {
            mid |= (((from >>> shift & 0xFF) + (to >>> shift & 0xFF) + 1) / 2) << shift;
        }
        return ColorSpec.pack(compositeOver(mid, background.argb()));
    }

    private static int compositeOver(int fg, int bg) {
        float fa = (fg >>> 24) / 255.0f;
        float ba = (bg >>> 24) / 255.0f;
        float a = fa + ba * (1.0f - fa);
        if (a == 0.0f) {
            return 0;
        }
        int out = Math.round(a * 255.0f) << 24;
        for (int shift = 0; shift < 24; shift += 8) {
            float c = ((fg >>> shift & 0xFF) * fa + (bg >>> shift & 0xFF) * ba * (1.0f - fa)) / a;
            out |= Math.round(c) << shift;
        }
        return out;
    }
}
