/*
 * Pointer input handler that runs A1_2.d on the given scope with a tap handler chosen by kind:
 * ThemeColorHandler for kind 0, and IndexedCallback with kind 12 for any other value.
 */
package app.startup;

import C.A1_2;

import app.config.ConfigEntry;

import app.webview.WebViewController;

import androidx.compose.ui.input.pointer.PointerInputEventHandler;

/**
 * Pointer input handler: kind 0 takes a controller and state, every other value takes a config entry
 * and callback.
 */
public final class PointerHandler implements PointerInputEventHandler {
    public final int kind;
    /**
     * Holds a WebViewController for kind 0 and a ConfigEntry otherwise, while argument likewise
     * holds a V.Y_2 or an Xa.c_2; a mismatch fails the casts in invoke.
     */
    public final Object receiver;
    public final Object argument;

    public PointerHandler(int i, Object obj, Object obj2) {
        this.kind = i;
        this.receiver = obj;
        this.argument = obj2;
    }

    @Override
    public final Object invoke(G0.t_2 pointerInputScope, Ma.c_2 continuation) {
        switch (this.kind) {
            case 0: {
                WebViewController controller = (WebViewController) this.receiver;
                V.Y_2 state = (V.Y_2) this.argument;
                Object objDetect = A1_2.d(pointerInputScope, null, new ThemeColorHandler(controller, state, 0), continuation, 7);
                // Passes the suspended marker through so the caller suspends; any other result
                // completes with Unit.
                return objDetect == Na.a_2.COROUTINE_SUSPENDED ? objDetect : Ha.D_2.a;
            }
            default: {
                ConfigEntry entry = (ConfigEntry) this.receiver;
                Xa.c_2 callback = (Xa.c_2) this.argument;
                Object objDetect2 = A1_2.d(pointerInputScope, null, new IndexedCallback(12, entry, callback), continuation, 7);
                return objDetect2 == Na.a_2.COROUTINE_SUSPENDED ? objDetect2 : Ha.D_2.a;
            }
        }
    }
}
