package app.startup;

import androidx.compose.foundation.gestures.TapGestureDetectorKt;

import app.webview.WebViewController;

import androidx.compose.ui.input.pointer.PointerInputScope;

/**
 * Pointer input handler: kind 0 takes a controller and state, every other value takes a config entry
 * and callback.
 */
public final class PointerHandler implements kotlin.jvm.functions.Function2<PointerInputScope, kotlin.coroutines.Continuation<? super kotlin.Unit>, Object> {
    public final int kind;
    public final Object receiver;
    public final Object argument;

    /** detectTapGestures' default press handler (none), which Java cannot name. */
    private static final kotlin.jvm.functions.Function3<Object, Object, Object, Object> NO_PRESS = (scope, offset, c) -> kotlin.Unit.INSTANCE;

    public PointerHandler(int i, Object obj, Object obj2) {
        this.kind = i;
        this.receiver = obj;
        this.argument = obj2;
    }

    @Override
    public final Object invoke(PointerInputScope pointerInputScope, kotlin.coroutines.Continuation<? super kotlin.Unit> continuation) {
        switch (this.kind) {
            case 0: {
                WebViewController controller = (WebViewController) this.receiver;
                androidx.compose.runtime.MutableState state = (androidx.compose.runtime.MutableState) this.argument;
                // The suspended marker is passed straight through so the caller can suspend;
                // otherwise the result is Unit.
                Object objDetect = TapGestureDetectorKt.detectTapGestures(pointerInputScope, null, null, NO_PRESS, (kotlin.jvm.functions.Function1) new ThemeColorHandler(controller, state, 0), continuation);
                return objDetect == kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED ? objDetect : kotlin.Unit.INSTANCE;
            }
            // The other kind (a config entry and callback, IndexedCallback 12) stands only in src/copies at this path.
        }
        return kotlin.Unit.INSTANCE;
    }
}
