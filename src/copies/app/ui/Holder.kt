/*
 * Holder packs many unrelated small roles into one class. Each constructor sets typeTag, and
 * typeTag decides what primary and secondary hold. Each method casts the slots to the types its
 * role needs, so calling a method on a Holder built for another role fails with
 * ClassCastException. The roles cover a Compose bottom navigation bar, lazy-layout slot reuse,
 * batched layout position callbacks, fullscreen handling around a WebViewController, extractor and
 * primitive registration, HTTP exchange streams, SQL binding, typeface callbacks, animated offsets
 * and JSON escaping. Some methods keep working state in the slots between calls.
 */
package app.ui

import app.anim.AnimationState
import app.anim.AnimationVector
import app.anim.Animations
import app.bottombar.BottomBarState
import app.collection.ObjectIntMap
import app.collection.ObjectList
import app.collection.ObjectVector
import app.common.HostCallbacks
import app.config.NavItemsResult
import app.crypto.PrimitiveConstructor
import app.crypto.PrimitiveConstructorIndex
import app.crypto.PrimitiveRegistry
import app.display.DisplayCutouts
import app.dispatch3.ResultCallback
import app.extension.ExtensionLoader
import app.extractor.Extractor
import app.font.FailureCallbackRunnable
import app.font.FontExecutor
import app.font.FontResult
import app.font.TypefaceCallbackRunnable
import app.foundation.DeferredAction
import app.graphics.InsetsCompat
import app.http.Connection
import app.http.ExchangeSink
import app.http.ExchangeSource
import app.insets.InsetsController
import app.io.ByteOptions
import app.io.ByteSequence
import app.io.DataBuffer
import app.io.DataChannel
import app.io.DataSink
import app.io.DataSource
import app.json.JsonEscapes
import app.layout.SlotIdSet
import app.layout.SlotReusePolicy
import app.lazy.AnimateOffsetTask
import app.lazy.ItemContentFactory
import app.lazy.ScrollThresholds
import app.lazyvalue.LazyFactory
import app.measure.IntervalList
import app.media.MediaBox
import app.media.ParseException
import app.media.ParsedBox
import app.modifier.ModifierNode
import app.node.DelegatingNode
import app.node.LayoutNode
import app.node.LayoutState
import app.node.NodeOrder
import app.node.NodeTraversal
import app.node.PositionAwareNode
import app.primitives.PrimitiveType
import app.query.QueryBinder
import app.runtime.ComposerKeys
import app.runtime.Effects
import app.runtime.GroupComposer
import app.runtime.IntState
import app.runtime.StateValue
import app.selection.SelectionHandle
import app.selection.SelectionMode
import app.selection.SelectionOwner
import app.snapshot.Snapshots
import app.sqlite.SqlProgram
import app.sqlite.SqlQuery
import app.state.AppState
import app.systembars.SystemBarsImpl
import app.tasks.TaskJob
import app.tasks.TaskScope
import app.tasks.Tasks
import app.text.FontRequestCallback
import app.textinput.InputState
import app.textinput.InputStateWatcher
import app.timing.TimeSource
import app.transport.Transport
import app.unit.ScreenDensity
import app.viewcompat.ViewInsets
import app.webview.FunctionObserver
import app.webview.InsetsRunnable
import app.webview.ItemClickHandler
import app.webview.ProcessCoroutine
import app.webview.SelectionResetEffect
import app.webview.WebViewController
import app.webview.WindowFlagsAction
import app.wrappers.PrimitiveWrapper
import androidx.lifecycle.lifecycleScope
import com.evrodex.MainActivity
import android.app.Activity
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.os.Build
import android.view.WindowInsetsAnimation
import app.web.support.NavigationBar
import java.io.ByteArrayOutputStream
import java.io.DataOutputStream
import java.io.IOException
import java.lang.ref.Reference
import java.lang.ref.ReferenceQueue
import java.lang.reflect.Constructor
import java.nio.ByteBuffer
import java.security.GeneralSecurityException
import java.time.Duration
import java.util.ArrayList
import java.util.HashMap
import java.util.LinkedHashMap
import java.util.concurrent.atomic.AtomicBoolean

/** Multi-purpose holder; [typeTag] selects which role the two slots play. */
class Holder : DataChannel, SqlQuery, SlotReusePolicy {
    /**
     * Fixed at construction. toString reads it to pick a format, and only tag 12 gets its own
     * format.
     */
    val typeTag: Int
    /**
     * Both slots are untyped and their content depends on typeTag. flushPending, animateOffset and
     * collectItems also overwrite them as working state.
     */
    var primary: Any? = null
    var secondary: Any? = null

