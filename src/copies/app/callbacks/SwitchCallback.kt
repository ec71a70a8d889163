/*
 * Picks one of 29 behaviours, numbered 0 to 28, or a fallback for any other number, by the caseId
 * fixed at construction. The captured and argument values are also fixed at construction and are
 * cast to whatever types the chosen case needs, so a caseId paired with the wrong values fails
 * with ClassCastException, while the invoke parameter carries the per-call value. Cases 19 and 21
 * wait for a progress value of 100, match the current WebView URL against configured items with
 * ThemeUtils.findMatchingIndex, and show or hide a button or bar from the result. Case 20 routes a
 * URL string. Most cases end at the shared return Unit, while cases 3, 4, 11, 12, 13, 15 and 16
 * return a value of their own.
 */
package app.callbacks

import android.view.View
import android.webkit.WebView
import app.navbar.NavBarState
import app.regex.RegexMatcher
import app.theme.ThemeUtils
import app.webview.WebViewController
import java.util.concurrent.CancellationException
import kotlin.jvm.internal.Ref

/**
 * Implements the one-argument function type, so an instance can be passed wherever a (Any?) ->
 * Any? callback is expected, and it keeps a single caseId for its whole lifetime.
 */
class SwitchCallback(val caseId: Int, val captured: Any?, val argument: Any?) : (Any?) -> Any? {

