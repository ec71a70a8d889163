/*
 * Shows a short "File downloading" toast through the application context of the downloader's
 * WebViewController, run as a two-argument suspend lambda. invoke uses create to build a fresh
 * instance bound to the given continuation and runs its body at once. The body has no suspension
 * point, so it returns Unit once the toast is shown.
 */
package app.webview;

import android.widget.Toast;

import app.download.FileDownloader;
import app.util.ResultChecks;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class DownloadingToastCoroutine extends SuspendLambda implements Function2 {
    public final FileDownloader holder;

    public DownloadingToastCoroutine(FileDownloader holder, Continuation continuation) {
        super(2, continuation);
        this.holder = holder;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new DownloadingToastCoroutine(this.holder, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // The scope argument is only cast for the call; the body never reads it, and Unit is
        // passed in as the start value.
        return ((DownloadingToastCoroutine) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // A failure result handed to the resume is rethrown here, before any toast appears.
        ResultChecks.throwOnFailure(obj);
        WebViewController controller = (WebViewController) this.holder.controller;
        // The duration 0 is Toast.LENGTH_SHORT.
        Toast.makeText(controller.appContext, "File downloading", 0).show();
        return Unit.INSTANCE;
    }
}
