/*
 * Coroutine body that runs IntentRouter.handleNotifications unless the device is on API 33 or
 * later and POST_NOTIFICATIONS is already granted. It then makes sure controller.notifyInfo holds
 * a ScreenSlot. invoke builds a fresh instance through create and runs invokeSuspend on it
 * directly, so the work completes before invoke returns.
 */
package app.startup;

import android.content.pm.PackageManager;
import android.os.Build;

import app.webview.WebViewController;

import app.intent.IntentRouter;

import app.webview.ScreenSlot;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import androidx.core.content.ContextCompat;

public final class NotificationPermissionCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
	public final WebViewController controller;

	public NotificationPermissionCoroutine(WebViewController controller, Continuation completion) {
		super(2, completion);
		this.controller = controller;
	}

	@Override
	public final Object invokeSuspend(Object $result) {
		ResultKt.throwOnFailure($result);
		// POST_NOTIFICATIONS is a runtime permission only from API 33; below that, the else branch
		// calls the handler whatever the check returned.
		if (ContextCompat.checkSelfPermission(controller.appContext, "android.permission.POST_NOTIFICATIONS") != PackageManager.PERMISSION_GRANTED && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			IntentRouter.handleNotifications(controller);
		} else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
			IntentRouter.handleNotifications(controller);
		}

		// An existing notifyInfo is kept; only null is replaced.
		if (controller.notifyInfo == null) {
			controller.notifyInfo = new ScreenSlot();
		}

		return Unit.INSTANCE;
	}

	@Override
	public final Continuation create(Object value, Continuation continuation) {
		return new NotificationPermissionCoroutine(controller, continuation);
	}

	@Override
	public final Object invoke(Object p1, Object p2) {
		NotificationPermissionCoroutine coroutine = (NotificationPermissionCoroutine) this.create(p1, (Continuation) p2);
		Unit unit = Unit.INSTANCE;
		coroutine.invokeSuspend(unit);
		return unit;
	}
}