    /**
     * All three fields are val, so invoke changes none of them and the same instance can be called
     * repeatedly; any state changes go into the objects held by captured, argument or the input.
     */
    override fun invoke(arg1: Any?): Any? {
        when (caseId) {
            // Cases 0 and 5 both call captured.b and differ only in the argument type they cast
            // to: E.j_2 here and E.h_2 in case 5.
            0 -> {
                (this.captured as E.i_2).b(this.argument as E.j_2)
            }

            1 -> {
                val drawScope = arg1 as M0.H_2
                val lineHeight = this.argument as t0.n_2
                // drawScope.b() runs before v0.d_2.p, and the trailing 0.0f, null and 60 are the
                // same as in case 2, which differs only by passing captured.f instead of captured
                // itself.
                drawScope.b()
                v0.d_2.p(drawScope, this.captured as t0.h_2, lineHeight, 0.0f, null, 60)
            }

            2 -> {
                val drawScope = arg1 as M0.H_2
                val lineHeight = this.argument as t0.n_2
                drawScope.b()
                v0.d_2.p(drawScope, (this.captured as t0.D_2).f, lineHeight, 0.0f, null, 60)
            }

            3 -> {
                val node = arg1 as B.h0_2
                val bool = node.K(this.captured as D0.c_2)
                val result = this.argument as Ref.BooleanRef
                // The flag turns true once any call has seen a true result and then stays true,
                // and the return value is its inverse. For example, flag false and bool true give
                // value 1, so the flag becomes true and this call returns false, as does every
                // later call.
                val value = if (result.element || bool) 1 else 0
                result.element = value != 0
                return (value xor 1) != 0
            }

            4 -> {
                val node = arg1 as B.h0_2
                // Same accumulate-and-invert logic as case 3, using node.P on a G0.p_2 in place of
                // node.K.
                val bool = node.P(this.captured as G0.p_2)
                val result = this.argument as Ref.BooleanRef
                val value = if (result.element || bool) 1 else 0
                result.element = value != 0
                return (value xor 1) != 0
            }

            5 -> {
                (this.captured as E.i_2).b(this.argument as E.h_2)
            }

            6 -> {
                ((this.captured as P4.d_2).m as W.e_2).l(this.argument as C.f_2)
            }

            7 -> {
                // s0.a_2.f is called with the event's a and 1.0f, and the Long it returns is read
                // as two 32-bit halves.
                val offset = s0.a_2.f((arg1 as C.y_2).a, 1.0f)
                // The orientation picks which packed half of the offset is read
                val bits = if ((this.argument as C.Q_2).V == C.y0_2.Vertical) {
                    offset and 0xffffffffL
                } else {
                    offset shr 32
                }
                // fromBits reinterprets the 32 bits as an IEEE float instead of converting the
                // integer, so a half holding 0x3F800000 yields 1.0f, not about 1.06e9.
                val value = Float.fromBits(bits.toInt())
                val state = (this.captured as T.u_2).a
                // The float passes through state.e before T.s_2.a receives it together with
                // state.n.
                T.s_2.a(state.n, state.e(value))
            }

            8 -> {
                val event = arg1 as C.y_2
                // event.b picks the second argument for s0.a_2.f: -1f when true and 1f otherwise.
                val offset3 = if (event.b) -1f else 1f
                // The orientation of argument picks 1 for Horizontal and 2 for anything else as
                // the first argument of s0.a_2.a, and the outcome goes to captured.a with a
                // leading 1.
                val value = event.a
                (this.captured as C.c1_2).a(1, s0.a_2.f(
                    if ((this.argument as C.f1_2).d == C.y0_2.Horizontal) {
                        s0.a_2.a(1, value)
                    } else {
                        s0.a_2.a(2, value)
                    }, offset3))
            }

            9 -> {
                val state = this.captured as C.L1_2
                val onDelta = this.argument as (Any?) -> Any?
                val touchDeltaX = state.e
                // The field is zeroed before onDelta runs, so the same amount is handed on only
                // once, and any amount written to state.e during onDelta is kept for a later call.
                state.e = 0f
                onDelta.invoke(touchDeltaX)
                return Unit
            }

            10 -> {
                val node = this.captured as G.X_2
                val placeable = this.argument as K0.V_2
                val scope = arg1 as K0.U_2
                // node.D chooses between K0.U_2.l and K0.U_2.h, and both receive the placeable
                // plus node.z and node.A, each converted through scope.b0.
                if (node.D) {
                    K0.U_2.l(scope, placeable, scope.b0(node.z), scope.b0(node.A))
                } else {
                    K0.U_2.h(scope, placeable, scope.b0(node.z), scope.b0(node.A))
                }
                return Unit
            }

            11 -> {
                val holder = this.captured as G.v0_2
                val view = this.argument as View
                holder.a(view)
                // holder.a(view) runs first, then a new G.u0_2 is returned with first argument 0
                // and the same holder and view, whereas case 15 passes 1.
                return G.u0_2(0, holder, view)
            }

            12 -> {
                // The result of g supplies a starting number in a and a list in b, and one output
                // pair is produced per list element.
                val prefixSum = (this.captured as J.r_2).g(arg1 as Int)
                var num = prefixSum.a
                val counts = prefixSum.b
                val placeables = ArrayList<Pair<Int, h1.a_2>>(counts.size)
                // offset is the running sum of sizes already placed and num rises by one per
                // element. For example, a = 4 with sizes 1 and 2 gives (4, b(0, 1)) and (5, b(1,
                // 2)), with each b result wrapped in h1.a_2.
                var offset = 0
                for (i in 0 until counts.size) {
                    val size = (counts[i] as J.b_2).a.toInt()
                    val constraints = (this.argument as J.l).b(offset, size)
                    placeables.add(Pair(num, h1.a_2(constraints)))
                    num++
                    offset += size
                }
                return placeables
            }

            13 -> {
                val index = arg1 as Int
                // The captured J.l serves twice: its f field, cast to J.r_2, yields keys for the
                // index, and its b(0, keys) yields the placeable handed to itemProvider.y.
                val spanLayout = (this.captured as J.l).f as J.r_2
                val keys = spanLayout.k(index)
                val placeable = (this.captured as J.l).b(0, keys)
                val itemProvider = this.argument as J.k_2
                return itemProvider.y(index, placeable, 0, keys, itemProvider.e)
            }

            14 -> {
                val unit = Unit
                val node = this.captured as K.d_2
                val parent = node.z
                if (parent != null) {
                    parent.b()
                }
                // Each reference is cleared right after use, so invoking this callback again finds
                // both null and calls neither b nor K a second time.
                node.z = null
                val owner = this.argument as K.e_2
                val continuation = owner.m
                if (continuation != null) {
                    continuation.K(unit)
                }
                owner.m = null
                return unit
            }

            15 -> {
                val saveableHolder = this.captured as K.c0_2
                // argument is passed to saveableHolder.n.i, and a G.u0_2 with first argument 1
                // wrapping the same holder and argument is returned.
                saveableHolder.n.i(this.argument)
                return G.u0_2(1, saveableHolder, this.argument)
            }

            16 -> {
                // Only the Map type itself is checked at runtime, because its key and value types
                // are erased, so mismatched entries fail later where they are read.
                return K.c0_2(this.captured as j0.f_2, arg1 as Map<String, List<Any?>>, this.argument as j0.c_2)
            }

            // captured is invoked as a two-argument function with the input's a and the b of
            // argument.y().
            17 -> {
                (this.captured as (Any?, Any?) -> Any?).invoke((arg1 as K.h0_2).a, (this.argument as unnamed.c_2).y().b)
            }

            18 -> {
                val scope = arg1 as K0.U_2
                val resetDetection = B.I_2(12, this.argument as ArrayList<*>)
                // scope.l_2 is true only while the B.I_2 built from the argument list runs on
                // scope and is set back to false right after, and captured.value is then read with
                // its result discarded.
                scope.l_2 = true
                resetDetection.invoke(scope)
                scope.l_2 = false
                (this.captured as V.Y_2<*>).value
                return Unit
            }

            19 -> {
                val num = arg1 as Int?
                val selectedIndex = this.argument as V.e0_2
                // Only acts once the reported value reaches 100
                if (num != null && num == 100) {
                    val controller = this.captured as WebViewController
                    val webView = controller.currentWebView()
                    val navigator = controller.navigator
                    val theme = controller.pendingCallbacks
                    if (webView != null) {
                        val url = webView.url
                        if (url != null) {
                            // Items come from the floating-button configuration. Labels and
                            // condition maps are built in step, one entry per item even when the
                            // item is null, whose label becomes the text null, so their indices
                            // line up.
                            val navBarItems = controller.appConfig()?.floatingButton?.items
                            val label = ArrayList<String>()
                            val iconFlags = ArrayList<HashMap<String, String>>()
                            if (navBarItems != null) {
                                for (item in navBarItems) {
                                    label.add(item?.label.toString())
                                    val conditions = item?.conditions
                                    val map = HashMap<String, String>()
                                    if (conditions != null) {
                                        for (condition in conditions) {
                                            val key = condition?.key
                                            val value = condition?.value
                                            // Conditions with a null key or value are dropped, and
                                            // a repeated key keeps its last value.
                                            if (key != null && value != null) {
                                                map.put(key, value)
                                            }
                                        }
                                    }
                                    iconFlags.add(map)
                                }
                            }
                            // The match result goes to selectedIndex.h, and the check below reads
                            // selectedIndex.g(), treating -1 as no match.
                            selectedIndex.h(ThemeUtils.findMatchingIndex(url, label, iconFlags))
                            // With no items or no match, control skips this block and reaches the
                            // false call below.
                            if (label.size != 0 && selectedIndex.g() != -1) {
                                // First pending entry that refers to the floating button
                                var floatingButton: Map<*, *>? = null
                                val iterator = theme.listIterator()
                                while (iterator.hasNext()) {
                                    val entry = iterator.next() as Map<*, *>
                                    if (entry.containsValue("floating_button")) {
                                        floatingButton = entry
                                        break
                                    }
                                }
                                // The entry's first key decides, so an entry such as {"show":
                                // "floating_button"} passes true. When entries exist but none has
                                // that value, visibility is null and only an empty pending list
                                // still passes true.
                                val visibility = floatingButton?.keys?.firstOrNull() as String?
                                if (visibility == "show" || theme.isEmpty()) {
                                    navigator!!.floatingButtonVisible.h(null, true)
                                    return Unit
                                }
                            }
                            // Reached for no items, no match, or a matching entry whose first key
                            // is not show, and a null navigator skips the call.
                            navigator?.floatingButtonVisible?.h(null, false)
                        }
                    }
                }
                return Unit
            }

            20 -> {
                // A null URL or about:blank does nothing.
                val str = arg1 as String?
                if (str != null && str != "about:blank") {
                    val controller = this.captured as WebViewController
                    val activity = controller.activity
                    // Any result but false, null included, takes the first branch, which only
                    // calls popupUrlData.k(activity). A false result first hands the argument
                    // WebView to attachWebView with true and then makes the same k call.
                    if (RegexMatcher.matches(str, controller.urlRules.allRegexHandling) != false) {
                        val lifecycleOwner = controller.lifecycleOwner
                        if (lifecycleOwner != null) {
                            lifecycleOwner.popupUrlData?.k(activity)
                        }
                    } else {
                        // When webViewContainer is null the WebView is not attached, but k is
                        // still called.
                        val container = controller.webViewContainer
                        container?.attachWebView(this.argument as WebView, true)
                        val lifecycleOwner = controller.lifecycleOwner
                        if (lifecycleOwner != null) {
                            lifecycleOwner.popupUrlData?.k(activity)
                        }
                    }
                }
                return Unit
            }

            21 -> {
                val num = arg1 as Int?
                val selectedIndex = this.argument as V.e0_2
                // Only acts once the reported value reaches 100
                if (num != null && num == 100) {
                    // captured carries two values: the controller in m and a possibly null
                    // NavBarState in n.
                    val pair = this.captured as C.r_2
                    val webViewController = pair.m as WebViewController
                    val homeTransitions = pair.n as NavBarState?
                    val webView = webViewController.currentWebView()
                    if (webView != null) {
                        val url = webView.url
                        if (url != null) {
                            // Labels and condition maps are built exactly as in case 19, but from
                            // the nav bar content items.
                            val navBarItems2 = webViewController.appConfig()?.navBar?.content?.items
                            val label = ArrayList<String>()
                            val iconFlags = ArrayList<HashMap<String, String>>()
                            if (navBarItems2 != null) {
                                for (item in navBarItems2) {
                                    label.add(item?.label.toString())
                                    val conditions = item?.conditions
                                    val map = HashMap<String, String>()
                                    if (conditions != null) {
                                        for (condition in conditions) {
                                            val key = condition?.key
                                            val value = condition?.value
                                            if (key != null && value != null) {
                                                map.put(key, value)
                                            }
                                        }
                                    }
                                    iconFlags.add(map)
                                }
                            }
                            selectedIndex.h(ThemeUtils.findMatchingIndex(url, label, iconFlags))
                            // Unlike case 19 there is no pending-entry lookup: true needs items, a
                            // match and navBarEnabled, and every other outcome passes false. A
                            // null homeTransitions or navBarVisible skips both calls.
                            if (label.size != 0 && selectedIndex.g() != -1 && webViewController.navBarEnabled) {
                                homeTransitions?.navBarVisible?.h(null, true)
                            } else {
                                homeTransitions?.navBarVisible?.h(null, false)
                            }
                        }
                    }
                }
                return Unit
            }

            22 -> {
                val layer = arg1 as t0.J_2
                val sliderState = (this.captured as S.c1_2).e.j
                val calcValue = sliderState.g()
                // The low 32 bits of layer.w are reinterpreted as a float, as in case 7.
                val len2 = Float.fromBits((0xffffffffL and layer.w).toInt())
                if (!calcValue.isNaN()) {
                    if (!len2.isNaN()) {
                        // NaN in either value or a zero len2 skips all three layer calls, so the
                        // division below never runs with a zero divisor.
                        if (len2 != 0f) {
                            // The result of argument.d() is taken as a Number and converted to
                            // Float, then both S.r0_2 calls receive it with the layer.
                            val len = ((this.argument as z.c_2).d() as Number).toFloat()
                            layer.e(S.r0_2.d(layer, len))
                            layer.f(S.r0_2.e(layer, len))
                            // For example, calcValue 50 and len2 100 give (50 + 100) / 100 = 1.5
                            // as the second argument, with 0.5f as the first.
                            layer.h(t0.y_2.g(0.5f, (calcValue + len2) / len2))
                        }
                    }
                }
                return Unit
            }

            23 -> {
                val semantics = arg1 as T0.x_2
                // Three values go into semantics in order: 1.0f under T0.t_2.u, the captured
                // string through T0.v_2.a, and a T0.a_2 wrapping argument as a no-argument
                // function under T0.l.b.
                semantics.a(T0.t_2.u, 1.0f)
                T0.v_2.a(semantics, this.captured as String)
                semantics.a(T0.l.b, T0.a_2(null, Ab.o_2(2, this.argument as () -> Any?)))
            }

            // A G.F_2 built from argument first and the input second replaces captured.a.value.
            24 -> {
                (this.captured as T.V_2).a.value = G.F_2(this.argument as G.t0_2, arg1 as G.t0_2)
            }

            25 -> {
                // The input and argument are wrapped in T.J_2 with a null third value and passed
                // to ib.y_2.u along with captured, two nulls and 3.
                ib.y_2.u(this.captured as ib.w_2, null, null, T.J_2(arg1 as r0.u_2, this.argument as S.v1_2, null), 3)
            }

            // Each call passes one new V.U_2, pairing the input with argument, to captured.d.add.
            26 -> {
                (this.captured as V.X_2).d.add(V.U_2(arg1, this.argument as kb.x_2))
            }

            27 -> {
                val holder = this.argument as V.X_2
                // Inputs not contained in the captured set are ignored.
                if ((this.captured as Set<*>).contains(arg1)) {
                    val states = holder.c
                    val array = holder.e
                    // The lookup yields null, a single kb.x_2 or a w.J_2 collection, and every
                    // kb.x_2 found is passed to array.a.
                    val scopes = states.g(arg1)
                    if (scopes != null) {
                        if (scopes is w.J_2<*>) {
                            val elements = scopes.b
                            val metadata = scopes.a
                            // lastIndex is metadata.size - 2, so words 0 through size - 2 are
                            // read, and an array shorter than two words reads nothing.
                            val lastIndex = metadata.size - 2
                            if (lastIndex >= 0) {
                                // Walks the slot metadata eight slots at a time and visits the occupied ones
                                var i = 0
                                while (true) {
                                    var slot = metadata[i]
                                    // The mask is 0x8080808080808080, and after the shift by 7 the
                                    // test holds only when every byte of the word has bit 7 set
                                    // and bit 0 clear; such a word is skipped whole.
                                    if (((slot.inv() shl 7) and slot and -0x7f7f7f7f7f7f7f80L) != -0x7f7f7f7f7f7f7f80L) {
                                        // count is 8 while i is below lastIndex and 7 when i
                                        // equals lastIndex, because (i - lastIndex).inv() has its
                                        // top bit set only when i - lastIndex is zero or more.
                                        val count = 8 - ((i - lastIndex).inv() ushr 31)
                                        for (j in 0 until count) {
                                            // A byte below 128 marks an occupied slot, whose
                                            // element sits at i * 8 + j, so word 1, byte 3 is
                                            // element 11, and shifting by 8 brings the next byte
                                            // down.
                                            if ((0xffL and slot) < 128L) {
                                                array.a(elements[(i shl 3) + j] as kb.x_2)
                                            }
                                            slot = slot shr 8
                                        }
                                        // Only the last word yields a count other than 8, so this
                                        // break ends the walk right after it.
                                        if (count != 8) {
                                            break
                                        }
                                    }
                                    if (i == lastIndex) {
                                        break
                                    }
                                    i++
                                }
                            }
                        } else {
                            // A value that is not a w.J_2 is handled as one kb.x_2.
                            array.a(scopes as kb.x_2)
                        }
                    }
                }
            }

            // captured.z always receives the input, and a null argument skips its a.
            28 -> {
                (this.captured as V.p_2).z(arg1)
                (this.argument as w.J_2<Any?>?)?.a(arg1)
                return Unit
            }

            else -> {
                // Any caseId outside 0 to 28, negative ones included, lands here.
                val exception = this.captured as V.z0_2
                var cause1 = this.argument as Throwable?
                var cause2 = arg1 as Throwable?
                synchronized(exception.c) {
                    // Inside the lock on exception.c, when both throwables are present and the
                    // input is not a CancellationException, argument and input go to v4.g_2.j.
                    // Only argument is stored in exception.e, so argument null with an IOException
                    // input stores null.
                    if (cause1 != null) {
                        if (cause2 != null) {
                            if (cause2 is CancellationException) {
                                cause2 = null
                            }
                            if (cause2 != null) {
                                v4.g_2.j(cause1, cause2)
                            }
                        }
                    } else {
                        cause1 = null
                    }
                    exception.e = cause1
                    // V.t0_2.ShutDown goes to exception.u.h after e is written, still inside the
                    // same lock.
                    exception.u.h(null, V.t0_2.ShutDown)
                }
                return Unit
            }
        }
        return Unit
    }
}
