package app.webview;

import app.callbacks.SwitchCallback;
import app.config.AppConfig;
import app.config.NavItems;
import app.config.SecondaryNavConfig;
import app.loader.PageLoader;
import app.state.LifecycleOwnerRef;
import app.ui.Holder;

import com.evrodex.MainActivity;

import java.util.List;

public final class LiveDataCollector extends Oa.i_2 implements Xa.e_2 {


    public final Holder host;
    public final V.e0_2 state;

    @Override
    public final Ma.c_2 create(Object obj, Ma.c_2 continuation) {

        return new LiveDataCollector(this.host, this.state, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        LiveDataCollector liveDataCollector = (LiveDataCollector) create((ib.w_2) obj, (Ma.c_2) obj2);
        Ha.D_2 unit = Ha.D_2.a;
        liveDataCollector.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        Na.a_2 coroutineSingletons = Na.a_2.COROUTINE_SUSPENDED;
        D5.a_2.K(obj);
        // Requires host.first to be a WebViewController.
        WebViewController controller = (WebViewController) this.host.first;
        NavItems navItems;
        SecondaryNavConfig secondaryNavigation;
        SecondaryNavConfig secondaryNavigation2;
        NavItems listHolder;
        List items;
        AppConfig appConfig = controller.getAppConfig();
        // Reads the configuration again at each level; any missing level skips observing the
        // secondary navigation.
        if (appConfig != null && (secondaryNavigation = appConfig.SECONDARY_NAVIGATION) != null) {
            navItems = secondaryNavigation.navItems;
        } else {
            navItems = null;
        }
        if (navItems != null) {
            AppConfig appConfig2 = controller.getAppConfig();
            if (appConfig2 != null && (secondaryNavigation2 = appConfig2.SECONDARY_NAVIGATION) != null && (listHolder = secondaryNavigation2.navItems) != null) {
                items = listHolder.entries;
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
                            // An empty item list is treated the same as a missing one, and nothing
                            // is observed.
                            if (navItemsList != null && !navItemsList.isEmpty()) {
                                AppConfig appConfig4 = controller.getAppConfig();
                                if (appConfig4 != null) {
                                    SecondaryNavConfig secondaryNav2 = appConfig4.SECONDARY_NAVIGATION;
                                    if (secondaryNav2 != null) {
                                        NavItems navItems3 = secondaryNav2.navItems;
                                    }
                                }
                                // The secondary navigation observer is attached only when the
                                // lifecycle owner and its live data both exist.
                                LifecycleOwnerRef lifecycleHelper = controller.lifecycleOwner;
                                if (lifecycleHelper != null) {
                                    androidx.lifecycle.G_2 g = lifecycleHelper.liveData;
                                    if (g != null) {
                                        MainActivity mainActivity = controller.hostActivity;
                                        V.e0_2 state = this.state;
                                        SwitchCallback switchCallback = new SwitchCallback(21, this.host, state);
                                        ForwardingObserver observer = new ForwardingObserver(switchCallback, 1);
                                        // The observer is tied to the host activity lifecycle.
                                        g.e(mainActivity, observer);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Page observation does not depend on the navigation checks above.
        PageLoader pageLoader = controller.pageLoader;
        if (pageLoader != null) {
            androidx.lifecycle.G_2 g2 = pageLoader.pageLiveData;
            if (g2 != null) {
                MainActivity mainActivity = controller.hostActivity;
                EventDispatcher host = new EventDispatcher(this.host, 1);
                ForwardingObserver observer2 = new ForwardingObserver(host, 1);
                g2.e(mainActivity, observer2);
            }
        }

        return Ha.D_2.a;
    }

    public LiveDataCollector(Holder holder, V.e0_2 state, Ma.c_2 continuation) {
        super(2, continuation);
        this.host = holder;
        this.state = state;
    }

}
