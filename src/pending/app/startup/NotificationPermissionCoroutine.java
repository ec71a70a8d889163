package app.startup;

import android.os.Build;

import app.webview.WebViewController;

import app.intent.IntentRouter;

import app.webview.ScreenSlot;

import ui.ComposeUtils;

import v1.d_2;

/**
 * Coroutine that routes notification handling and makes sure a notify slot exists.
 */
public final class NotificationPermissionCoroutine extends Oa.i_2 implements Xa.e_2 {
	public final WebViewController tab;

	public NotificationPermissionCoroutine(WebViewController tab, Ma.c_2 completion) {
		this.tab = tab;
		super(2, completion);
	}

	@Override
	public final Object invokeSuspend(Object $result) {
		Na.a_2 suspended = Na.a_2.COROUTINE_SUSPENDED;
		ComposeUtils.checkResult($result);
		WebViewController controller = tab;
		// On API 33 and later, handling runs only while POST_NOTIFICATIONS is not granted.
		if (d_2.a(controller.context, "android.permission.POST_NOTIFICATIONS") != 0 && Build.VERSION.SDK_INT >= 33) {
			IntentRouter.handleNotifications(controller);
		} else if (Build.VERSION.SDK_INT < 33) {
			IntentRouter.handleNotifications(controller);
		}

		// Creates the slot only once; an existing slot is kept.
		if (controller.notifyInfo == null) {
			ScreenSlot toast = new ScreenSlot();
			controller.notifyInfo = toast;
		}

		return Ha.D_2.a;
	}

	@Override
	public final Ma.c_2 create(Object value, Ma.c_2 continuation) {
		return new NotificationPermissionCoroutine(tab, continuation);
	}

	@Override
	public final Object invoke(Object p1, Object p2) {
		NotificationPermissionCoroutine coroutine = (NotificationPermissionCoroutine) this.create((ib.w_2) p1, (Ma.c_2) p2);
		Ha.D_2 unit = Ha.D_2.a;
		coroutine.invokeSuspend(unit);
		return unit;
	}
}
