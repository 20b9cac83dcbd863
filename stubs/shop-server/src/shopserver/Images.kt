// A stand-in for the shop's three HTTP services, for tests and runs: the plain placeholder images it serves.
package shopserver

import java.awt.Color
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import javax.imageio.ImageIO

/** Solid-colour PNGs, one colour per image name (served at img/<name>.png). */
object Images {
    private val cache = HashMap<String, ByteArray>()

    fun png(name: String): ByteArray = synchronized(cache) {
        cache.getOrPut(name) {
            val hue = (name.hashCode() and 0xffff) / 65536f
            val image = BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB)
            val g = image.createGraphics()
            g.color = Color.getHSBColor(hue, 0.5f, 0.85f)
            g.fillRect(0, 0, 64, 64)
            g.dispose()
            ByteArrayOutputStream().also { ImageIO.write(image, "png", it) }.toByteArray()
        }
    }
}
