/*
 * Gathers twelve callback bodies behind one Callback. invoke switches on caseIndex and casts arg0
 * to arg2, and its argument p, to the types that case needs. The cases cover scroll and fling
 * animation frames, a swipe settle, a labeled semantics action, placing a node at an anchored
 * offset, lifecycle and LiveData observers, saveable registration, back stack entries, clamping an
 * animatable, and matching the loaded page URL against configured check rules. Cases that register
 * something return a disposer object holding what they registered, and the rest return
 * UnitValue.INSTANCE.
 */
package app.ui

import android.webkit.WebView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import animation.Animatable
import animation.AnimationScope
import animation.AnimationState
import animation.AnimationUtils
import app.config.CheckRule
import app.config.LinkItem
import app.config.UrlRule
import app.webview.WebViewController
import callbacks.ScopedAction
import collections.CollectionUtils
import core.UnitValue
import coroutines.Launcher
import coroutines.ScopeJob
import coroutines.TaskScope
import disposables.DisposeAction
import effects.DisposeResult
import effects.LifecycleTarget
import functions.Action
import functions.Callback
import gestures.AnchoredOffsetNode
import kotlin.jvm.internal.Ref
import layout.Placeable
import layout.PlacementScope
import livedata.StateObserver
import material.DismissState
import material.SettleCallback
import material.SettleTask
import material.SwipeState
import navhost.NavigatorState
import navigation.BackStackEntry
import nodes.LayoutNodeScope
import numbers.Rounding
import observers.EventObserver
import runtime.IntState
import runtime.MutableState
import saveable.SaveableEntry
import saveable.SaveableHolder
import semantics.LabeledAction
import semantics.SemanticsKeys
import semantics.SemanticsReceiver
import snapshots.StateList
import strings.StringHelper
import text.TextMatching
import java.util.ArrayList
import java.util.HashMap
import java.util.regex.Pattern
import java.util.concurrent.CancellationException

