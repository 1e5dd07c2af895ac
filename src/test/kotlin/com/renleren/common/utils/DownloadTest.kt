/*
 * Exercises the download helpers against a local HttpServer on a free port. The server serves a
 * fixed 200,000-byte body under /media/ and returns 404 for every other path. The first test
 * downloads through DownloadUrl.asFile and checks the file name, the bytes, the progress reports
 * and the error on a 404. The second test runs a FileDownloader queue with one good URL and one
 * missing URL. It checks the counts the notifier receives and that the failed download leaves no
 * file behind. A server is created for each test instance and stopped after each test.
 */
package com.renleren.common.utils

import com.renleren.common.LibraryTestApp
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.io.File
import java.net.InetSocketAddress
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import kotlin.random.Random

@RunWith(RobolectricTestRunner::class)
@Config(application = LibraryTestApp::class)
class DownloadTest {
    /**
     * A seeded Random produces the same bytes on every run, so the byte comparisons are
     * reproducible.
     */
    private val content = Random(7).nextBytes(200_000)

    /** Serves /media/<name> with the content; anything else is 404. */
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        // A single handler for the root context receives every path, and the path alone decides
        // between 200 and 404.
        createContext("/") { exchange ->
            val ok = exchange.requestURI.path.startsWith("/media/")
            exchange.responseHeaders.add("Content-Type", "image/png")
            // The real body length lets clients report a content length. For the 404 a length of
            // -1 tells HttpServer that no body follows.
            exchange.sendResponseHeaders(if (ok) 200 else 404, if (ok) content.size.toLong() else -1)
            if (ok) exchange.responseBody.use { it.write(content) }
            exchange.close()
        }
        start()
    }
    /**
     * The server was bound to port 0, so the port the system actually chose is read back to build
     * the URLs.
     */
    private val base = "http://127.0.0.1:${server.address.port}"
    private val dir = RuntimeEnvironment.getApplication().filesDir

    @After
    fun stop() = server.stop(0)

    @Test
    fun downloadsToAFileReportingProgress() {
        val updates = mutableListOf<Triple<Long, Long, Boolean>>()
        val progress = object : ProgressListener {
            override fun update(bytesRead: Long, contentLength: Long, done: Boolean) {
                synchronized(updates) { updates += Triple(bytesRead, contentLength, done) }
            }
        }
        // When the target is a directory, the downloaded file takes the URL's last path segment as
        // its name, so photo.png ends up directly in dir.
        val file = DownloadUrl.asFile("$base/media/photo.png", dir, progress).blockingGet()
        assertEquals(File(dir, "photo.png"), file)
        assertArrayEquals(content, file.readBytes())
        // The last report must show the full size as both bytes read and content length, with done
        // set. The zipWithNext check requires that bytesRead never decreases between reports.
        val last = updates.last()
        assertEquals(Triple(content.size.toLong(), content.size.toLong(), true), last)
        assertTrue(updates.zipWithNext().all { (a, b) -> a.first <= b.first })

        // test().await() waits for the Single to finish without throwing, so the 404 can be
        // asserted as a ServerError.
        val missing = DownloadUrl.asFile("$base/other/x.png", File(dir, "x.png")).test().await()
        missing.assertError(DownloadUrl.ServerError::class.java)
    }

    @Test
    fun fileDownloaderReportsTheQueueAndKeepsNoPartialFile() {
        val done = CountDownLatch(1)
        val counts = java.util.Collections.synchronizedList(mutableListOf<Int>())
        // The notifier receives start with the number of downloads, then queueUpdate with the
        // number left, then finished, which releases the latch.
        FileDownloader.setNotifier(object : FileDownloader.Notification() {
            override fun start(downloads: Int) { counts += downloads }
            override fun queueUpdate(queue: Int) { counts += queue }
            override fun finished() = done.countDown()
        })
        val good = File(dir, "routes/a.png")
        val bad = File(dir, "routes/b.png")
        FileDownloader.downloadFiles(listOf(FileDownloader.Download("$base/media/a.png", good), FileDownloader.Download("$base/gone/b.png", bad)))
        assertTrue(done.await(10, TimeUnit.SECONDS))
        assertArrayEquals(content, good.readBytes())
        // Neither the target file nor its ".part" companion may remain for the download that got a
        // 404.
        assertFalse(bad.exists() || File(bad.path + ".part").exists())
        // With two downloads the counts are 2 at start, 1 after the first one ends and 0 after the
        // second. The failed download still leaves the queue.
        assertEquals(listOf(2, 1, 0), counts.toList())
    }
}
