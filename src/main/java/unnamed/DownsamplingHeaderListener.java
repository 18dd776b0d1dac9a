/*
 * Chooses the decode sample size and the allocator once ImageDecoder has read an imported photo's
 * header, before any pixels are decoded.
 */
package unnamed;

import android.graphics.ImageDecoder;
import android.util.Size;

/**
 * Samples an imported photo while it decodes, as the older BitmapFactory branch does: the sample
 * size doubles while the longest side would still be at least 1600. The bitmap is decoded into
 * software memory, so it can be scaled and compressed.
 */
public final class DownsamplingHeaderListener implements ImageDecoder.OnHeaderDecodedListener {
    @Override
    public void onHeaderDecoded(ImageDecoder decoder, ImageDecoder.ImageInfo info, ImageDecoder.Source source) {
        Size size = info.getSize();
        int longest = Math.max(size.getWidth(), size.getHeight());
        int sample = 1;
        // For a longest side of 4000, the check 4000/2 = 2000 raises sample to 2, then 4000/4 =
        // 1000 stops the loop, so the image decodes at about 2000. Any side under 3200 keeps
        // sample 1.
        while (longest / (sample * 2) >= 1600) {
            sample *= 2;
        }
        decoder.setTargetSampleSize(sample);
        decoder.setAllocator(ImageDecoder.ALLOCATOR_SOFTWARE);
    }
}