public final class CompositeLambda(
    @JvmField val arg0: Any?,
    @JvmField val arg1: Any?,
    @JvmField val arg2: Any?,
    @JvmField val caseIndex: Int
) : Callback {

    /**
     * Builds case 0 from the node, the job to cancel and the scroll handle.
     */
    constructor(
        node: ContentScrollNode,
        request: ScrollRequest,
        job: ScopeJob,
        handle: ScrollHandle
    ) : this(node, job, handle, 0)

    /**
     * Builds case 1 from the two float refs and the scroll consumer.
     */
    constructor(
        lastValue: Ref.FloatRef,
        scrollScope: ScrollConsumer,
        velocityLeft: Ref.FloatRef,
        fling: FlingSpec
    ) : this(lastValue, scrollScope, velocityLeft, 1)

    override fun invoke(p: Any?): Any {

        when (caseIndex) {
            0 -> {
                val node = arg0 as ContentScrollNode
                val job = arg1 as ScopeJob
                val handle = arg2 as ScrollHandle
                val floatValue = p as Float

                // The requested delta is negated unless the node scrolls in reverse, and f3 is
                // multiplied by the same sign so that it compares with floatValue in the caller's
                // direction.
                val f = if (node.reverseDirection) 1.0f else -1.0f
                val f2 = f * floatValue
                val logic = node.scrollingLogic
                val e = logic.reverseIfNeeded(logic.toOffset(f2))
                val a2 = handle.logic
                val f3 = logic.toFloat(logic.reverseIfNeeded(a2.scrollBy(a2.scrollScope, e, 1))) * f

                // Consuming less than was asked, such as 4 of 10 px, cancels the whole job with a
                // CancellationException that names both amounts.
                if (Math.abs(f3) < Math.abs(floatValue)) {
                    val s = "Scroll animation cancelled because scroll was not consumed (" + f3 + " < " +
                            floatValue + ")"
                    val e1 = CancellationException(s)
                    e1.initCause(null)
                    job.cancel(e1)
                }
                return UnitValue.INSTANCE
            }

            1 -> {
                val lastValue = arg0 as Ref.FloatRef
                val scrollScope = arg1 as ScrollConsumer
                val velocityLeft = arg2 as Ref.FloatRef
                val scope = p as AnimationScope

                // delta is how far the fling moved since the last frame, and lastValue then takes
                // the new value so the next frame measures from here.
                val delta = (scope.valueState.getValue() as Number).toFloat() - lastValue.element
                val consumed = scrollScope.scrollBy(delta)
                lastValue.element = (scope.valueState.getValue() as Number).toFloat()
                // velocityLeft is rewritten each frame with the current velocity converted back to
                // a float, so after a cancel it holds the velocity from that frame.
                velocityLeft.element =
                    ((scope.converter.fromVector as Callback).invoke(scope.velocityVector) as Number).toFloat()

                // More than half a pixel left unconsumed stops the fling. For example, a delta of
                // 12 with 11.2 consumed leaves 0.8 and cancels.
                if (Math.abs(delta - consumed) > 0.5f) {
                    scope.cancelAnimation()
                }
                return UnitValue.INSTANCE
            }

            2 -> {
                val scope = arg0 as TaskScope
                val swipeState = arg1 as SwipeState
                val onSettled = arg2 as Action
                val floatValue = p as Float

                // Starts a SettleTask for swipeState with the given float, and when that job
                // completes, SettleCallback runs with swipeState and onSettled.
                Launcher.launch(scope, null, null, SettleTask(swipeState, floatValue, null), 3)
                    .onCompletion(SettleCallback(swipeState, onSettled, 1))
                return UnitValue.INSTANCE
            }

            3 -> {
                val label = arg0 as String
                val scope = arg1 as TaskScope
                val dismissState = arg2 as DismissState
                val receiver = p as SemanticsReceiver

                val action = ScopedAction(13, scope, dismissState)
                // The receiver gets one labeled action under ACTION_KEY, and that action holds
                // scope and dismissState.
                receiver.set(SemanticsKeys.ACTION_KEY, LabeledAction(label, action))
                return UnitValue.INSTANCE
            }

            4 -> {
                val layoutScope = arg0 as LayoutNodeScope
                val node = arg1 as AnchoredOffsetNode
                val placeable = arg2 as Placeable
                val placementScope = p as PlacementScope

                // During lookahead the placeable goes to the anchor position of the target state.
                // Otherwise it goes to the state's current offset.
                val offset = if (layoutScope.isLookahead()) {
                    node.state.anchors().positionOf(node.state.targetState.getValue())
                } else {
                    node.state.requireOffset()
                }
                val orientation = node.orientation
                // Only the axis that matches the orientation gets the offset, and the other
                // coordinate is 0.
                val x = if (orientation == ScrollOrientation.Horizontal) offset else 0.0f
                val y = if (orientation != ScrollOrientation.Vertical) 0.0f else offset

                // The frame-of-reference flag is set only around this one place call.
                placementScope.frameOfReferencePlacement = true
                PlacementScope.place(placementScope, placeable, Rounding.roundToInt(x), Rounding.roundToInt(y))
                placementScope.frameOfReferencePlacement = false
                return UnitValue.INSTANCE
            }

            5 -> {
                val owner = arg0 as LifecycleOwner
                val target = arg1 as LifecycleTarget
                val onEvent = arg2 as Callback

                // The same ref goes to both the observer and the returned DisposeResult, so they
                // share one holder.
                val ref = Ref.ObjectRef<Any?>()
                val observer = EventObserver(target, ref, onEvent, 1)
                owner.lifecycle.addObserver(observer)
                return DisposeResult(owner, observer, ref, 0)
            }

            6 -> {
                val controller = arg0 as WebViewController
                val checkIndex = arg1 as IntState
                val content = arg2 as MutableState<Any?>
                val progress = p as Int?

                if (progress != null && progress == 100) {
                    val view: WebView? = controller.currentWebView()
                    val checkFlag = controller.checkFlag
                    if (view != null) {
                        val url = view.url
                        if (url != null) {
                            val rules = controller.currentConfig()?.checks?.items

                            // patterns and urlRules get one entry per check in the same order, so
                            // the same position in both refers to the same check.
                            val patterns = ArrayList<String>()
                            val urlRules = ArrayList<HashMap<String, String>>()
                            if (rules != null) {
                                val size = rules.size
                                for (i in 0 until size) {
                                    val rule = rules[i] as CheckRule?
                                    patterns.add((rule?.pattern).toString())
                                    val ruleList = (rules[i] as CheckRule?)?.urlRules
                                    val map = HashMap<String, String>()
                                    if (ruleList != null) {
                                        val ruleCount = ruleList.size
                                        for (j in 0 until ruleCount) {
                                            val ruleUrl = (ruleList[j] as UrlRule?)?.url
                                            val matchType = (ruleList[j] as UrlRule?)?.matchType
                                            // URL rules missing either the URL or the match type
                                            // are dropped, and a repeated URL keeps its last match
                                            // type.
                                            if (ruleUrl != null && matchType != null) {
                                                map.put(ruleUrl, matchType)
                                            }
                                        }
                                    }
                                    urlRules.add(map)
                                }
                            }

                            // Index of the first check whose URL rules or pattern match the page, or -1
                            val size = patterns.size
                            // After position is incremented, index is one behind it, so both name
                            // the check whose pattern was just read.
                            var index = 0
                            var position = 0
                            search@ while (true) {
                                if (position >= size) {
                                    index = -1
                                    break
                                }
                                val s = patterns[position]
                                position++
                                val next = index + 1
                                // The pattern is compiled for each check on every pass, even when
                                // a URL rule decides the match.
                                val pattern = Pattern.compile(s, 66)
                                if (!urlRules.isEmpty()) {
                                    val map = urlRules[index]
                                    // URL rules are tried before the pattern. "exact" requires the
                                    // URL to equal the key, "start" tests TextMatching.startsWith
                                    // against the key, and any other match type is ignored.
                                    for (key in CollectionUtils.toList(map.keys) as List<String>) {
                                        val matchType = map[key]
                                        if (matchType == "exact" && url == key) {
                                            break@search
                                        }
                                        if (matchType == "start") {
                                            if (TextMatching.startsWith(url, key, false)) {
                                                break@search
                                            }
                                        }
                                    }
                                }
                                // When no URL rule matched, the pattern must match the entire URL.
                                if (pattern.matcher(url).matches()) {
                                    val message = StringHelper.withNumber(index, "the check is current ")
                                    System.out.println(message)
                                    break
                                }
                                index = next
                            }

                            // index is now the first matching check, or -1 when none matched,
                            // which includes the case of no configured checks.
                            checkIndex.set(index)
                            checkFlag.update(checkIndex.get() != -1)
                            // checkFlag ends true only when a check matched and checksEnabled is
                            // set. content then takes that check's content, which must be
                            // non-null.
                            if (checkIndex.get() != -1 && controller.checksEnabled) {
                                checkFlag.update(true)
                                val currentRules = controller.currentConfig()?.checks?.items
                                val rule = currentRules!![checkIndex.get()]
                                val text = (rule!! as CheckRule).content!!
                                content.setValue(text)
                                return UnitValue.INSTANCE
                            }
                            checkFlag.update(false)
                            return UnitValue.INSTANCE
                        }
                    }
                }
                return UnitValue.INSTANCE
            }

            7 -> {
                val item = arg0 as LinkItem
                val onDone = arg1 as Action
                val onLink = arg2 as Callback

                val link = item.link
                // A null link skips onLink, but onDone runs in both cases.
                if (link != null) {
                    onLink.invoke(link)
                }
                onDone.invoke()
                return UnitValue.INSTANCE
            }

            8 -> {
                val liveData = arg0 as LiveData<Any?>
                val owner = arg1 as LifecycleOwner
                val state = arg2 as MutableState<Any?>

                val observer = StateObserver(state)
                // state is updated through StateObserver for as long as liveData delivers to it
                // under owner, and the returned DisposeAction carries liveData and the observer.
                liveData.observe(owner, observer)
                return DisposeAction(6, liveData, observer)
            }

            9 -> {
                val holder = arg0 as SaveableHolder
                val entry = arg2 as SaveableEntry

                val registries = holder.registries
                // arg1 is the key itself and may be any object. Registering the same key twice
                // throws before anything changes.
                if (registries.containsKey(arg1)) {
                    val s = "Key " + arg1 + " was used multiple times "
                    throw IllegalArgumentException(s.toString())
                }
                // Any saved state kept for the key is dropped once a live entry takes the key.
                holder.savedStates.remove(arg1)
                registries.put(arg1, entry)
                return DisposeResult(holder, arg1, entry, 1)
            }

            10 -> {
                val entries = arg0 as StateList
                val entry = arg1 as BackStackEntry
                val navigatorState = arg2 as NavigatorState

                // The entry is added at once, and the returned DisposeResult holds navigatorState,
                // the entry and the list.
                entries.add(entry)
                return DisposeResult(navigatorState, entry, entries, 2)
            }

            else -> {
                val animatable = arg0 as Animatable
                val endState = arg1 as AnimationState
                val clampingNeeded = arg2 as Ref.BooleanRef
                val scope = p as AnimationScope

                // Syncs the animatable's internal state from this frame, and then forces the value
                // back inside the bounds.
                AnimationUtils.updateState(scope, animatable.internalState)
                val e = scope.valueState
                val clamped = Animatable.clampToBounds(animatable, e.getValue())
                // A value outside the bounds ends the animation: both state holders take the
                // clamped value, and clampingNeeded records that a bound was hit.
                if (clamped != e.getValue()) {
                    animatable.internalState.valueHolder.setValue(clamped)
                    endState.valueHolder.setValue(clamped)
                    scope.cancelAnimation()
                    clampingNeeded.element = true
                }
                return UnitValue.INSTANCE
            }
        }
    }
}
