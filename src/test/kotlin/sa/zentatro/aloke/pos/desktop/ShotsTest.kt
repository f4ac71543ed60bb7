package sa.zentatro.aloke.pos.desktop

import java.io.File
import java.nio.file.Files
import java.util.concurrent.TimeUnit
import javax.imageio.ImageIO
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

/**
 * The screenshot dumper's own `main`, started as a process of its own (it ends the process
 * when done), renders the reward picker screen off-screen and writes it as a PNG of the size asked.
 */
class ShotsTest {
    @Test
    fun `the dumper writes one screen to a png off-screen`() {
        val home = Files.createTempDirectory("shots-test").toFile()
        val out = File(home, "shots")
        val java = File(System.getProperty("java.home"), "bin/java").path
        val shots = ProcessBuilder(
            java, "-cp", System.getProperty("java.class.path"), "-Djava.awt.headless=true",
            "-Daloke.home=$home", "-Daloke.pos=http://127.0.0.1:9", "-Daloke.api=http://127.0.0.1:9/api",
            "sa.zentatro.aloke.pos.desktop.ShotsKt", out.path, "640", "480", "1", "picker", "picker", "en", "light",
        ).redirectErrorStream(true).redirectOutput(File(home, "shots.log")).start()
        val done = shots.waitFor(120, TimeUnit.SECONDS)
        val log = File(home, "shots.log").readText()
        assertTrue(done, log)
        assertEquals(0, shots.exitValue(), log)
        val png = File(out, "picker.png")
        assertTrue(png.length() > 0, log)
        val img = ImageIO.read(png)
        assertEquals(640 to 480, img.width to img.height)
    }
}
