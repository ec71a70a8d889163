/*
 * Suspend lambda that registers two LiveData observers for the WebViewController in a Holder's
 * primary slot. The progress observer is added only when the secondary navigation config has a
 * non-empty item list and the lifecycle owner offers progress data. The page-configuration
 * observer is added whenever a page loader exists. Both observers are bound to the host activity's
 * lifecycle, and each run of the coroutine creates new observer objects, so running it twice
 * registers everything twice.
 */
package app.webview;

import androidx.compose.runtime.MutableIntState;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

import app.callbacks.SwitchCallback;
import app.config.AppConfig;
import app.config.NavItems;
import app.config.SecondaryNavConfig;
import app.host.LifecycleOwnerRef;
import app.ui.Holder;

import com.evrodex.MainActivity;

import java.util.List;

public final class LiveDataCollector extends SuspendLambda implements Function2<Object, Object, Object> {


    public final Holder host;
    public final MutableIntState state;

    @Override
    public final Continuation create(Object value, Continuation continuation) {

        return new LiveDataCollector(this.host, this.state, continuation);
    }

    @Override
    public final Object invoke(Object value, Object continuation) {
        // invoke runs the new copy at once and returns Unit whatever invokeSuspend gives back.
        LiveDataCollector liveDataCollector = (LiveDataCollector) create((CoroutineScope) value, (Continuation) continuation);
        Unit unit = Unit.INSTANCE;
        liveDataCollector.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object value) {
        ResultKt.throwOnFailure(value);
        // The primary slot must hold a WebViewController, or the cast throws.
        WebViewController controller = (WebViewController) this.host.getPrimary();
        NavItems navItems;
        SecondaryNavConfig secondaryNavigation;
        SecondaryNavConfig secondaryNavigation2;
        NavItems navItemsHolder;
        List items;
        AppConfig appConfig = controller.getAppConfig();
        // A missing config or missing secondary navigation gives null, which skips the progress
        // observer.
        if (appConfig != null && (secondaryNavigation = appConfig.SECONDARY_NAVIGATION) != null) {
            navItems = secondaryNavigation.navItems;
        } else {
            navItems = null;
        }
        if (navItems != null) {
            AppConfig appConfig2 = controller.getAppConfig();
            // The config is read again at each level instead of being cached, so every read must
            // pass its own null check.
            if (appConfig2 != null && (secondaryNavigation2 = appConfig2.SECONDARY_NAVIGATION) != null && (navItemsHolder = secondaryNavigation2.navItems) != null) {
                items = navItemsHolder.entries;
            } else {
                items = null;
            }
            if (items != null) {
                AppConfig appConfig3 = controller.getAppConfig();
                if (appConfig3 != null) {
                    SecondaryNavConfig secondaryNav = appConfig3.SECONDARY_NAVIGATION;
                    if (secondaryNav != null) {
                        NavItems navItems2 = secondaryNav.navItems;
                        if (navItems2 != null) {
                            List navItemsList = navItems2.entries;
                            // An empty item list also skips the observer. For example, secondary
                            // navigation with zero entries adds only the page-configuration
                            // observer below.
                            if (navItemsList != null && !navItemsList.isEmpty()) {
                                LifecycleOwnerRef lifecycleOwner = controller.lifecycleOwner;
                                if (lifecycleOwner != null) {
                                    // A lifecycle owner without progress data skips registration
                                    // without error.
                                    androidx.lifecycle.LiveData liveData = lifecycleOwner.getProgressData();
                                    if (liveData != null) {
                                        MainActivity mainActivity = controller.getHostActivity();
                                        // Code 21 selects the SwitchCallback branch, which gets
                                        // the holder and the int state; FunctionObserver code 1
                                        // wraps it.
                                        SwitchCallback switchCallback = new SwitchCallback(21, this.host, this.state);
                                        FunctionObserver observer = new FunctionObserver(switchCallback, 1);
                                        // Observing with the activity as owner means updates
                                        // arrive only while it is started, and the observer is
                                        // removed when it is destroyed.
                                        liveData.observe(mainActivity, observer);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Page observation does not depend on the navigation checks above: configuration changes
        // reach the bar state in the holder's second slot (EventDispatcher 1).
        app.page.PageLoader pageLoader = controller.getPageLoader();
        // With no page loader, only the navigation check decides whether anything is observed.
        if (pageLoader != null) {
            pageLoader.configuration.observe(controller.getHostActivity(), new FunctionObserver(new EventDispatcher(this.host, 1), 1));
        }
        return Unit.INSTANCE;
    }

    public LiveDataCollector(Holder holder, MutableIntState state, Continuation continuation) {
        super(2, continuation);
        this.host = holder;
        this.state = state;
    }

}
