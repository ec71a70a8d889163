package com.evrodex

import android.os.Looper
import android.os.VibratorManager
import app.webview.JsCallback
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The page's haptic feedback: the activity's Vibrator (Holder role 26) plays the asked effect. */
@RunWith(RobolectricTestRunner::class)
class HapticsTest {
    @Test
    fun longHapticVibratesTheDevice() {
        val activity = launch("""{"websiteLink":"https://a.test/","HAPTIC_FEEDBACK":{"enabled":true}}""")
        // Page messages arrive as JSON through the "WebToNativeInterface" callback, the same entry
        // the page's script uses.
        val bridge = shadowOf(activity.dataObject.webView).getJavascriptInterface("WebToNativeInterface") as JsCallback
        bridge.postMessage("""{"action":"haptic","style":"long"}""")
        // The effect is played from a task posted to the main looper, so the vibrator is only
        // running after idle.
        shadowOf(Looper.getMainLooper()).idle()
        val vibrator = shadowOf(activity.getSystemService(VibratorManager::class.java)!!.defaultVibrator)
        assertTrue(vibrator.isVibrating)
        // The "long" style plays as a 110 ms vibration.
        assertEquals(110L, vibrator.milliseconds)
    }
}
