/*
 * Composable body that lays out a bar with three parts: a row holding the title label, a column
 * listing the first menu entry's children with its selected index, and a box showing the bottom
 * navigation bar when tabs exist. Each layout node is opened and given its policy, locals, key
 * hash and modifier in the same fixed order, then closed later. The column and box are opened
 * before the row is closed. Last, navigationAction receives a ControllerAction that is cached in
 * the composer and rebuilt only when the controller changes.
 */
package app.startup;

import M0.F0_2;

import app.config.NavBarItem;
import app.config.NavBarItems;

import app.navigation.NavBarKt;

import app.webview.WebViewController;

import java.util.List;

public final class ListContent implements Xa.e_2 {
    public final long $horizontal;
    public final WebViewController $controller;
    public final String $title;
    public final boolean $compact;
    public final NavBarItems $item;
    public final Xa.c_2 $onItemClick;
    public final V.Y_2 $state$delegate;

    public ListContent(long j3, WebViewController webViewController, String str, boolean z, NavBarItems navBarItems, Xa.c_2 callback, V.Y_2 mutableState) {
        this.$horizontal = j3;
        this.$controller = webViewController;
        this.$title = str;
        this.$compact = z;
        this.$item = navBarItems;
        this.$onItemClick = callback;
        this.$state$delegate = mutableState;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        V.G_2 composer = (V.G_2) obj;
        int iIntValue = (Integer) obj2;
        // The low two bits of the changed argument feed composer.O, which decides whether to draw;
        // when it returns false the else branch calls R instead.
        boolean shouldRun = (iIntValue & 3) != 2;
        int skipBit = iIntValue & 1;
        F0_2 node = composer.a_4;
        if (composer.O(skipBit, shouldRun)) {
            G.G_2 fillWidth = G.j0_2.c;
            t0.I_2 shape = t0.y_2.b;
            m0.l barModifier = StartupKt.decorateBar(B.C_2.e(fillWidth, this.$horizontal, shape));
            // Row holding the title
            G.x_2 rowPolicy = G.v_2.a(G.g_2.e, m0.a_2.x, composer, 54);
            int iHashCode = Long.hashCode(composer.T);
            V.l0_2 locals = composer.l();
            m0.l rowModifier = C4.a_2.C(composer, barModifier);
            M0.y_2 nodeFactory = M0.f_2.b;
            composer.a0();
            // S picks between creating a node through nodeFactory and calling k0; the policy,
            // locals, key hash and modifier setters run in both cases.
            if (composer.S) {
                composer.k(nodeFactory);
            } else {
                composer.k0();
            }
            M0.e_2 setPolicy = M0.f_2.e;
            V.q_2.B(composer, setPolicy, rowPolicy);
            M0.e_2 setLocals = M0.f_2.d;
            V.q_2.B(composer, setLocals, locals);
            Integer keyHash = iHashCode;
            M0.e_2 setKeyHash = M0.f_2.f;
            V.q_2.B(composer, setKeyHash, keyHash);
            M0.d_2 applyKeyHash = M0.f_2.g;
            V.q_2.x(composer, applyKeyHash);
            M0.e_2 setModifier = M0.f_2.c;
            V.q_2.B(composer, setModifier, rowModifier);
            StartupKt.label(0, this.$title, false, composer, 48, 5);
            // Column holding the section list
            m0.l columnBase = G.y_2.a(fillWidth);
            G.x_2 columnPolicy = G.v_2.a(G.g_2.c, m0.a_2.w, composer, 0);
            int iHashCode2 = Long.hashCode(composer.T);
            V.l0_2 locals2 = composer.l();
            m0.l columnModifier = C4.a_2.C(composer, columnBase);
            composer.a0();
            if (composer.S) {
                composer.k(nodeFactory);
            } else {
                composer.k0();
            }
            V.q_2.B(composer, setPolicy, columnPolicy);
            V.q_2.B(composer, setLocals, locals2);
            // Does the key-hash set and apply steps that the row performs in two separate calls.
            B.B_2.s(iHashCode2, composer, setKeyHash, composer, applyKeyHash);
            V.q_2.B(composer, setModifier, columnModifier);
            NavBarItems navBarItems = this.$item;
            List menu = navBarItems.menu;
            NavBarItem navBarItem;
            List children;
            List list;
            // Only the first menu entry is read. A null menu, a missing first entry or null
            // children all fall back to Ia.s_2.l_2.
            if (menu != null && (navBarItem = (NavBarItem) Ia.m.v0(menu)) != null && (children = navBarItem.children) != null) {
                list = Ia.m.t0(children);
            } else {
                list = Ia.s_2.l_2;
            }
            List menu2 = navBarItems.menu;
            NavBarItem navBarItem2;
            Integer selected;
            // The selected index comes from that same first entry and stays null when there is
            // none.
            if (menu2 != null && (navBarItem2 = (NavBarItem) Ia.m.v0(menu2)) != null) {
                selected = navBarItem2.selectedIndex;
            } else {
                selected = null;
            }
            StartupKt.section(list, selected, "Top", composer, 384, 0);
            composer.p(true);
            // Box holding the bottom bar
            float bottomPadding = this.$compact ? 10 : 20;
            // bottomPadding is 10 in compact mode and 20 otherwise, and is passed as the fourth
            // float; for example compact true gives 10.
            m0.l boxBase = G.i_2.n(m0.i_2.l, 0.0F, 0.0F, 0.0F, bottomPadding, 7);
            K0.J_2 boxPolicy = G.p_2.d(m0.a_2.l, false);
            int iHashCode3 = Long.hashCode(composer.T);
            V.l0_2 locals3 = composer.l();
            m0.l boxModifier = C4.a_2.C(composer, boxBase);
            composer.a0();
            if (composer.S) {
                composer.k(nodeFactory);
            } else {
                composer.k0();
            }
            V.q_2.B(composer, setPolicy, boxPolicy);
            V.q_2.B(composer, setLocals, locals3);
            B.B_2.s(iHashCode3, composer, setKeyHash, composer, applyKeyHash);
            V.q_2.B(composer, setModifier, boxModifier);
            List tabs = navBarItems.tabs;
            // The two group keys differ by one, which keeps the null and non-null tab branches as
            // separate groups; p(false) below closes whichever was opened.
            if (tabs == null) {
                composer.W(-641455423);
            } else {
                composer.W(-641455422);
                NavBarKt.navigationBar(tabs, false, this.$onItemClick, composer, 0, 2);
            }
            // Closes the tab group, then the box, then the row. The column was already closed
            // after section, so every open call has its matching close.
            composer.p(false);
            composer.p(true);
            composer.p(true);
            WebViewController webViewController = this.$controller;
            // The cached action is replaced only when h reports a changed controller or the slot
            // holds the marker V.k_2.a. Otherwise the earlier instance is reused.
            boolean zChanged = composer.h(webViewController);
            Object action = composer.L();
            if (zChanged || action == V.k_2.a) {
                action = new ControllerAction(webViewController, this.$state$delegate, 0);
                composer.h0(action);
            }
            NavBarKt.navigationAction(false, (Xa.a_2) action, composer, 0);
        } else {
            composer.R();
        }
        return Ha.D_2.a;
    }
}