    /**
     * Sets only secondary, so primary stays null.
     */
    constructor(kind: Int, o: Any?) {
        this.typeTag = kind
        secondary = o
    }

    constructor(kind: Int, o: Any?, o1: Any?) {
        this.typeTag = kind
        primary = o
        secondary = o1
    }

    /**
     * Renders the bottom navigation bar for the WebViewController in primary, using the
     * BottomBarState in secondary, which may be null. The selected index lives in a remembered
     * IntState that starts at -1, meaning no selection. The bar is drawn only when the index is
     * set, the visible flow is true and the item list is longer than the index. For example, with
     * 3 items an index of 2 draws the bar, while an index of 3 draws nothing.
     */
    fun renderComposable(i: Int, g: GroupComposer) {
        val m1 = primary as WebViewController
        val n = secondary as BottomBarState?
        g.startRestartGroup(1109456525)
        // Merges whether this Holder changed into the caller's flags, so shouldExecute can skip
        // the whole body when nothing changed.
        val i1 = (if (g.changed(this)) 4 else 2) or i
        if (g.shouldExecute(i1 and 1, (i1 and 3) != 2)) {
            // Remembered across recompositions and created only when the slot is still empty.
            var o = g.rememberedValue()
            val empty = ComposerKeys.empty
            if (o === empty) {
                o = IntState(-1)
                g.updateRememberedValue(o)
            }
            val e0 = o as IntState

            val h = n?.visible
            val visibleState: StateValue?
            if (h == null) {
                g.startReplaceGroup(2046176580)
                g.end(false)
                visibleState = null
            } else {
                g.startReplaceGroup(1035837021)
                visibleState = Effects.collectAsState(h, g)
                g.end(false)
            }

            val f = n?.items
            val itemsState: StateValue?
            if (f == null) {
                g.startReplaceGroup(2046275780)
                g.end(false)
                itemsState = null
            } else {
                g.startReplaceGroup(1035840221)
                itemsState = Effects.collectAsState(f, g)
                g.end(false)
            }

            val a1 = (itemsState?.value as NavItemsResult?)?.navItems
            val h2 = g.changed(this)
            var o1 = g.rememberedValue()
            // Recreated when this Holder changes, so the effect always holds the current holder
            // and selection state.
            if (h2 || o1 === empty) {
                o1 = SelectionResetEffect(this, e0, null)
                g.updateRememberedValue(o1)
            }
            // Keyed on the nav items, so the effect restarts whenever the item map changes.
            Effects.launchedEffect(g, o1 as Function2<*, *, *>, a1)

            if (e0.intValue() != -1 && visibleState != null && visibleState.value as Boolean) {
                // Reads the items again and treats a missing list as 0 entries, so any selection
                // with no items draws nothing.
                val size = (itemsState?.value as NavItemsResult?)?.navItems?.entries?.size ?: 0
                if (size > e0.intValue()) {
                    g.startReplaceGroup(2048797972)
                    val c1 = m1.hostActivity
                    val selected = e0.intValue()
                    val b1 = m1.mainActivity
                    val orientation = m1.activity.resources.configuration.orientation
                    val n1 = secondary as BottomBarState?
                    val h3 = g.changed(this)
                    var o2 = g.rememberedValue()
                    if (h3 || o2 === empty) {
                        o2 = ItemClickHandler(this, 0)
                        g.updateRememberedValue(o2)
                    }
                    NavigationBar.render(c1, selected, b1, orientation, n1, o2 as Function1<*, *>, g, 32768)
                } else {
                    // Every case that does not draw the bar uses this same empty group key. The
                    // end call below closes whichever replace group was opened.
                    g.startReplaceGroup(2045060085)
                }
            } else {
                g.startReplaceGroup(2045060085)
            }

            g.end(false)
        } else {
            g.skipToGroupEnd()
        }

        // Registers a restart block with the original flags, so the composition can rerun this
        // method for this Holder alone.
        g.endRestartGroup()?.block = ComposableRestarter(i, 12, this)
    }

