/*
 * Click action that marks loading, opens the picker matching the image and media flags, starts
 * PickerCoroutine in the given scope with the sheet, controller and loading state, and then clears
 * focus. The flags are read each time the action runs, not when it is built.
 */
package app.startup;

import androidx.compose.material3.SheetState;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;
import androidx.compose.ui.focus.FocusManager;
import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function0;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;

import app.webview.WebViewController;

/**
 * Opens a picker: image only gives images, media (video) only gives videos, and otherwise any file type.
 */
public final class PickerAction implements Function0<Unit> {
    public final WebViewController controller;
    public final CoroutineScope scope;
    public final FocusManager focusManager;
    public final MutableState isLoading;
    public final State<Boolean> image;
    public final State<Boolean> media;
    public final SheetState sheetState;

    public PickerAction(WebViewController webViewController, CoroutineScope coroutineScope, FocusManager focusManager, MutableState mutableState, State<Boolean> booleanState, State<Boolean> booleanState2, SheetState sheet) {
        this.controller = webViewController;
        this.scope = coroutineScope;
        this.focusManager = focusManager;
        this.isLoading = mutableState;
        this.image = booleanState;
        this.media = booleanState2;
        this.sheetState = sheet;
    }

    @Override
    public final Unit invoke() {
        // Loading is set before the picker opens, so the state is already true when
        // PickerCoroutine starts.
        StartupKt.setFlag(this.isLoading, true);
        if (this.image.getValue() && !this.media.getValue()) {
            this.controller.getPermissionHelper().mediaPicker.launch(new String[]{"image/*"});
        } else if (!this.image.getValue() && this.media.getValue()) {
            this.controller.getPermissionHelper().mediaPicker.launch(new String[]{"video/*"});
        } else {
            this.controller.getPermissionHelper().filePicker.launch(new String[]{"*/*"});
        }
        // The launch returns without waiting, so focus is cleared while the coroutine may still be
        // running.
        BuildersKt.launch(this.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new PickerCoroutine(this.sheetState, this.controller, this.isLoading, null));
        // The focus is cleared after the coroutine launches.
        this.focusManager.clearFocus(true);
        return Unit.INSTANCE;
    }
}
