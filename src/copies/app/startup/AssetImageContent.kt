/*
 * Holds two composable bodies in one Function2 class, picked by a private kind that the public
 * constructors set from their argument order: controller first gives kind 1, path first gives kind
 * 0. Kind 0 reads a path string from assetPath. It opens that asset through the activity's
 * AssetManager, turns it into a Drawable and then a Bitmap, keeps the result with composer.h0, and
 * draws it, or a bundled drawable resource when nothing loaded. Kind 1 runs
 * ScreenComposables.ControllerEffects and emits a full-width node holding
 * ScreenComposables.MainContent. It then keeps a ControllerStateAction for the controller and
 * passes it to Sb.a_2.b. Both kinds treat invoke's first argument as the composer and the second
 * as an Int of change bits, and both return Unit.
 */
package app.startup

import android.content.res.AssetManager
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import app.webview.WebViewController
import java.io.IOException
import java.io.InputStream

class AssetImageContent private constructor(
    private val kind: Int,
    val appState: WebViewController,
    val assetPath: V.Y_2,
) : Function2<Any?, Any?, Any?> {

    /**
     * Kind 1, the main-screen body; only the parameter order separates it from the other public
     * constructor.
     */
    constructor(appState: WebViewController, assetPath: V.Y_2) : this(1, appState, assetPath)

    constructor(assetPath: V.Y_2, appState: WebViewController) : this(0, appState, assetPath)

    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?, p2: Any?): Any? {
        // Any other argument types make these casts throw ClassCastException.
        val composer = p1 as V.G_2
        val changed = p2 as Int
        when (kind) {
            0 -> {
                // The body runs only when composer.O returns true for these bits; otherwise
                // composer.R() is called and nothing is emitted.
                if (composer.O(changed and 1, (changed and 3) != 2)) {
                    val pathState = assetPath
                    val pathChanged = composer.f(pathState.value as String?)
                    var image = composer.L()
                    // The image is rebuilt only when composer.f reports a different path or
                    // composer.L returns the V.k_2.a object itself; otherwise the stored value is
                    // reused and the asset is not opened again.
                    if (pathChanged || image === V.k_2.a) {
                        if ((pathState.value as String?) != null) {
                            val curAssetPath: String = (pathState.value as String?)!!
                            val am: AssetManager = appState.activity.assets
                            var drawable: Drawable?
                            try {
                                // An empty path is never opened and counts as no drawable; for
                                // example "" leaves drawable null, so the bundled resource is
                                // drawn.
                                if (curAssetPath != "") {
                                    val stream: InputStream = am.open(curAssetPath)
                                    drawable = Drawable.createFromStream(stream, null)
                                } else {
                                    drawable = null
                                }
                            } catch (e: IOException) {
                                // A missing or unreadable asset is only logged, and drawing goes
                                // on with the fallback.
                                e.printStackTrace()
                                drawable = null
                            }
                            // A null drawable stores null; because composer.L then returns null
                            // rather than V.k_2.a, the fallback stays in use without retrying
                            // until the path changes.
                            image = if (drawable != null) {
                                val bitmap: Bitmap = C4.a_2.K(drawable)
                                y0.a_2(t0.e_2(bitmap))
                            } else {
                                null
                            }
                        } else {
                            image = null
                        }
                        composer.h0(image)
                    }
                    // Falls back to the bundled drawable when no asset image could be loaded
                    var painter: y0.c_2? = image as y0.a_2?
                    if (painter == null) {
                        // Each branch opens with its own composer.W key and closes with
                        // composer.p(false), so both keep the same pairing.
                        composer.W(-101131773)
                        painter = D5.a_2.B(2131230881, 6, composer)
                        composer.p(false)
                    } else {
                        composer.W(-101143398)
                        composer.p(false)
                    }
                    B.C_2.b(
                        painter, null,
                        q0.g_2.a(B.C_2.e(G.j0_2.c, t0.r_2.f, t0.y_2.b), N.e_2.a(3)),
                        null, K0.h_2.d, 0.0f, null, composer, 24632, 104
                    )
                } else {
                    composer.R()
                }
            }
            else -> {
                if (composer.O(changed and 1, (changed and 3) != 2)) {
                    val controller = appState
                    // The controller's effects are set up before the box node is emitted.
                    ScreenComposables.ControllerEffects(controller, composer, 0)
                    val fullWidth = G.j0_2.b(m0.i_2.l, 1.0f)
                    val boxPolicy = G.p_2.d(m0.a_2.l, false)
                    val boxHash = composer.T.hashCode()
                    val boxLocals = composer.l()
                    val materializedBox = C4.a_2.C(composer, fullWidth)
                    val nodeFactory = M0.f_2.b
                    composer.a0()
                    // composer.S picks composer.k with the node factory or composer.k0; either way
                    // the V.q_2 calls then pass policy, locals, hash and modifier, and
                    // composer.p(true) after MainContent closes the node.
                    if (composer.S) {
                        composer.k(nodeFactory)
                    } else {
                        composer.k0()
                    }
                    V.q_2.B(composer, M0.f_2.e, boxPolicy)
                    V.q_2.B(composer, M0.f_2.d, boxLocals)
                    V.q_2.B(composer, M0.f_2.f, boxHash)
                    V.q_2.x(composer, M0.f_2.g)
                    V.q_2.B(composer, M0.f_2.c, materializedBox)
                    ScreenComposables.MainContent(controller, controller.screenState, composer, 0)
                    composer.p(true)
                    val controllerChanged = composer.h(controller)
                    var stateAction = composer.L()
                    // The action is rebuilt when composer.h reports a different controller or the
                    // stored value is the V.k_2.a object; it captures the controller and assetPath
                    // with kind 1.
                    if (controllerChanged || stateAction === V.k_2.a) {
                        stateAction = ControllerStateAction(controller, assetPath, 1)
                        composer.h0(stateAction)
                    }
                    Sb.a_2.b(false, stateAction as Function0<Unit>, composer, 0)
                } else {
                    composer.R()
                }
            }
        }
        return Unit
    }
}
