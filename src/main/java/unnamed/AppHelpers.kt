/*
 * Helpers shared by the screens: a bounded photo cache, an authenticated byte download that turns
 * every failure into null, bitmap decoding from bytes or from a file, and a toast for server
 * replies. fetchPhotoBytes goes through SessionManager.open, and loadFromPath builds on
 * decodeBytes.
 */
package unnamed

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.LruCache
import android.widget.Toast
import java.io.File

/** Recipe photos loaded so far, by the key the photo loader is given. */
val photoCache = LruCache<String, AndroidImageBitmap>(64)

/** An authenticated GET of raw bytes; null unless the server answers 2xx. */
fun fetchPhotoBytes(session: SessionManager, path: String, authToken: String): ByteArray? = try {
    val connection = session.open("GET", path, authToken, RequestOptions.DEFAULT)
    try {
        // A non-2xx code returns null without reading the body, and the finally block disconnects
        // in both cases.
        if (connection.responseCode in 200..299) connection.inputStream.use { it.readBytes() } else null
    } finally {
        connection.disconnect()
    }
} catch (e: Exception) {
    // Errors from opening the connection or reading the body also end here, so callers only ever
    // see null as the failure value.
    null
}

fun decodeBytes(bytes: ByteArray): Bitmap? = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)

@Suppress("UNUSED_PARAMETER")
fun buildUiState(kind: Int, items: List<*>): Any? = items.toList()

/** Decodes the image file at the path. */
fun loadFromPath(path: String): Any? = decodeBytes(File(path).readBytes())?.let { AndroidImageBitmap(it) }

/** Shows the error, or the success text when the request went through, and returns whether it did. */
fun showResultMessage(context: Context, response: ApiResponse, success: String): Boolean {
    val text = if (response.ok) success else response.error
    // A failed response without error text shows no toast but still returns false.
    if (text != null) Toast.makeText(context, text, Toast.LENGTH_SHORT).show()
    return response.ok
}
