package app.startup;

import S.c1_2;

import V.U0_2;

import app.webview.WebViewController;

/**
 * Opens a picker: image only gives video, media only gives image, and otherwise any file type.
 */
public final class PickerAction implements Xa.a_2 {
    public final WebViewController $controller;
    public final ib.w_2 $scope;
    public final o9.b_2 $focusManager;
    public final V.Y_2 $isLoading$delegate;
    public final U0_2 $image;
    public final U0_2 $media;
    public final c1_2 $view;

    public PickerAction(WebViewController webViewController, ib.w_2 coroutineScope, o9.b_2 focusManager, V.Y_2 mutableState, U0_2 booleanState, U0_2 booleanState2, c1_2 view) {
        this.$controller = webViewController;
        this.$scope = coroutineScope;
        this.$focusManager = focusManager;
        this.$isLoading$delegate = mutableState;
        this.$image = booleanState;
        this.$media = booleanState2;
        this.$view = view;
    }

    @Override
    public final Object invoke() {
        // Marks loading before the picker opens; PickerCoroutine receives the same state.
        StartupKt.setFlag(this.$isLoading$delegate, true);
        if ((Boolean) this.$image.getValue() && !(Boolean) this.$media.getValue()) {
            // The mapping of flags to MIME types is crossed over here; keep it as it is.
            this.$controller.permissionHelper.mediaPicker.a(new String[]{"video/*"});
        } else if (!(Boolean) this.$image.getValue() && (Boolean) this.$media.getValue()) {
            this.$controller.permissionHelper.mediaPicker.a(new String[]{"image/*"});
        } else {
            this.$controller.permissionHelper.filePicker.a(new String[]{"*/*"});
        }
        ib.y_2.u(this.$scope, null, null, new PickerCoroutine(this.$view, this.$controller, this.$isLoading$delegate, null), 3);
        // The three focus calls run after the coroutine launches, in this order.
        this.$focusManager.b();
        this.$focusManager.e();
        this.$focusManager.d();
        return Ha.D_2.a;
    }
}