    /**
     * Slot-reuse rule: two slot ids may share a slot when the ItemContentFactory in primary gives
     * them equal content types.
     */
    override fun equivalent(o: Any?, o1: Any?): Boolean {
        val m1 = primary as ItemContentFactory
        return m1.contentTypeOf(o) == m1.contentTypeOf(o1)
    }

    /**
     * Keeps at most seven ids per content type in h0, counting per type in the ObjectIntMap in
     * secondary. That map is cleared first, so counts never carry over from an earlier call. It
     * walks the ObjectList's linked entries from head until the Int.MAX_VALUE end marker. The next
     * index comes from the bits above the lowest 31 of each link value and is read before any
     * removal, so removing the current id does not break the walk. With nine ids of one type, the
     * first seven are counted and the last two are removed.
     */
    override fun removeStaleEntries(h0: SlotIdSet) {
        val n = secondary as ObjectIntMap
        n.clear()
        val m1 = h0.ids as ObjectList
        val b1 = m1.elements
        val c1 = m1.links
        var e1 = m1.head
        while (e1 != Int.MAX_VALUE) {
            val i = (c1[e1] shr 31 and 0x7fffffffL).toInt()
            val o = b1[e1]
            val x1 = (primary as ItemContentFactory).contentTypeOf(o)
            val d1 = n.findIndex(x1)

            var i1 = when {
                d1 >= 0 -> n.values[d1]
                else -> 0
            }
            // at most 7 slots are retained per content type
            if (i1 == 7) {
                h0.remove(o)
            } else {
                i1++
                n.put(i1, x1)
            }
            e1 = i
        }
    }

    /**
     * Tag 9: the reading side, built from the connection's transport channel.
     */
    override fun getSource(): DataSource = secondary as ExchangeSource

    /**
     * Tag 25: leaves fullscreen for the MainActivity in primary. On API 28 and 29, if the activity
     * is not locked to portrait, the cutout mode is first set to short edges. From API 30 the
     * method removes the insets listener, leaves the rest to an InsetsRunnable on the UI thread
     * and returns. Below API 30 it clears the window flags, resets and then sets the visibility,
     * and takes both bar colours from the current config, falling back to white when no controller
     * or colour is present.
     */
    fun exitFullscreen() {
        val n = secondary as WebViewController
        val m1: Activity = primary as MainActivity
        val i = Build.VERSION.SDK_INT
        if (i >= 28 && n.activity.requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT && i < 30) {
            DisplayCutouts.allowShortEdges(n.activity.window.attributes)
        }
        if (i >= 30) {
            val decorView = n.activity.window.decorView
            ViewInsets.setInsetsListener(decorView, null)
            n.activity.runOnUiThread(InsetsRunnable(this, 1))
            return
        }
        m1.window.clearFlags(1024)
        m1.window.decorView.systemUiVisibility = 0
        m1.window.decorView.systemUiVisibility = 1280
        val window = m1.window
        val statusColor = AppState.controller?.config()?.statusBarColor ?: "#FFFFFF"
        window.statusBarColor = Color.parseColor(statusColor)
        val window1 = m1.window
        val navigationColor = AppState.controller?.config()?.navigationBarColor ?: "#FFFFFF"
        window1.navigationBarColor = Color.parseColor(navigationColor)
    }

    /**
     * Tag 19: dispatches position callbacks for every layout node queued in the ObjectVector in
     * primary. Nodes are sorted with the depth comparator and copied into an array kept in
     * secondary and reused across calls; the array is at least 16 long. The vector is cleared
     * before dispatch, so nodes queued during dispatch wait for the next call.
     */
    fun flushPending() {
        val m1 = primary as ObjectVector
        m1.sortWith(NodeOrder.depthComparator)
        var n = m1.size
        var n1 = secondary as Array<LayoutNode?>?
        if (n1 == null || n1.size < n) {
            n1 = arrayOfNulls(maxOf(16, n))
        }
        // The slot is emptied while the array is in use, so a nested call allocates its own array
        // instead of overwriting this one.
        secondary = null

        for (i in 0 until n) {
            n1[i] = m1.content[i] as LayoutNode?
        }
        m1.clear()

        // Walks from the last sorted node to the first. A node whose flag was already cleared by
        // propagateLayout on an ancestor is skipped.
        n--
        while (-1 < n) {
            val f = n1[n]!!
            if (f.needsPositionDispatch) {
                propagateLayout(f)
            }
            // Cleared so the reused array holds no node reference after the call.
            n1[n] = null
            n--
        }
        // The array is stored back for the next call.
        secondary = n1
    }

