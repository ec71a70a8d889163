/*
 * Packs many two-argument callbacks into one function object, with caseIndex choosing the
 * behaviour and the two captured fields cast to what that case needs. Most cases are composable
 * bodies: they cast p1 to UiComposer and forward to a render function with flags from
 * RuntimeUtils.updateFlags. Cases 1, 3 and 5 are measure callbacks that turn a scope and Bounds
 * into a measure result or column layout. Case 1 wraps its content in a case-2 ComposeLambda so
 * the content composes inside a ConstrainedScope. Case 7 turns absolute drag positions into scroll
 * deltas, and case 12 cleans up slot contents according to their kind.
 */
package app.callbacks

import android.content.Context

import checks.Checks
import com.evrodex.MainActivity
import composable.ComposableBlock
import composable.SlotCleanup
import containers.ConstrainedScope
import containers.SpacingArrangement
import graphics.ImageSource
import grid.ColumnSizes
import grid.FixedColumns
import kotlin.jvm.internal.Ref
import layout.LayoutMeasurePolicy
import layout.SubcomposeScope
import lazylist.CachedItem
import lazylist.ItemProvider
import lazylist.ItemScope
import lazylist.LazyItemFactory
import lazylist.LazyItems
import lazylist.LazyMeasurer
import lazylist.MeasureScopeImpl
import listeners.CallbackList
import material.TextStyles
import model.Entry
import modifier.Modifier
import rendering.ItemRenderer
import runtime.ObservedSlot
import runtime.RememberSentinel
import runtime.RuntimeUtils
import runtime.ScopedSlot
import runtime.SkippedSlot
import runtime.SlotNode
import runtime.UiComposer
import screens.AppState
import screens.ScreenHost
import scrolling.DefaultScroller
import scrolling.ScrollHandle
import selection.ListViews
import slots.SlotAnchor
import typography.TypeStyle
import ui.AppUi
import units.Bounds
import units.Direction
import units.PixelDensity
import views.StateViews
import widgets.Widgets

