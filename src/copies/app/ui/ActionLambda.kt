/*
 * Bundles seven callback bodies in one class. caseIndex chooses which branch of invoke runs, and
 * arg0 to arg3 are cast to the types that branch expects, so each constructor must place its
 * captured values in the order that branch reads them. The branches drive a scroll from an
 * animation, sum measured item sizes, run a one-time action at high progress, react to orientation
 * changes, add rows to a lazy list, navigate, and step a looping transition on each frame. Every
 * branch returns UnitValue.INSTANCE, and state that outlives one call lives in the Ref and state
 * objects passed in.
 */
package app.ui

import android.content.res.Configuration
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import animation.AnimationScope
import animation.AnimationUtils
import animation.LoopingTransition
import animation.TransitionAnimation
import app.display.DisplayTask
import app.display.ListKeys
import app.display.OrientationController
import app.list.ItemRow
import app.screens.AnimationConfig
import app.screens.ScreenActions
import app.webview.WebViewController
import collections.EmptyCollection
import com.airbnb.lottie.LottieAnimationView
import composables.ComposableBlock
import core.UnitValue
import coroutines.TaskScope
import functions.Callback
import kotlin.jvm.internal.Ref
import lazylist.LazyItemInterval
import lazylist.LazyListContent
import lists.ListLayoutInfo
import measure.MeasureResultScope
import navigation.BackStackEntry
import navigation.Destination
import navigator.DestinationNavigator
import runtime.MutableState
import runtime.ValueState
import snapshots.StateList
import java.util.ArrayList