    /**
     * Tag 9: the writing side, built on the same transport channel as getSource.
     */
    override fun getRegistry(): DataSink = primary as ExchangeSink

    /**
     * Binds the argument array in secondary to the program. When the array is null, null is passed
     * on as is.
     */
    override fun writeTo(e: SqlProgram) {
        QueryBinder.bind(e, secondary as Array<Any?>?)
    }

    /**
     * Tag 25: each value from the view model's fullscreen requests is handled by WindowFlagsAction
     * variant 2, observed with the main activity as owner.
     */
    fun observeLiveData() {
        val n = secondary as WebViewController
        val g = n.viewModel.fullscreenRequests
        val b1 = n.mainActivity
        val l = WindowFlagsAction(this, 2)
        g.observe(b1, FunctionObserver(l, 0))
    }

    /**
     * Tag 25: shows the system bars and starts ProcessCoroutine in the main activity's lifecycle
     * scope. It then observes page loads with WindowFlagsAction variant 1 and installs a
     * ResultCallback as the decor view's insets listener. exitFullscreen removes that listener
     * again on API 30 and up.
     */
    fun startObservers() {
        val n = secondary as WebViewController

        n.insetsController?.let { (it.impl as SystemBarsImpl).showSystemBars() }

        Tasks.launch(n.mainActivity.lifecycleScope, null, null, ProcessCoroutine(this, null), 3)

        val t = n.viewModel.pageLoads
        val b1 = n.mainActivity
        val l = WindowFlagsAction(this, 1)
        t.observe(b1, FunctionObserver(l, 0))

        val decorView = n.activity.window.decorView
        val a = ResultCallback(3, this)
        ViewInsets.setInsetsListener(decorView, a)
    }

    /**
     * Tag 25, also run by the two-argument constructor. When the display mode or config asks for
     * fullscreen, it posts an InsetsRunnable (variant 0) to the UI thread and observes the
     * bridge's change stream if there is one. Otherwise it applies only the API 28–29 short-edge
     * cutout step.
     */
    fun updateOrientationLock() {
        val n = secondary as WebViewController

        if (n.displayMode().isFullscreen() || n.config().forceFullscreen == true) {
            n.activity.runOnUiThread(InsetsRunnable(this, 0))
            n.jsBridge?.let { state ->
                state.changes?.let { changes ->
                    changes.observe(n.mainActivity, FunctionObserver(WindowFlagsAction(this, 0), 0))
                }
            }
        } else if (Build.VERSION.SDK_INT >= 28
            && n.activity.requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT && Build.VERSION.SDK_INT < 30) {
            DisplayCutouts.allowShortEdges(n.activity.window.attributes)
        }
    }

    /**
     * Tag 7: builds an Extractor from the ExtensionLoader's constructor with the given arguments,
     * or returns null when the extension class is missing. The lookup runs under the lock of the
     * AtomicBoolean in secondary. Once a ClassNotFoundException sets that flag, later calls return
     * null without looking again. Other lookup failures, and any failure of the constructor call,
     * are wrapped and rethrown.
     */
    fun createExtractor(vararg os: Any?): Extractor? {
        val n = secondary as AtomicBoolean
        var constructor: Constructor<*>?
        synchronized(n) {
            constructor = if (!n.get()) {
                try {
                    (primary as ExtensionLoader).getConstructor()
                } catch (e: ClassNotFoundException) {
                    n.set(true)
                    null
                } catch (e1: Exception) {
                    throw RuntimeException("Error instantiating extension", e1)
                }
            } else {
                null
            }
        }
        if (constructor == null) {
            return null
        }

        try {
            return constructor!!.newInstance(*os) as Extractor
        } catch (e1: Exception) {
            throw IllegalStateException("Unexpected error creating extractor", e1)
        }
    }

    /**
     * Hands the font result to the callback through the executor in secondary. A nonzero result
     * code goes to the failure runnable; zero delivers the typeface.
     */
    fun onTypefaceResult(h: FontResult) {
        val n = secondary as FontExecutor
        val m1 = primary as FontRequestCallback

        if (h.resultCode != 0) {
            n.execute(FailureCallbackRunnable(h.resultCode, 0, m1))
        } else {
            n.execute(TypefaceCallbackRunnable(0, m1, h.typeface))
        }
    }

