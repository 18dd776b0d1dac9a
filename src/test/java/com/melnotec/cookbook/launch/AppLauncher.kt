package com.melnotec.cookbook.launch

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.melnotec.cookbook.MainActivity
import java.io.File
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import unnamed.SessionManager
import unnamed.StandInApiServer
import kotlin.system.exitProcess

/**
 * Starts the app under Robolectric outside `mvn test` (Surefire's includes don't match the name): the stand-in
 * server on 127.0.0.1, the base-URL setting pointed at it, MainActivity launched (with -Dcookbook.link as the launch
 * intent's data when given; `{token}` in it becomes a token of the seeded account), the screen's text printed and a PNG of it written to target/screen.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppLauncher {
    @Test
    fun launch() {
        val server = StandInApiServer().start()
        server.addAccount(ACCOUNT, PASSWORD)
        println("APP stand-in server: ${server.baseUrl}, account $ACCOUNT / $PASSWORD")
        val app = RuntimeEnvironment.getApplication()
        app.getSharedPreferences(SessionManager.PREFERENCES, 0).edit()
            .putString(SessionManager.KEY_BASE_URL, server.baseUrl).commit()
        // An unset property gives an empty link, and the activity is then launched with no data.
        val link = System.getProperty("cookbook.link").orEmpty().replace("{token}", server.issueToken(ACCOUNT))
        val intent = Intent(app, MainActivity::class.java)
        if (link.isNotEmpty()) intent.setAction(Intent.ACTION_VIEW).setData(Uri.parse(link))
        val controller = Robolectric.buildActivity(MainActivity::class.java, intent).setup()
        // 40 rounds of idling with a 25 ms sleep give about one second for requests to answer and
        // the screen to recompose.
        repeat(40) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(25)
        }
        val root = controller.get().window.decorView
        printTexts(root, "")
        // Clamped to at least 1 because createBitmap rejects a zero width or height, as it would
        // get from a view that was never laid out.
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val png = File(System.getProperty("cookbook.out", "target"), "screen.png")
        png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("APP screenshot: $png")
        controller.pause().stop().destroy()
        server.stop()
    }

    private companion object {
        const val ACCOUNT = "cook@example.com"
        const val PASSWORD = "cookbook"
    }

    private fun printTexts(view: View, indent: String) {
        // A view that is not visible is skipped together with its whole subtree.
        if (view.visibility != View.VISIBLE) return
        if (view is TextView) {
            // An empty field prints its hint in brackets, e.g. "[Email]", so blank inputs still
            // show up.
            val text = if (view is EditText && view.text.isEmpty()) "[${view.hint ?: ""}]" else view.text.toString()
            if (text.isNotBlank()) println("APP $indent${view.javaClass.simpleName}: $text")
        }
        if (view is ViewGroup) for (i in 0 until view.childCount) printTexts(view.getChildAt(i), "$indent  ")
    }
}

object LaunchMain {
    @JvmStatic
    fun main(args: Array<String>) {
        val result = JUnitCore.runClasses(AppLauncher::class.java)
        result.failures.forEach { println("FAILED " + it.testHeader + "\n" + it.trace) }
        // Exits 0 only when the launch test passed, and 1 otherwise.
        exitProcess(if (result.wasSuccessful()) 0 else 1)
    }
}