class ComposeLambda(@JvmField val caseIndex: Int, @JvmField val fieldSelf: Any?, @JvmField val fieldOther: Any?)
    : (Any?, Any?) -> Any? {

    // The leading argument is not used.
    constructor(tag: Int, caseIndex: Int, fieldSelf: Any?, fieldOther: Any?) : this(caseIndex, fieldSelf, fieldOther)

    override fun invoke(p1: Any?, p2: Any?): Any? {
        // Every branch returns from inside itself, and the else branch serves any caseIndex not
        // listed, including 18.
        when (caseIndex) {
            0 -> {
                val modifier = fieldSelf as Modifier
                val content = fieldOther as Function1<*, *>
                val composer = p1 as UiComposer
                Clickables.render(modifier, content, composer, RuntimeUtils.updateFlags(1))
                return Unit
            }
            1 -> {
                val policy = fieldSelf as LayoutMeasurePolicy
                val content = fieldOther as ComposableBlock
                val scope = p1 as SubcomposeScope
                val constraints = p2 as Bounds
                // The content is wrapped in a case-2 ComposeLambda so that it runs with this
                // ConstrainedScope, which carries the incoming constraints. The resulting
                // measurables are then handed to the policy together with the same constraints
                // value.
                val constrainedScope = ConstrainedScope(scope, constraints.value)
                val lambda = ComposeLambda(2, content, constrainedScope)
                val block = ComposableBlock(-431986394, true, lambda)

                val measurables = scope.subcompose(Unit, block)

                return policy.measure(scope, measurables, constraints.value)
            }
            2 -> {
                val content = fieldSelf as ComposableBlock
                val scopeInstance = fieldOther as ConstrainedScope
                val composer: UiComposer = p1 as UiComposer
                val flags: Int = p2 as Int
                // If the composer says nothing needs rendering, the group is skipped instead of
                // invoking the content.
                if (composer.shouldRender(flags and 0x1, (0x3 and flags) != 0x2)) {
                    content.invoke(scopeInstance, composer, 0)
                } else {
                    composer.skipGroup()
                }
                return Unit
            }
            3 -> {
                val cells = fieldSelf as FixedColumns
                val arrangement = fieldOther as SpacingArrangement
                val scope = p1 as PixelDensity
                val constraints = p2 as Bounds
                // An unbounded width cannot be split among a fixed number of columns, so it is
                // reported as a failure before any sizes are computed.
                if (Bounds.maxWidth(constraints.value) == Int.MAX_VALUE) {
                    Checks.fail("LazyVerticalGrid's width should be bound by parent.")
                }
                val width = Bounds.maxWidth(constraints.value)
                val spacing = scope.toPixels(arrangement.spacing())
                val columns = cells.count
                // Worked example: with width 101, three columns and 5 px spacing, available is 101
                // - 2*5 = 91. That gives columnWidth 30 and remainder 1, so the sizes become [31,
                // 30, 30].
                val available = width - (columns - 1) * spacing
                // Even split; the leftover pixels go to the first columns.
                val columnWidth = available / columns
                val remainder = available % columns
                val list = ArrayList<Int>(columns)
                for (column in 0 until columns) {
                    list.add((if (column < remainder) 1 else 0) + columnWidth)
                }
                val sizes = list.toIntArray()
                // The positions array starts zeroed and is filled in place by arrange, which
                // places the columns left to right across the full width.
                val positions = IntArray(sizes.size)
                arrangement.arrange(scope, width, sizes, Direction.Ltr, positions)

                return ColumnSizes(sizes, positions)
            }
            4 -> {
                val factory = fieldSelf as LazyItemFactory
                val cached = fieldOther as CachedItem
                val composer: UiComposer = p1 as UiComposer
                val flags: Int = p2 as Int
                if (composer.shouldRender(flags and 0x1, (0x3 and flags) != 0x2)) {
                    val provider = factory.itemProvider.invoke() as ItemProvider
                    // The cached index is tried first. The key is looked up again only when that
                    // index is out of range or now holds a different key, and the cache is updated
                    // only when the lookup finds the key.
                    var index: Int = cached.lastIndex
                    val key: Any? = cached.key

                    if ((index < provider.itemCount()) && ((provider.keyAt(index) == key))) {
                        // keep value intact
                    } else {
                        index = provider.indexOf(key)
                        if (index != -1) {
                            cached.lastIndex = index
                        }
                    }

                    // When the key is no longer present, index is -1 and an empty group with its
                    // own key is emitted instead of the item content.
                    if (index != -1) {
                        composer.startGroup(-1664741271)
                        LazyItems.itemContent(provider, factory.stateHolder, index, cached.key, composer, 0)
                        composer.endGroup(false)
                    } else {
                        composer.startGroup(-1664505826)
                        composer.endGroup(false)
                    }

                    val changed = composer.changed(cached)
                    var rememberedValue = composer.rememberedValue()
                    // The disposal callback, a case-9 SingleArgLambda over the cached item, is
                    // rebuilt on first composition or when the cached item changes. It is then
                    // passed to the effect together with the item key.
                    if (changed || (rememberedValue === RememberSentinel.EMPTY)) {
                        rememberedValue = SingleArgLambda(9, cached)
                        composer.updateRememberedValue(rememberedValue)
                    }

                    RuntimeUtils.disposableEffect(key, rememberedValue as Function1<*, *>, composer)
                } else {
                    composer.skipGroup()
                }
                return Unit
            }
            5 -> {
                val factory = fieldSelf as LazyItemFactory
                val measurer = fieldOther as LazyMeasurer
                val scope: SubcomposeScope = p1 as SubcomposeScope
                val constraints = p2 as Bounds
                // Each measure call builds a fresh MeasureScopeImpl from the factory and the
                // subcompose scope, then delegates to the measurer with the raw constraints value.
                val measureScope = MeasureScopeImpl(factory, scope)
                return measurer.measure(measureScope, constraints.value)
            }
            6 -> {
                val content = fieldSelf as ComposableBlock
                val itemScope = fieldOther as ItemScope
                val composer = p1 as UiComposer
                val flags = p2 as Int
                if (composer.shouldRender(0x1 and flags, (flags and 0x3) != 0x2)) {
                    content.invoke(itemScope, composer, 0)
                } else {
                    composer.skipGroup()
                }
                return Unit
            }
            7 -> {
                val ref = fieldSelf as Ref.FloatRef
                val handle = fieldOther as ScrollHandle
                val position = p1 as Float
                // p1 is an absolute position, and ref holds the position already applied, so only
                // what the scroller consumed is added to ref. For example, ref 10 and position 25
                // give delta 15; if scrollBy consumes 12, ref becomes 22 and the unconsumed 3 is
                // included in the next call's delta.
                val delta = position - ref.element
                val consumed = (handle.state as DefaultScroller).scrollBy(delta)
                ref.element += consumed
                return Unit
            }
            8 -> {
                val host = fieldSelf as ScreenHost
                val text = fieldOther as String?
                val composer = p1 as UiComposer
                host.textContent(text, composer, RuntimeUtils.updateFlags(0x1))
                return Unit
            }
            9 -> {
                val host = fieldSelf as ScreenHost
                val ctx = fieldOther as Context?
                val composer = p1 as UiComposer
                host.contextContent(ctx, composer, RuntimeUtils.updateFlags(0x1))
                return Unit
            }
            10 -> {
                val host = fieldSelf as ScreenHost
                val action = fieldOther as Function1<*, *>?
                val composer = p1 as UiComposer
                // actionContent is given updateFlags(0x7), whereas the other forwarding cases use
                // updateFlags(0x1).
                host.actionContent(action, composer, RuntimeUtils.updateFlags(0x7))
                return Unit
            }
            11 -> {
                val style = fieldSelf as TypeStyle?
                val content = fieldOther as ComposableBlock?
                val composer = p1 as UiComposer
                TextStyles.provide(style, content, composer, RuntimeUtils.updateFlags(0x1))
                return Unit
            }
            12 -> {
                val cleanup = fieldSelf as SlotCleanup
                val anchor = fieldOther as SlotAnchor?
                val position = p1 as Int
                val instance = p2
                // Slot contents are handled by type. Nodes are queued on the cleanup's callback
                // list, and skipped slots are left alone. Observed slots are checked against the
                // anchor and position, then forgotten; scoped slots are checked the same way, then
                // disposed. Any other value is ignored.
                if (instance is SlotNode) {
                    (cleanup.nodeCallbacks as CallbackList).add(instance)
                } else if (instance is SkippedSlot) {
                    // no-op
                } else if (instance is ObservedSlot) {
                    RuntimeUtils.verifySlot(anchor, position, instance)
                    cleanup.forget(instance)
                } else if (instance is ScopedSlot) {
                    RuntimeUtils.verifySlot(anchor, position, instance)
                    instance.dispose()
                }
                return Unit
            }
            13 -> {
                val state = fieldSelf as AppState?
                val entry = fieldOther as Entry?

                val composer = p1 as UiComposer

                AppUi.entryContent(state, entry, composer, RuntimeUtils.updateFlags(0x1))
                return Unit
            }
            14 -> {
                val mainActivity = fieldSelf as MainActivity?
                val state = fieldOther as AppState?
                val composer = p1 as UiComposer
                AppUi.mainContent(mainActivity, state, composer, RuntimeUtils.updateFlags(0x1))
                return Unit
            }
            15 -> {
                val state = fieldSelf as AppState?
                val label: String? = fieldOther as String?
                val composer = p1 as UiComposer
                StateViews.labeledContent(state, label, composer, RuntimeUtils.updateFlags(0x1))
                return Unit
            }
            16 -> {
                val items: List<*>? = fieldSelf as List<*>?
                val selectedItems = fieldOther as Collection<*>?
                val composer: UiComposer = p1 as UiComposer
                ListViews.selectionList(items, selectedItems, composer, RuntimeUtils.updateFlags(1))
                return Unit
            }
            17 -> {
                val image = fieldSelf as ImageSource?
                val content = fieldOther as ComposableBlock?
                val composer: UiComposer = p1 as UiComposer
                Widgets.iconContent(image, content, composer, RuntimeUtils.updateFlags(1))
                return Unit
            }
            else -> {
                // fieldOther is passed through without a cast, so the renderer receives whatever
                // item was captured.
                val renderer = fieldSelf as ItemRenderer
                val composer = p1 as UiComposer
                val flags = RuntimeUtils.updateFlags(1)
                renderer.render(fieldOther, composer, flags)
                return Unit
            }
        }
    }
}