    @Throws(GeneralSecurityException::class)
    fun registerPrimitiveConstructor(l1: PrimitiveConstructor) {
        val m1 = primary as HashMap<Any, Any>
        val m2 = PrimitiveConstructorIndex(l1.keyClass, PrimitiveType::class.java)

        if (m1.containsKey(m2)) {
            val l2 = m1[m2] as PrimitiveConstructor
            if (l2 != l1 || l1 != l2) {
                throw GeneralSecurityException(
                    "Attempt to register non-equal PrimitiveConstructor object for already existing object of type: $m2"
                )
            }
        } else {
            m1[m2] = l1
        }
    }

    @Throws(GeneralSecurityException::class)
    fun registerPrimitiveWrapper(m1: PrimitiveWrapper?) {
        val n = secondary as HashMap<Any, Any>

        if (m1 == null) {
            throw NullPointerException("wrapper must be non-null")
        }

        val c1 = m1.inputClass()

        if (n.containsKey(c1)) {
            val m2 = n[c1] as PrimitiveWrapper
            if (m2 != m1 || m1 != m2) {
                throw GeneralSecurityException(
                    "Attempt to register non-equal PrimitiveWrapper object or input class object for already existing object of type$c1"
                )
            }
        } else {
            n[c1] = m1
        }
    }

    /**
     * The number of arguments that writeTo binds; 0 when none are set.
     */
    override fun size(): Int {
        val n = secondary as Array<Any?>?
        return n?.size ?: 0
    }

    /**
     * Tag 15: cancels the running offset job, if any, and starts over from a fresh state at 0.
     */
    fun resetAnimation() {
        val m1 = primary as TaskJob?
        m1?.cancel(null)
        secondary = AnimationState(Animations.floatConverter, 0.0f, null, 60)
    }

    override fun toString(): String {
        return when (typeTag) {
            12 -> "Bounds{lower=${primary} upper=${secondary}}"
            else -> super.toString()
        }
    }

    /**
     * Tag 15: animates the offset by f in scope w and ignores values at or below the minimum
     * threshold in pixels. A running animation continues from its current value minus f, so a
     * value of 10 with f = 4 gives 6. Otherwise a new state starts at -f. The old job is cancelled
     * before the new one is launched and stored in primary.
     */
    fun animateOffset(f: Float, c: ScreenDensity, w: TaskScope) {
        if (f <= c.toPx(ScrollThresholds.minimum)) {
            return
        }
        // The current value is read with snapshot observation suspended. The previous snapshot
        // state is restored in finally, so the read is not recorded as a dependency even if
        // launching throws.
        val f0 = Snapshots.current()
        val c1 = f0?.readObserver()
        val f1 = Snapshots.enterUnobserved(f0)
        try {
            var floatValue = ((secondary as AnimationState).valueState.value as Number).toFloat()
            val m1 = primary as TaskJob?
            m1?.cancel(null)

            val n = secondary as AnimationState
            secondary = when {
                n.isRunning -> {
                    Animations.copyState(n, floatValue - f, 0.0f, 30)
                }
                else -> {
                    AnimationState(Animations.floatConverter, -f, null, 60)
                }
            }
            primary = Tasks.launch(w, null, null, AnimateOffsetTask(this, null), 3)
        } finally {
            Snapshots.restore(f0, f1, c1)
        }
    }

    /**
     * A Holder used as a named string value keeps its string in primary.
     */
    override val stringValue: String
        get() {
            return primary as String
        }

    /**
     * Each box of type 1 is parsed into secondary, so the last such box wins. When its parse
     * throws ParseException, secondary is set to null.
     */
    fun collectItems(list: ArrayList<*>) {
        for (i in 0 until list.size) {
            if ((list.get(i) as MediaBox).type == 1) {
                var s: ParsedBox? = null
                try {
                    s = ParsedBox(list.get(i) as MediaBox)
                } catch (q: ParseException) {
                }
                secondary = s
            }
        }
    }

