/*
 * Shows a short "File downloading" toast through the application context of the downloader's
 * WebViewController, run as a two-argument suspend lambda. create makes a new instance bound to
 * each continuation, and invoke starts it directly. The body never suspends and returns Unit once
 * the toast is shown.
 */
package app.webview;

import android.widget.Toast;

import app.download.FileDownloader;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class DownloadStartToastCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final FileDownloader holder;

    public DownloadStartToastCoroutine(FileDownloader holder, Continuation continuation) {
        super(2, continuation);
        this.holder = holder;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new DownloadStartToastCoroutine(this.holder, continuation);
    }

    @Override
    public final Object invoke(Object value, Object continuation) {
        // The scope is only cast for the call; the body does not use it.
        return ((DownloadStartToastCoroutine) create((CoroutineScope) value, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object value) {
        // A failed resume value is rethrown here, before the toast is shown.
        ResultKt.throwOnFailure(value);
        WebViewController controller = this.holder.controller;
        Toast.makeText(controller.appContext, "File downloading", Toast.LENGTH_SHORT).show();
        return Unit.INSTANCE;
    }
}
