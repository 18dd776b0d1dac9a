// Stands in for compose-ui's AndroidImageBitmap (asImageBitmap): an image bitmap over an android.graphics.Bitmap.
package unnamed

import android.graphics.Bitmap

/**
 * Holds only the bitmap here, while compose-ui's AndroidImageBitmap also answers width, height and
 * config.
 */
class AndroidImageBitmap(@JvmField val bitmap: Bitmap)
