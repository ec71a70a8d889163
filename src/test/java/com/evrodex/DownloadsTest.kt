package com.evrodex

import android.app.DownloadManager
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.util.Base64
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import app.config.ConfigStore
import app.download.FileDownloader
import app.webview.JsCallback
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.time.Duration
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class DownloadsTest {
    /**
     * The values run 0 to 250 and repeat (byte 251 is 0 again), so a truncated or shifted copy
     * fails the array comparison.
     */
    private val bytes = ByteArray(3000) { (it % 251).toByte() }
    private lateinit var server: HttpServer
    private lateinit var base: String

    @Before
    fun serve() {
        // Port 0 lets the system pick a free port; base is read from the address after start.
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { exchange ->
            val found = exchange.requestURI.path == "/files/report.pdf"
            // A 404 sends -1 as length, meaning no body; a 200 sends exactly the 3000 bytes.
            exchange.sendResponseHeaders(if (found) 200 else 404, if (found) bytes.size.toLong() else -1)
            if (found) exchange.responseBody.write(bytes)
            exchange.close()
        }
        server.start()
        base = "http://127.0.0.1:${server.address.port}"
    }

    @After
    fun stop() = server.stop(0)

    private fun config(extra: String = "") = """{"websiteLink":"https://www.example.com/"$extra}"""

    /** Runs the main looper (with its clock) until [done], while downloads run on IO threads. */
    private fun until(done: () -> Boolean) {
        // 500 rounds give up to 25 s of looper time and at least 5 s of real time before the
        // timeout.
        repeat(500) {
            if (done()) return
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            // idleFor only advances the fake clock; the real sleep lets the IO threads make
            // progress.
            Thread.sleep(10)
        }
        throw AssertionError("timed out")
    }

    private fun findRoot(view: View): ViewRootForTest? = view as? ViewRootForTest
        ?: (view as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { findRoot(g.getChildAt(it)) } }

    /**
     * The disposition carries the file name; the MIME type keeps a charset parameter and the
     * length is 0.
     */
    private fun startDownload(a: MainActivity, url: String, disposition: String) =
        shadowOf(a.dataObject.webView).downloadListener
            .onDownloadStart(url, "TestAgent", disposition, "application/pdf; charset=binary", 0)


    @Test
    fun httpDownloadSavesTheBytesInDownloadsWithBothToasts() {
        val activity = launch(config())
        startDownload(activity, "$base/files/report.pdf", "attachment; filename=\"report.pdf\"")
        val file = File(FileDownloader.downloadsDir(), "report.pdf")
        // Two toasts are shown, "File downloading" and then the result; waiting for a count of 2
        // avoids reading the first.
        until { file.exists() && ShadowToast.getTextOfLatestToast() != "File downloading" && ShadowToast.shownToastCount() == 2 }
        assertArrayEquals(bytes, file.readBytes())
        assertEquals("File downloaded successfully in Downloads folder", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun blobDownloadSavesTheDecodedBytesUnderATimestampedName() {
        val activity = launch(config())
        // A blob URL cannot be fetched natively: the app loads a javascript: URL and the page
        // answers through blobResult with a data URL.
        startDownload(activity, "blob:https://www.example.com/1b2c", "attachment; filename=\"scan.pdf\"")
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(shadowOf(activity.dataObject.webView).lastLoadedUrl.startsWith("javascript:"))
        val page = shadowOf(activity.dataObject.webView).getJavascriptInterface("WebToNativeInterface") as JsCallback
        page.blobResult("data:application/pdf;base64," + Base64.encodeToString(bytes, Base64.NO_WRAP))
        // The saved name gains an underscore and digits before the extension, as in scan_123.pdf.
        until { FileDownloader.downloadsDir().listFiles().orEmpty().any { it.name.matches(Regex("scan_\\d+\\.pdf")) } }
        val file = FileDownloader.downloadsDir().listFiles()!!.single { it.name.startsWith("scan_") }
        assertArrayEquals(bytes, file.readBytes())
    }

    @Test
    fun openFileAfterDownloadViewsTheFileFiveSecondsLater() {
        val activity = launch(config(""","openFileAfterDownload":true"""))
        startDownload(activity, "$base/files/report.pdf", "attachment; filename=\"report.pdf\"")
        until { File(FileDownloader.downloadsDir(), "report.pdf").exists() && ShadowToast.shownToastCount() == 2 }
        // The view intent is started only after five more seconds of looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        val view = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, view.action)
        // The content uri uses the com.evrodex.provider authority with the file under
        // external/Download.
        assertEquals("content://com.evrodex.provider/external/Download/report.pdf", view.data.toString())
    }

    @Test
    fun failedDownloadReportsFailureAndLeavesNoFile() {
        val activity = launch(config())
        startDownload(activity, "$base/files/missing.pdf", "attachment; filename=\"missing.pdf\"")
        until { ShadowToast.getTextOfLatestToast() == "Download failed" }
        // A 404 must leave no partial file behind.
        assertFalse(File(FileDownloader.downloadsDir(), "missing.pdf").exists())
    }

    @Test
    fun downloadWithAwaitedResultReachesThePage() {
        val activity = launch(config())
        val page = shadowOf(activity.dataObject.webView).getJavascriptInterface("WebToNativeInterface") as JsCallback
        page.postMessage("""{"action":"downloadWithResult","url":"$base/files/report.pdf"}""")
        val web = shadowOf(activity.dataObject.webView)
        until { web.lastEvaluatedJavascript?.contains("downloadResult") == true }
        // The reply JSON is cut from the first "{" to the last "}" of the evaluated script.
        val reply = web.lastEvaluatedJavascript.let { JSONObject(it.substring(it.indexOf('{'), it.lastIndexOf('}') + 1)) }
        assertEquals(true, reply.getBoolean("success"))
        assertEquals("report.pdf", reply.getString("fileName"))
    }

    @Test
    fun completionBroadcastOpensTheDownloadScreenThatListsTheFile() {
        ConfigStore.json = config()
        // The config is set before the activity is built; newIntent then delivers the url extra.
        val app = Robolectric.buildActivity(MainActivity::class.java).setup()
        val url = "$base/files/report.pdf"
        app.newIntent(Intent().putExtra("url", url))
        // The system download manager saves the file in Downloads.
        File(FileDownloader.downloadsDir().apply { mkdirs() }, "report.pdf").writeBytes(bytes)
        app.get().sendBroadcast(Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 1L))
        shadowOf(Looper.getMainLooper()).idle()
        val nav = app.get().dataObject.navController!!
        assertEquals("downloadScreen/{url}", nav.currentDestination?.route)
        // The url travels encoded inside the route argument, so it is decoded before comparing.
        assertEquals(url, URLDecoder.decode(nav.currentBackStackEntry!!.arguments!!.getString("url"), "UTF-8"))
        // 100 ms of looper time lets the screen list the files in Downloads.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        val root = app.get().window.decorView.let { findRoot(it) }!!
        fun texts(n: SemanticsNode): List<String> =
            n.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } + n.children.flatMap { texts(it) }
        assertTrue("report.pdf" in texts(root.semanticsOwner.unmergedRootSemanticsNode))
        // A tap on the screen handles the kept completion once (PointerHandler 0).
        val ctrl = app.get().dataObject
        assertNotNull(ctrl.downloadManager?.pendingIntent)
        val view = root.view
        val t = SystemClock.uptimeMillis()
        val (x, y) = view.width / 2f to view.height / 2f
        // Down and up at the centre, 50 ms apart, make one tap on the compose view.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0))
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(ctrl.downloadManager?.pendingIntent)
    }

    @Test
    fun downloadNavItemOpensTheDownloadScreen() {
        val activity = launch(config())
        activity.dataObject.webClient.handleUrl(activity.dataObject.webView!!, "w2n://download-screen")
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("downloadScreen", activity.dataObject.navController?.currentDestination?.route)
    }
}