    companion object {

        /**
         * Tag 25: posts InsetsRunnable variant 2 to the UI thread only when fullscreen is on
         * through the display mode or forced by config.
         */
        @JvmStatic
        fun postToUiThreadIfVisible(r: Holder) {
            var n = r.secondary as WebViewController
            if (n.displayMode().isFullscreen() || n.config().forceFullscreen == true) {
                n.activity.runOnUiThread(InsetsRunnable(r, 2))
            }
        }

        /**
         * Dispatches onPositioned to the position-aware modifier nodes of f and recurses into all
         * children, but only for nodes whose activeCount is above 0. Callbacks fire only when f is
         * idle, has no layout or measure pending, is not deactivated and is placed.
         * needsPositionDispatch is cleared either way, so flushPending does not visit the node
         * again.
         */
        @JvmStatic
        fun propagateLayout(f: LayoutNode) {

            if (f.activeCount > 0) {
                if (f.layoutDelegate.state == LayoutState.Idle && !f.isLayoutPending() && !f.isMeasurePending()
                    && !f.isDeactivated && f.isPlaced()) {
                    var g: ModifierNode? = f.nodes.head as ModifierNode
                    // 0x100 marks position-aware modifier nodes
                    if ((g!!.aggregateKindSet and 0x100) != 0) {
                        while (g != null) {
                            if ((g.kindSet and 0x100) != 0) {
                                var node: ModifierNode? = g
                                var stack: ObjectVector? = null
                                // Walks one node and its delegates. A single marked delegate is
                                // followed directly. With two or more, all are pushed onto a stack
                                // created on first need with capacity 16, then popped one at a
                                // time.
                                while (node != null) {
                                    if (node is PositionAwareNode) {
                                        node.onPositioned(NodeTraversal.requireCoordinator(node, 256))
                                    } else if ((node.kindSet and 0x100) != 0 && node is DelegatingNode) {
                                        var k1 = node.delegate
                                        var i1 = 0
                                        while (k1 != null) {
                                            if ((k1.kindSet and 0x100) != 0) {
                                                i1++
                                                if (i1 == 1) {
                                                    node = k1
                                                } else {
                                                    if (stack == null) {
                                                        stack = ObjectVector(arrayOfNulls<ModifierNode>(16))
                                                    }
                                                    if (node != null) {
                                                        stack.add(node)
                                                        node = null
                                                    }
                                                    stack.add(k1)
                                                }
                                            }
                                            k1 = k1.child
                                        }
                                        // With exactly one marked delegate, the walk continues
                                        // with it and never touches the stack.
                                        if (i1 == 1) {
                                            continue
                                        }
                                    }
                                    node = NodeTraversal.pop(stack)
                                }
                            }
                            // Stops once no later node in the chain carries the marker.
                            if ((g.aggregateKindSet and 0x100) == 0) {
                                break
                            }
                            g = g.child
                        }
                    }
                }
                f.needsPositionDispatch = false
                val e = f.children()
                val l = e.content
                val n = e.size
                for (i in 0 until n) {
                    propagateLayout(l[i] as LayoutNode)
                }
            }
        }

        @JvmStatic
        fun escapeJsonStrings(vararg ss: String): Holder {
            try {
                val kS = arrayOfNulls<ByteSequence>(ss.size)
                val h = DataBuffer()
                for (i in ss.indices) {
                    val s = ss[i]
                    val p = JsonEscapes.replacements
                    h.writeByte(34)
                    var i1 = 0
                    for (i2 in s.indices) {
                        val charAt = s[i2]
                        val s1 = when {
                            charAt < '\u0080' -> {
                                p[charAt.code] ?: continue
                            }
                            charAt == '\u2028' -> {
                                "\\u2028"
                            }
                            charAt == '\u2029' -> {
                                "\\u2029"
                            }
                            else -> continue
                        }
                        if (i1 < i2) {
                            h.writeRange(i1, s, i2)
                        }
                        h.writeString(s1)
                        // The next unescaped run starts just after the replaced character.
                        i1 = i2 + 1
                    }
                    if (i1 < s.length) {
                        h.writeRange(i1, s, s.length)
                    }
                    h.writeByte(34)
                    // Drops the leading byte, then reads everything left. For "ab" the stored
                    // sequence is a, b, 34, and the shared buffer is empty again before the next
                    // string.
                    h.readByte()
                    kS[i] = h.readByteString(h.size)
                }
                // The names are cloned, so later changes to the caller's array do not reach this
                // Holder.
                return Holder(24, ss.clone(), ByteOptions.of(kS))
            } catch (e1: IOException) {
                throw AssertionError(e1)
            }
        }
    }

    /**
     * Tag 3: only primary is set.
     */
    constructor(m1: HostCallbacks) {
        this.typeTag = 3
        this.primary = m1
    }

