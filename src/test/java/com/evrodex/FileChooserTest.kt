package com.evrodex

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import android.webkit.PermissionRequest
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.core.content.FileProvider
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class FileChooserTest {
    private val site = "https://a.test/"
    /**
     * One second of looper time after each step lets the sheet's dialog and its state settle.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

    /** The page's `<input type=file>`: its answers land in [answers] (null: nothing chosen). */
    private class Input(val accept: String, val capture: Boolean) : WebChromeClient.FileChooserParams() {
        val answers = mutableListOf<List<Uri>?>()
        // A null answer is recorded as a null entry, so "nothing chosen" differs from "not
        // answered yet" (an empty list).
        val callback = ValueCallback<Array<Uri>> { answers.add(it?.toList()) }
        override fun getMode() = MODE_OPEN
        override fun getAcceptTypes() = arrayOf(accept)
        override fun isCaptureEnabled() = capture
        override fun getTitle(): CharSequence? = null
        override fun getFilenameHint(): String? = null
        override fun createIntent(): Intent = Intent(Intent.ACTION_GET_CONTENT)
    }

    private fun choose(activity: MainActivity, input: Input) {
        val webView = activity.dataObject.webView!!
        // onShowFileChooser must return true, claiming the callback for the app.
        assertTrue(shadowOf(webView).webChromeClient.onShowFileChooser(webView, input.callback, input))
        idle()
    }

    private fun composeRoot(view: View): RootForTest? = view as? RootForTest
        ?: (view as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { composeRoot(g.getChildAt(it)) } }

    /**
     * Matches on text or content description, depth-first; the first match is returned.
     */
    private fun find(node: SemanticsNode, label: String): SemanticsNode? =
        node.takeIf { n ->
            n.config.getOrNull(SemanticsProperties.Text)?.any { it.text == label } == true ||
                n.config.getOrNull(SemanticsProperties.ContentDescription)?.contains(label) == true
        } ?: node.children.firstNotNullOfOrNull { find(it, label) }

    private fun sheetNode(label: String): SemanticsNode? {
        // The sheet lives in a dialog window, so its compose root is searched there rather than in
        // the activity.
        val root = composeRoot(ShadowDialog.getLatestDialog().window!!.decorView)!!
        return find(root.semanticsOwner.unmergedRootSemanticsNode, label)
    }

    /** Taps the sheet's button labelled [label]. */
    private fun tap(label: String) {
        var node = sheetNode(label)
        // Climbs to the clickable ancestor; node!! fails when the label is not on the sheet.
        while (node != null && node.config.getOrNull(SemanticsActions.OnClick) == null) node = node.parent
        node!!.config[SemanticsActions.OnClick].action!!.invoke()
        idle()
    }

    @Test
    fun captureInputShowsTheSheetAndDismissAnswersNull() {
        val activity = launch("""{"websiteLink":"$site"}""")
        val input = Input("image/*", capture = true)
        choose(activity, input)
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        assertTrue(sheetNode("Choose an action") != null)

        tap("Dismiss")
        // Dismissing answers exactly once, with null, and hides the sheet.
        assertEquals(listOf<List<Uri>?>(null), input.answers)
        assertEquals(false, activity.dataObject.permissionHelper.sheetVisible.value)
    }

    @Test
    fun pickerOpensTheDocumentsForTheInputTypeAndAnswersThePickedUri() {
        val activity = launch("""{"websiteLink":"$site"}""")
        val input = Input("video/*", capture = false)
        choose(activity, input)
        val started = shadowOf(activity).nextStartedActivityForResult
        // The app starts its own OPEN_DOCUMENT intent with the accept type as EXTRA_MIME_TYPES,
        // not the intent from createIntent.
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, started.intent.action)
        assertArrayEquals(arrayOf("video/*"), started.intent.getStringArrayExtra(Intent.EXTRA_MIME_TYPES))

        val picked = Uri.parse("content://media/video/7")
        // The picked result reaches the page once, as a one-element list.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, Intent().setData(picked))
        assertEquals(listOf(listOf(picked)), input.answers)
    }

    @Test
    fun photoAsksForTheCameraFirstThenStartsTheCapture() {
        // FileProvider keeps the roots of the first sandbox that used it (another test's data dir).
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
        val activity = launch("""{"websiteLink":"$site"}""")
        val input = Input("image/*", capture = true)
        choose(activity, input)
        tap("Photo")
        val asked = shadowOf(activity).lastRequestedPermission
        // The camera is asked for before any capture starts.
        assertArrayEquals(arrayOf(Manifest.permission.CAMERA), asked.requestedPermissions)

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        // A result of 0 is PERMISSION_GRANTED.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(0))
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(activity).nextStartedActivity.action)
        // No answer yet: the capture's result is still pending.
        assertTrue(input.answers.isEmpty())
    }

    @Test
    fun audioWithoutARecorderToastsAndAnswersNull() {
        val activity = launch("""{"websiteLink":"$site"}""")
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO)
        // checkActivities(true) makes starting an activity with no handler throw, which leads to
        // the toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true)
        val input = Input("audio/*", capture = true)
        choose(activity, input)
        tap("Audio")
        assertEquals("No voice recorder application found on device.", ShadowToast.getTextOfLatestToast())
        assertEquals(listOf<List<Uri>?>(null), input.answers)
    }

    @Test
    fun pageCameraRequestIsGrantedOnceTheAppHoldsTheCamera() {
        // With AdMob data the startup keeps the chrome client that the WebView's setup installed.
        val activity = launch("""{"websiteLink":"$site","admobAds":{"data":{}}}""")
        val granted = mutableListOf<String>()
        val request = object : PermissionRequest() {
            override fun getOrigin(): Uri = Uri.parse(site)
            override fun getResources() = arrayOf(RESOURCE_VIDEO_CAPTURE)
            override fun grant(resources: Array<String>) { granted.addAll(resources) }
            override fun deny() {}
        }
        shadowOf(activity.dataObject.webView!!).webChromeClient.onPermissionRequest(request)
        // Nothing is granted while the app itself lacks the camera permission.
        assertEquals(emptyList<String>(), granted)
        val asked = shadowOf(activity).lastRequestedPermission
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(0))
        assertEquals(listOf(PermissionRequest.RESOURCE_VIDEO_CAPTURE), granted)
    }

    @Test
    fun fullscreenVideoCoversTheScreenUntilItIsLeft() {
        val activity = launch("""{"websiteLink":"$site","videoOrientation":"LANDSCAPE"}""")
        val chrome = shadowOf(activity.dataObject.webView!!).webChromeClient
        val video = View(activity)
        var hidden = false
        chrome.onShowCustomView(video, WebChromeClient.CustomViewCallback { hidden = true })
        // The video is attached directly to the decor view, and videoOrientation sets landscape.
        assertTrue(video.parent === activity.window.decorView)
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.requestedOrientation)

        chrome.onHideCustomView()
        // Leaving fullscreen detaches the view and calls the page's callback.
        assertNull(video.parent)
        assertTrue(hidden)
    }
}
