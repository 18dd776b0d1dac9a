/*
 * Wraps SessionManager calls for app state, photo upload and generic JSON requests, turning raw
 * responses into results. fetchState keeps the last 403 error text and parses recipes only from a
 * body that declares format 1. The other two methods treat any 2xx code as success and otherwise
 * report a non-blank error string.
 */
package unnamed

import org.json.JSONObject

class StateApiClient(val api: SessionManager) {
    /** Error message of the last 403 response, or null. */
    var errorMessage: String? = null

    suspend fun fetchState(): FavouritesSnapshot? {
        val response = api.sendJson("GET", "/app/state", null, RequestOptions.DEFAULT)
        val code = response.code
        val body = response.body
        // Rewritten on every call: a 403 without a body gives an empty string, and any other code
        // clears it.
        errorMessage = if (code == 403) {
            body?.optString("error").orEmpty()
        } else null
        // The body is checked even after a 403, so a 403 body with format 1 still yields a
        // snapshot.
        if (body == null || body.optInt("format", 0) != 1) return null
        val recipes = RecipeJson.objects(body.optJSONArray("recipes")).map { RecipeJson.parseRecipe(it) }
        val shared = RecipeJson.objects(body.optJSONArray("shared")).map { RecipeJson.parseRecipe(it) }
        val favourites = RecipeJson.readList(body, "favourites")
        return FavouritesSnapshot(recipes, shared, favourites)
    }

    /** Uploads a recipe's photo and thumbnail as multipart/form-data. */
    suspend fun uploadPhoto(id: String, photo: PhotoUpload): ApiResponse {
        // The boundary changes with the clock; both parts and the closing delimiter must share it
        // with the Content-Type header.
        val boundary = "dq" + System.currentTimeMillis()
        val path = "/recipes/$id/photo"
        val out = java.io.ByteArrayOutputStream()
        RecipeScaling.writeMultipartFile(out, boundary, "photo", photo.image)
        RecipeScaling.writeMultipartFile(out, boundary, "thumb", photo.thumbnail)
        out.write("--$boundary--\r\n".toByteArray(Charsets.UTF_8))
        val response = api.sendBytes(
            "PUT", path, out.toByteArray(),
            "multipart/form-data; boundary=$boundary",
        )
        val ok = response.code in 200..299
        // Blank or missing error text becomes null.
        val error = if (!ok) response.body?.optString("error")?.takeIf { !it.isBlank() } else null
        return ApiResponse(error, id, ok)
    }

    suspend fun sendRequest(method: String, path: String, body: JSONObject?): ApiResponse {
        val response = api.sendJson(method, path, body, RequestOptions.DEFAULT)
        val ok = response.code in 200..299
        val responseBody = response.body
        // Any JSON id is turned into a string, so a number 42 becomes "42"; an explicit JSON null
        // yields null.
        val id = if (responseBody != null && !responseBody.isNull("id"))
            responseBody.opt("id")?.toString() else null
        val error = if (!ok) responseBody?.optString("error")?.takeIf { !it.isBlank() } else null
        return ApiResponse(error, id, ok)
    }
}