    /**
     * Tag 26: secondary is a lazy value whose factory receives this Holder, so it is built on
     * first use.
     */
    constructor(m1: MainActivity) {
        this.typeTag = 26
        this.primary = m1
        this.secondary = LazyFactory.create(DeferredAction(11, this))
    }

    /**
     * Tag 27, the form renderComposable expects: the controller in primary and a new
     * BottomBarState in secondary.
     */
    constructor(dataObject: WebViewController) {
        this.typeTag = 27
        this.primary = dataObject
        this.secondary = BottomBarState()
    }

    /**
     * Tag 25: assigns a new insets controller for the controller's window and decor view before
     * calling updateOrientationLock, so that call already sees it.
     */
    constructor(m1: MainActivity, dataObject: WebViewController) {
        this.typeTag = 25
        this.primary = m1
        this.secondary = dataObject
        val a4 = dataObject.activity
        val window = a4.window
        val decorView = a4.window.decorView
        dataObject.insetsController = InsetsController(window, decorView)
        this.updateOrientationLock()
    }

    /**
     * Builds the empty working state for tags that take no arguments. Any kind not listed gets two
     * empty IntervalLists.
     */
    constructor(kind: Int) {
        typeTag = kind
        when (kind) {
            1 -> {
                primary = ByteBuffer.allocateDirect(500)
            }
            15 -> {
                val k1 = Animations.floatConverter
                val f = 0.0f
                // Tag 15: starts at 0, with its vector made by the converter and both time values
                // set to Long.MIN_VALUE.
                secondary = AnimationState(
                    k1, f, (k1.toVector as Function1<Any?, Any?>).invoke(f) as AnimationVector,
                    Long.MIN_VALUE, Long.MIN_VALUE, false
                )
            }
            16 -> {
                primary = HashMap<Any, Any>()
                secondary = HashMap<Any, Any>()
            }
            19 -> {
                primary = ObjectVector(arrayOfNulls<LayoutNode>(16))
            }
            21 -> {
                primary = ObjectVector(arrayOfNulls<Reference<*>>(16))
                secondary = ReferenceQueue<Any>()
            }
            22 -> {
                // Tag 22: anything written through secondary lands in the byte stream in primary.
                primary = ByteArrayOutputStream(512)
                secondary = DataOutputStream(primary as ByteArrayOutputStream)
            }
            23 -> {
                primary = LinkedHashMap<Any, Any>()
                secondary = LinkedHashMap<Any, Any>()
            }
            else -> {
                primary = IntervalList(0)
                secondary = IntervalList(0)
            }
        }
    }

    constructor(m1: TimeSource, n: Duration) {
        this.typeTag = 11
        this.primary = m1
        this.secondary = n
    }

    constructor(m1: SelectionOwner, n: SelectionHandle, z: SelectionMode) {
        this.typeTag = 5
        this.primary = m1
        this.secondary = n
    }

    /**
     * Tag 16 built from a registry: both maps are copied, so registrations on this Holder leave
     * the registry's own maps unchanged.
     */
    constructor(n: PrimitiveRegistry) {
        this.typeTag = 16
        this.primary = HashMap<Any, Any>(n.constructors)
        this.secondary = HashMap<Any, Any>(n.wrappers)
    }

    constructor(m1: ItemContentFactory) {
        this.typeTag = 14
        this.primary = m1
        this.secondary = ObjectIntMap()
    }

    /**
     * Tag 9: the sink and source share the connection and the same transport channel.
     */
    constructor(h: Connection) {
        this.typeTag = 9
        this.primary = ExchangeSink(h, (h.transport as Transport).channel().sink(), -1L)
        this.secondary = ExchangeSource(h, (h.transport as Transport).channel().source(),
            -1L
        )
    }

    /**
     * Tag 12: both bounds are converted to the compat insets type, which toString prints.
     */
    constructor(bounds: WindowInsetsAnimation.Bounds) {
        this.typeTag = 12
        this.primary = InsetsCompat.fromPlatform(bounds.lowerBound)
        this.secondary = InsetsCompat.fromPlatform(bounds.upperBound)
    }

    constructor(n: InputState) {
        this.typeTag = 28
        this.secondary = n
        this.primary = InputStateWatcher(n)
    }

    /**
     * Tag 7: the flag starts false, so the first createExtractor call tries the lookup.
     */
    constructor(m1: ExtensionLoader) {
        this.typeTag = 7
        this.primary = m1
        this.secondary = AtomicBoolean(false)
    }
}
