/*
 * Draws one of two button labels through j1_2.b, picked by kind. Kind 0 shows
 * updateInfo.updateButtonText, or "Update now" when it is null. Any other kind shows
 * laterButtonText, or "Later", in gray #A2A2A2.
 */
package app.startup

import S.j1_2
import android.graphics.Color
import app.config.UpdateInfo

class UpdateButtonLabel(
    private val kind: Int,
    val updateInfo: UpdateInfo,
) : Function3<Any?, Any?, Any?, Any?> {
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? {
        val composer = p2 as V.G_2
        val changed = p3 as Int
        when (kind) {
            0 -> {
                if (composer.O(changed and 1, (changed and 0x11) != 16)) {
                    val label = updateInfo.updateButtonText
                    // Only null falls back; an empty updateButtonText draws an empty label.
                    j1_2.b(label ?: "Update now", null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 262142)
                } else {
                    composer.R()
                }
            }
            else -> {
                // Every kind other than 0 lands here, not only 1.
                if (composer.O(changed and 1, (changed and 0x11) != 16)) {
                    val label = updateInfo.laterButtonText
                    j1_2.b(
                        label ?: "Later", null, t0.y_2.b(Color.parseColor("#A2A2A2")), 0L, null, 0L, null,
                        0L, 0, false, 0, 0, null, composer, 0, 0, 262138
                    )
                } else {
                    composer.R()
                }
            }
        }
        return Unit
    }
}
