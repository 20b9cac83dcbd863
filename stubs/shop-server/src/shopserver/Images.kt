// A stand-in for the shop's three HTTP services, for tests and runs: the plain placeholder images it serves.
package shopserver

import java.awt.Color
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import javax.imageio.ImageIO

/**
 * Solid-colour PNGs (served at img/<name>.png): the colour that the data file gives the image (a bank's
 * logo) or one by the name's hash. A selected logo ("<name>-selected") is amber, which no plain image is.
 */
object Images {
    private val cache = HashMap<String, ByteArray>()
    private val selected = Color(0xFF, 0xB3, 0x00)

    fun png(name: String, given: String? = null): ByteArray = synchronized(cache) {
        cache.getOrPut(name) {
            val hue = (name.hashCode() and 0xffff) / 65536f
            val image = BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB)
            val g = image.createGraphics()
            g.color = when {
                name.endsWith("-selected") -> selected
                given != null -> Color.decode(given)
                else -> Color.getHSBColor(hue, 0.5f, 0.85f)
            }
            g.fillRect(0, 0, 64, 64)
            g.dispose()
            ByteArrayOutputStream().also { ImageIO.write(image, "png", it) }.toByteArray()
        }
    }
}
