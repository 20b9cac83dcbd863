/*
 * RunApp picks one of two Robolectric classes by host platform and runs it through JUnitCore. Both
 * subclass RunHome, which starts the server, publishes its address in a system property and builds
 * MainActivity. RunHome then polls the main looper until the landing layout, the brand list and
 * the first banner image are all ready. After that it prints every shown text and, if asked, draws
 * the decor view into a PNG.
 */
package com.jalroza.queenofdreamerbuyer

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.Request
import com.jalroza.queenofdreamerbuyer.ui.home.MainActivity
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import shopserver.ShopServer
import java.io.File

/**
 * Run launcher, not a test (no Surefire pattern matches these names): `mvn test -Dtest=RunApp`.
 * Starts the shop-server stand-in, launches the launcher activity under Robolectric, waits for the home
 * data, prints the visible texts and, on linux x86_64, writes target/screenshot.png. Native graphics
 * exists only there, so elsewhere (e.g. aarch64) the class that asks for it is never loaded.
 */
class RunApp {
    @Test
    fun run() {
        val arch = System.getProperty("os.arch")
        val native = System.getProperty("os.name").startsWith("Linux") && arch in setOf("amd64", "x86_64")
        val result = JUnitCore().run(if (native) RunAppWithScreenshot::class.java else RunAppTextOnly::class.java)
        if (!native) println("---- no screenshot: native graphics needs linux x86_64 (this is ${System.getProperty("os.name")} $arch)")
        // JUnitCore records failures instead of throwing them, so the first one is rethrown to
        // fail this run. Any later failures are dropped.
        result.failures.firstOrNull()?.let { throw it.exception }
    }
}

/**
 * Fixed qualifiers of 360x640 dp at xhdpi, which is a density of 2, give a window of 720x1280 px.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class RunAppWithScreenshot : RunHome(screenshot = true)

@Config(qualifiers = "w360dp-h640dp-xhdpi")
class RunAppTextOnly : RunHome(screenshot = false)

@RunWith(RobolectricTestRunner::class)
abstract class RunHome(private val screenshot: Boolean) {
    @Test
    fun run() {
        // use closes the server even when the wait or the drawing throws.
        ShopServer().use { server ->
            System.setProperty("shop.server", server.baseUrl)
            val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
            val activity = controller.get()
            val banners = activity.findViewById<RecyclerView>(R.id.rvImageListOne)
            // Waits up to 30 s rather than idleUntil's 10 s default, because it also waits for
            // Glide to finish the first banner.
            idleUntil(30_000) {
                activity.findViewById<View>(R.id.layoutLanding).visibility == View.VISIBLE &&
                    (activity.findViewById<RecyclerView>(R.id.rvBrandList).adapter?.itemCount ?: 0) > 0 &&
                    loaded(banners.findViewHolderForAdapterPosition(0)?.itemView)
            }
            val root = activity.window.decorView
            println("---- visible texts of ${activity.javaClass.simpleName} (${root.width}x${root.height} px)")
            visibleTexts(root).forEach { println(it) }
            if (screenshot) {
                // Uses the decor view's laid-out size. ARGB_8888 takes 4 bytes per pixel, so
                // 720x1280 needs about 3.7 MB.
                val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
                root.draw(Canvas(bitmap))
                val png = File("target/screenshot.png")
                png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
                println("---- screenshot: ${png.absolutePath} (${png.length()} bytes)")
            }
            controller.pause().stop().destroy()
        }
        // Glide keeps one instance per process; tearing it down keeps it from carrying into the
        // next run in the same JVM.
        Glide.tearDown()
    }

    /** Glide has finished loading the image of [view]. */
    private fun loaded(view: View?) =
        (view?.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag) as? Request)?.isComplete == true

    /**
     * Walks the tree depth first, in child order. isShown is false when any ancestor is hidden, so
     * a hidden group drops its whole subtree. Only TextView subclasses such as buttons and edit
     * texts produce lines, and blank texts are skipped.
     */
    private fun visibleTexts(v: View): List<String> = when {
        !v.isShown -> emptyList()
        v is TextView -> listOfNotNull(v.text?.toString()?.takeIf { it.isNotBlank() }?.let { "${v.javaClass.simpleName}: $it" })
        v is ViewGroup -> (0 until v.childCount).flatMap { visibleTexts(v.getChildAt(it)) }
        else -> emptyList()
    }
}
