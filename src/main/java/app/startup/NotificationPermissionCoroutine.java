package app.startup;

import android.os.Build;

import app.webview.WebViewController;

import app.intent.IntentRouter;

import app.webview.ScreenSlot;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

import androidx.core.content.ContextCompat;

/**
 * Coroutine that routes notification handling and makes sure a notify slot exists.
 */
public final class NotificationPermissionCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
	public final WebViewController tab;

	public NotificationPermissionCoroutine(WebViewController tab, Continuation completion) {
		super(2, completion);
		this.tab = tab;
	}

	@Override
	public final Object invokeSuspend(Object $result) {
		CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
		ResultKt.throwOnFailure($result);
		WebViewController controller = tab;
		// On API 33 and later, handling runs only while POST_NOTIFICATIONS is not granted.
		if (ContextCompat.checkSelfPermission(controller.appContext, "android.permission.POST_NOTIFICATIONS") != 0 && Build.VERSION.SDK_INT >= 33) {
			IntentRouter.handleNotifications(controller);
		} else if (Build.VERSION.SDK_INT < 33) {
			IntentRouter.handleNotifications(controller);
		}

		// Creates the slot only once; an existing slot is kept.
		if (controller.notifyInfo == null) {
			ScreenSlot toast = new ScreenSlot();
			controller.notifyInfo = toast;
		}

		return Unit.INSTANCE;
	}

	@Override
	public final Continuation create(Object value, Continuation continuation) {
		return new NotificationPermissionCoroutine(tab, continuation);
	}

	@Override
	public final Object invoke(Object p1, Object p2) {
		NotificationPermissionCoroutine coroutine = (NotificationPermissionCoroutine) this.create((CoroutineScope) p1, (Continuation) p2);
		Unit unit = Unit.INSTANCE;
		coroutine.invokeSuspend(unit);
		return unit;
	}
}
