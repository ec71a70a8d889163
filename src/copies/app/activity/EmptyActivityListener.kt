/*
 * Implements ActivityListener with both callbacks left empty, so neither event does anything.
 */
package app.activity

import android.app.Activity

class EmptyActivityListener : ActivityListener {
    override fun onActivityStopped(activity: Activity) {
    }

    override fun onActivityAvailable(activity: Activity) {
    }
}
