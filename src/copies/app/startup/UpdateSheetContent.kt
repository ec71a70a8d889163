/*
 * Lays out the update sheet as a full-width column padded 16 at start, top and end, with items 8
 * apart. It holds a round badge with a 24-sized icon, the title, the gray message, a 4 gap, a
 * filled update button and a text later button. Layout nodes are emitted by hand: composer.a0,
 * then composer.k or composer.k0 depending on composer.S, then policy, locals, hash and modifier
 * through V.q_2, closed by composer.p(true). The update action is kept until the controller or the
 * activity changes, while the later action is stored once.
 */
package app.startup

import M0.F0_2
import S.j1_2
import S.w1_2
import S.x1
import android.graphics.Color
import app.actions.LaterClickAction
import app.actions.UpdateClickAction
import app.config.UpdateInfo
import app.webview.WebViewController
import com.evrodex.MainActivity

class UpdateSheetContent(
    val tintColor: Long,
    val updateInfo: UpdateInfo,
    val appState: WebViewController,
    val activity: MainActivity,
) : Function3<Any?, Any?, Any?, Any?> {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? {
        val composer = p2 as V.G_2
        val changed = p3 as Int
        // composer.O receives both the low bit and this flag; when it returns false the whole
        // sheet is skipped through composer.R.
        val shouldCompose = (changed and 0x11) != 16
        val firstBit = changed and 1
        val applierNode: F0_2 = composer.a_4
        if (composer.O(firstBit, shouldCompose)) {
            val base = m0.i_2.l
            val fullWidth = G.j0_2.b(base, 1.0f)
            val edgePadding = 16f
            // Bottom padding is 0, so only start, top and end get edgePadding.
            val columnModifier = G.i_2.m(fullWidth, edgePadding, edgePadding, edgePadding, 0f)
            val horizontalAlignment = m0.a_2.x
            val defaultArrangement = G.g_2.a
            val itemSpacing = 8f
            val columnPolicy = G.v_2.a(G.e_2(itemSpacing, true, A2.h_2(10)), horizontalAlignment, composer, 54)
            val columnHash = composer.T.hashCode()
            val columnLocals = composer.l()
            val materializedColumn = C4.a_2.C(composer, columnModifier)
            val nodeFactory = M0.f_2.b
            composer.a0()
            if (composer.S) {
                composer.k(nodeFactory)
            } else {
                composer.k0()
            }
            val setPolicy = M0.f_2.e
            V.q_2.B(composer, setPolicy, columnPolicy)
            val setLocals = M0.f_2.d
            V.q_2.B(composer, setLocals, columnLocals)
            val setHash = M0.f_2.f
            V.q_2.B(composer, setHash, columnHash)
            val updateHash = M0.f_2.g
            V.q_2.x(composer, updateHash)
            val setModifier = M0.f_2.c
            V.q_2.B(composer, setModifier, materializedColumn)

            // Round icon badge on top of the sheet
            val badgeSize = G.j0_2.e(base, 48f)
            // The same tint feeds the badge background and, unless it equals 16L, the update
            // button's container.
            val tint = tintColor
            val badgeBackground = B.C_2.e(badgeSize, t0.r_2.b(tint, 0.5f), N.e_2.a)
            val boxPolicy = G.p_2.d(m0.a_2.p, false)
            val boxHash = composer.T.hashCode()
            val boxLocals = composer.l()
            val materializedBox = C4.a_2.C(composer, badgeBackground)
            composer.a0()
            if (composer.S) {
                composer.k(nodeFactory)
            } else {
                composer.k0()
            }
            V.q_2.B(composer, setPolicy, boxPolicy)
            V.q_2.B(composer, setLocals, boxLocals)
            // B.B_2.s takes the place of the separate set-hash and update-hash calls made for the
            // column above.
            B.B_2.s(boxHash, composer, setHash, composer, updateHash)
            V.q_2.B(composer, setModifier, materializedBox)
            val icon = Z3.v_2.f(2131230887, composer, 6)
            val iconColor = t0.r_2.c
            S.H_2.a(icon, null, G.j0_2.e(base, 24f), iconColor, composer, 3504)
            // Closes the badge node only; the column stays open until the last composer.p(true).
            composer.p(true)

            val info = updateInfo
            // A null title or message still emits a text, with an empty string.
            val title: String = info.title ?: ""
            val typographyLocal = x1.a
            val titleStyle = (composer.j(typographyLocal) as w1_2).h
            j1_2.b(title, null, 0L, 0L, Z0.k_2.p, 0L, g1.k_2(3), 0L, 0, false, 0, 0, titleStyle, composer, 1572864, 0, 129982)
            val message: String = info.message ?: ""
            val messageStyle = (composer.j(typographyLocal) as w1_2).k
            j1_2.b(message, null, t0.y_2.b(Color.parseColor("#A2A2A2")), 0L, null, 0L, g1.k_2(3), 0L, 0, false, 0, 0, messageStyle, composer, 0, 0, 130042)
            val smallGap = 4f
            G.i_2.c(composer, G.j0_2.c(base, smallGap))

            val controller = appState
            val controllerChanged = composer.h(controller)
            val hostActivity = activity
            // Uses or rather than ||, so composer.h runs for both objects on every pass.
            val anyChanged = controllerChanged or composer.h(hostActivity)
            var updateClick = composer.L()
            val empty = V.k_2.a
            // Rebuilt when either input changed or the stored value is the V.k_2.a object.
            if (anyChanged || updateClick === empty) {
                updateClick = UpdateClickAction(hostActivity, controller)
                composer.h0(updateClick)
            }
            val onUpdate = updateClick as Function0<Unit>
            val buttonModifier = G.i_2.l(G.j0_2.b(base, 1.0f), 20f, 0.0f, 2)
            val defaultPadding = S.f_2.a
            val labelColor = t0.r_2.g
            val colorScheme = composer.j(S.u_2.a) as S.t_2
            var defaultColors = colorScheme.W
            // The defaults are built from the color scheme on first use and cached in
            // colorScheme.W, so later buttons reuse them.
            if (defaultColors == null) {
                defaultColors = S.e_2(
                    S.u_2.d(colorScheme, U.i_2.a),
                    S.u_2.d(colorScheme, U.i_2.j),
                    t0.r_2.b(S.u_2.d(colorScheme, U.i_2.c), U.i_2.e),
                    t0.r_2.b(S.u_2.d(colorScheme, U.i_2.f), U.i_2.g),
                )
                colorScheme.W = defaultColors
            }
            // A color value of 16L falls back to the default button colors
            val containerColor = if (tint != 16L) tint else defaultColors.a
            val contentColor = if (labelColor != 16L) labelColor else defaultColors.b
            // labelColor serves as content, disabled container and disabled content color alike;
            // for example, if labelColor is 16L those three come from defaultColors b, c and d.
            val disabledContainerColor = if (labelColor != 16L) labelColor else defaultColors.c
            val disabledContentColor = if (labelColor == 16L) defaultColors.d else labelColor
            S.F0_2.a(
                onUpdate, buttonModifier, false, null,
                S.e_2(containerColor, contentColor, disabledContainerColor, disabledContentColor), null, null,
                f0.i_2.d(704984144, UpdateButtonLabel(0, info), composer), composer, 805306416, 492
            )
            var laterClick = composer.L()
            // No input is checked here, so once stored this action is never rebuilt.
            if (laterClick === empty) {
                laterClick = LaterClickAction(29)
                composer.h0(laterClick)
            }
            S.F0_2.g(
                laterClick as Function0<Unit>, null, false, null, null,
                G.a0_2(itemSpacing, smallGap, itemSpacing, smallGap),
                f0.i_2.d(1482723427, UpdateButtonLabel(1, info), composer), composer, 805306374
            )
            // Closes the column opened at the top.
            composer.p(true)
        } else {
            composer.R()
        }
        return Unit
    }

}