public final class ActionLambda(
    @JvmField val arg0: Any?,
    @JvmField val arg1: Any?,
    @JvmField val arg2: Any?,
    @JvmField val arg3: Any?,
    @JvmField val caseIndex: Int
) : Callback {

    /**
     * Builds the frame-stepping branch (caseIndex 6), with the float ref first because that branch
     * reads it as arg0.
     */
    constructor(
        n: MutableState<Any?>,
        o: LoopingTransition,
        m1: Ref.FloatRef,
        p: TaskScope
    ) : this(m1, n, o, p, 6)

    /**
     * Builds caseIndex 2 from the mode string, the controller and the two states o and p.
     */
    constructor(
        m1: String,
        n: WebViewController,
        view: LottieAnimationView,
        config: AnimationConfig,
        o: MutableState<Any?>,
        p: MutableState<Any?>,
        y: MutableState<Any?>
    ) : this(m1, n, o, p, 2)

    /**
     * Builds caseIndex 1, where o is the list whose size caps the counter n.
     */
    constructor(
        m1: ArrayList<Any?>,
        n: Ref.IntRef,
        o: List<*>,
        i: Int,
        p: ListLayoutInfo
    ) : this(m1, n, o, p, 1)

    /**
     * p is the per-call argument, and its type also depends on the branch, so a mismatched
     * caseIndex fails with ClassCastException.
     */
    override fun invoke(p: Any?): Any {

        if (caseIndex == 0) {

            val current = arg0 as Ref.FloatRef
            val dispatcher = arg1 as ScrollDispatcher
            val handle = arg2 as ScrollHandle
            val stopCondition = arg3 as StopCondition

            val job = p as AnimationScope

            // This is the distance the animation moved since the last frame: the animated value
            // minus the total already applied in current. For example, a value of 30 with current
            // at 22 gives f = 8.
            val f =
                (job.valueState.getValue() as Number).toFloat() - current.element

            if (!ScrollMath.isNearZero(f)) {

                // a is the part of f the dispatcher consumed. A remainder that is not near zero
                // cancels the animation and leaves current unadvanced.
                val a = dispatcher.dispatch(handle, f)

                if (!ScrollMath.isNearZero(f - a)) {
                    job.cancelAnimation()
                    return UnitValue.INSTANCE
                }

                current.element += f
            }

            // The stop condition is checked even when f was near zero, so it can end the animation
            // at the accumulated position.
            if (stopCondition.invoke(current.element) as Boolean) {
                job.cancelAnimation()
            }

            return UnitValue.INSTANCE

        } else if (caseIndex == 1) {
            val m1 = arg0 as MutableList<Any?>?
            val n = arg1 as Ref.IntRef
            val o = arg2 as List<*>
            val p1 = arg3 as ListLayoutInfo

            val scope = p as MeasureResultScope

            var position = 0

            // A null measured result counts as zero items, so 0 is appended.
            val size = scope.measured?.count() ?: 0

            for (i in 0 until size) {
                // Each size is a Long holding two 32-bit halves. A vertical list takes the lower
                // half, and any other orientation takes the upper half. For example, three
                // vertical items of 100, 50 and 30 px add up to 180.
                val sizePx = (if (p1.orientation == ScrollOrientation.Vertical) {
                    (scope.measured?.sizeAt(i) ?: 0L) and 0xffffffffL
                } else {
                    (scope.measured?.sizeAt(i) ?: 0L) shr 32
                }).toInt()

                position += sizePx
            }

            m1?.add(position)

            // n rises by one per call but stops once it equals o.size.
            if (n.element != o.size) n.element++

            return UnitValue.INSTANCE
        }
        else if (caseIndex == 2) {

            val m1 = arg0 as String?
            val webController = arg1 as WebViewController
            val o = arg2 as MutableState<Any?>
            val p1 = arg3 as MutableState<Any?>

            // The action fires only while o is still false and p's progress is above 0.98. For any
            // mode other than "ONE_TIME", o stays false and the check repeats on every call.
            if (
                !(o.getValue() as Boolean) &&
                (p1.getValue() as Number).toFloat() > 0.98f
            ) {
                if (m1 == "ONE_TIME") {
                    // o is set before the action runs, so later calls do not fire it again.
                    o.setValue(true)
                    ScreenActions.completeOneTime(webController)
                }

            }

            return UnitValue.INSTANCE

        }
        else if (caseIndex == 3) {
            val m1 = arg0 as Ref.ObjectRef<Any?>
            val n = arg1 as Ref.ObjectRef<Any?>
            val o = arg2 as OrientationController
            val p1 = arg3 as Ref.ObjectRef<Any?>

            val configuration = p as Configuration

            // m1 holds the previous orientation as an Int and is null before the first call. n
            // holds a boolean state, and p1 is a flag that is set while the controller is paused
            // for landscape.
            val newOrientation = configuration.orientation
            // Only a real orientation change while n's state reads true pauses the controller, so
            // the first call never does.
            if (
                m1.element != null
                && m1.element as Int != newOrientation
                && n.element != null
                && (n.element as ValueState<*>).getValue() as Boolean
            ) {
                o.setActive(false)
                if (newOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                    p1.element = true
                }
                // DisplayTask runs with the controller on the main thread 200 ms later.
                Handler(Looper.getMainLooper()).postDelayed(DisplayTask(0, o), 200L)
            } else if (p1.element == true) {
                p1.element = false
                o.setActive(true)
            }

            // The orientation is stored on every path, so the next call compares against this
            // configuration.
            m1.element = newOrientation

            return UnitValue.INSTANCE
        }
        else if (caseIndex == 4) {
            val m1 = arg0 as StateList
            val n = arg1 as WebViewController
            val o = arg2 as MutableState<Any?>
            val p1 = arg3 as MutableState<Any?>

            val i = p as LazyListContent

            val size = m1.size
            // Adds one interval covering the current m1.size items, and each row is built by
            // ItemRow from the list, the controller and the two states.
            val keys = ListKeys(1, m1)
            val row = ItemRow(m1, n, o, p1)
            val block = ComposableBlock(802480018, true, row)
            i.intervals.addInterval(size, LazyItemInterval(keys, block))

            return UnitValue.INSTANCE
        }

        else if (caseIndex == 5) {
            val m1 = arg0 as Ref.BooleanRef
            val n = arg1 as DestinationNavigator
            val o = arg2 as Destination
            val p1 = arg3 as Bundle

            val p = p as BackStackEntry

            // m1 becomes true before navigate is called with destination o, bundle p1, entry p and
            // an empty collection.
            m1.element = true
            n.navigate(o, p1, p, EmptyCollection.INSTANCE)
            return UnitValue.INSTANCE

        }
        else {

            val m1 = arg0 as Ref.FloatRef
            val n = arg1 as MutableState<Any?>
            val o = arg2 as LoopingTransition
            val p1 = arg3 as TaskScope
            val time = p as Long

            // When n holds a ValueState, its number replaces the frame time as the clock for play
            // time.
            val value = n.getValue() as ValueState<*>?
            val timeMillis = if (value != null) (value.getValue() as Number).toLong() else time

            val state = o

            // The timeline restarts when no start time is set yet (marked by Long.MIN_VALUE) or
            // when the context's duration scale differs from the one stored in m1. Every animation
            // is then flagged to take a new offset.
            if (state.startTime == Long.MIN_VALUE || m1.element != AnimationUtils.durationScale(p1.currentContext())) {
                state.startTime = time
                val items = state.animations.content
                val size = state.animations.size
                for (index in 0..<size) {
                    (items[index] as TransitionAnimation).restartPending = true
                }
                m1.element = AnimationUtils.durationScale(p1.currentContext())
            }

            val scale = m1.element
            // A zero scale snaps each animation to its target and flags it to restart, and
            // runningState is left as it was.
            if (scale == 0.0f) {
                val itemAnimators = state.animations.content
                val size = state.animations.size
                for (index in 0..<size) {
                    val itemAnimator = itemAnimators[index] as TransitionAnimation
                    itemAnimator.valueState.setValue(itemAnimator.animation.targetValue)
                    itemAnimator.restartPending = true
                }
            } else {
                // Play time is the elapsed clock time divided by the scale. For example, a start
                // of 1000, a clock of 1600 and a scale of 2 give 300.
                val playTime = ((timeMillis - state.startTime) / scale).toLong()

                val itemAnimators = state.animations.content
                val size = state.animations.size
                var allFinished = true

                for (index in 0..<size) {
                    val itemAnimator = itemAnimators[index] as TransitionAnimation
                    if (!itemAnimator.finished) {

                        itemAnimator.transition.refreshPending.setValue(false)
                        // A pending restart anchors this animation at the current play time, so
                        // its own time starts again from 0.
                        if (itemAnimator.restartPending) {
                            itemAnimator.restartPending = false
                            itemAnimator.playTimeOffset = playTime
                        }

                        // For example, a play time of 300 with an offset of 100 samples the
                        // animation at 200.
                        val clampedPlayTime = playTime - itemAnimator.playTimeOffset

                        val newAnimationValue = itemAnimator.animation.valueAt(clampedPlayTime)
                        itemAnimator.valueState.setValue(newAnimationValue)
                        itemAnimator.finished = itemAnimator.animation.isFinishedAt(clampedPlayTime)

                    }

                    // Animations that are already finished are skipped but still counted, so
                    // runningState stays true while any one of them is unfinished.
                    if (!itemAnimator.finished) {
                        allFinished = false
                    }
                }

                state.runningState.setValue(!allFinished)
            }

            return UnitValue.INSTANCE

        }

    }


}
