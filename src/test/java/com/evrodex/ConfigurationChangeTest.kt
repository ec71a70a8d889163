package com.evrodex

import android.content.res.Configuration
import android.os.Looper
import app.bottombar.BottomBarState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ConfigurationChangeTest {
    @Test
    fun rotationReachesTheFeatureHolderAndClearsLoading() {
        val activity = launch("""{"websiteLink":"https://a.test/"}""")
        activity.dataObject.isNotificationAllowed = false
        // Loading is set first so the final assertion shows that the rotation cleared it.
        activity.dataObject.navigator.setLoading(true)
        val landscape = Configuration(activity.resources.configuration).apply { orientation = Configuration.ORIENTATION_LANDSCAPE }
        activity.onConfigurationChanged(landscape)
        shadowOf(Looper.getMainLooper()).idle()
        // The cast fails if secondary holds anything other than a BottomBarState.
        val bar = activity.featureHolder!!.secondary as BottomBarState
        // The new orientation must reach the bar's live updates, not only the activity.
        assertEquals(Configuration.ORIENTATION_LANDSCAPE, bar.liveUpdates.value?.orientation)
        assertFalse(activity.dataObject.navigator.isLoading.value)
    }
}
