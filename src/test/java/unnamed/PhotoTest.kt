/*
 * Exercises recipe photo upload, caching and import under Robolectric, using a fresh ApiTestServer
 * and a StateApiClient bound to its session for each test. The upload test signs in, creates a
 * recipe, uploads a full image and a thumbnail, refreshes favourites and loads both through
 * RecipePhotoLoader into photoCache. A later upload must leave an already cached entry untouched,
 * and an unknown recipe is refused with the server's message. The import test feeds a large JPEG
 * file to UriLoaderTask and checks the two downscaled outputs and the null result for a missing
 * file.
 */
package unnamed

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import java.io.ByteArrayOutputStream
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/**
 * Native graphics mode makes Bitmap compression and decoding produce real pixels, so the measured
 * sizes below are meaningful.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PhotoTest {
    /**
     * Both are recreated before every test and the server is stopped after it, so no uploaded data
     * leaks between tests.
     */
    private lateinit var api: ApiTestServer
    private lateinit var client: StateApiClient

    @Before fun start() {
        api = ApiTestServer()
        client = StateApiClient(api.session)
    }

    @After fun stop() = api.stop()

    /**
     * Only the dimensions matter to the assertions; the fill colour just gives the encoder a
     * complete image to compress at quality 90.
     */
    private fun jpeg(width: Int, height: Int): ByteArray {
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }
        return ByteArrayOutputStream().also { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }.toByteArray()
    }

    /**
     * inJustDecodeBounds reads only the header, so no bitmap is allocated and the result is the
     * pair (outWidth, outHeight), e.g. 1600 to 1200.
     */
    private fun size(bytes: ByteArray) = BitmapFactory.Options().apply {
        inJustDecodeBounds = true
        BitmapFactory.decodeByteArray(bytes, 0, bytes.size, this)
    }.let { it.outWidth to it.outHeight }

    @Test fun uploadedPhotoLoadsBackIntoTheCacheOnce() = runBlocking {
        api.signIn()
        val id = client.sendRequest("POST", "/recipes", JSONObject().put("name", "Pie")).id!!
        // Full image 40x30 and thumbnail 8x6 have different widths, so the width checks below show
        // which one each loader fetched.
        assertTrue(client.uploadPhoto(id, PhotoUpload(jpeg(40, 30), jpeg(8, 6))).ok)
        val favourites = api.app.favouritesManager.value
        // The refresh is what makes the new recipe and its photo reference visible to
        // findPrimaryItem.
        favourites.refresh()
        val recipe = favourites.findPrimaryItem(id)!!.source()

        RecipePhotoLoader("test-full", client, recipe, false).loadPhoto()
        RecipePhotoLoader("test-thumb", client, recipe, true).loadPhoto()
        assertEquals(40, photoCache.get("test-full").bitmap.width)
        assertEquals(8, photoCache.get("test-thumb").bitmap.width)

        // A second upload of 20x20 must not replace a key that is already cached: loading
        // "test-full" again leaves the very same object in photoCache.
        val cached = photoCache.get("test-full")
        client.uploadPhoto(id, PhotoUpload(jpeg(20, 20), jpeg(4, 4)))
        favourites.refresh()
        RecipePhotoLoader("test-full", client, favourites.findPrimaryItem(id)!!.source(), false).loadPhoto()
        assertSame(cached, photoCache.get("test-full"))

        // "r404" is an id the server has no recipe for.
        val refused = client.uploadPhoto("r404", PhotoUpload(jpeg(4, 4), jpeg(4, 4)))
        assertFalse(refused.ok)
        assertEquals("No such recipe", refused.error)
    }

    @Test fun pickedPhotoBecomesTwoJpegsWithinTheirLimits() = runBlocking {
        val file = File(api.app.cacheDir, "picked.jpg").apply { writeBytes(jpeg(4000, 3000)) }
        suspend fun import(uri: Uri) = withContext(Dispatchers.IO) { UriLoaderTask(api.app, uri, null).runIn(this) }

        val images = import(Uri.fromFile(file)) as CompressedImages

        // 4000x3000 becomes 1600x1200 (factor 2.5) and the thumbnail 320x240 (factor 12.5); both
        // keep the 4:3 ratio, and each byte array must stay under its size cap.
        assertEquals(1600 to 1200, size(images.image))
        assertEquals(320 to 240, size(images.thumbnail))
        assertTrue(images.image.size <= 1_900_000 && images.thumbnail.size <= 380_000)
        // A file that does not exist yields null rather than throwing.
        assertNull(import(Uri.fromFile(File(api.app.cacheDir, "missing.jpg"))))
    }
}
