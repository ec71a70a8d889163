/*
 * Bundles several small callbacks into one three-argument function object, and caseIndex picks
 * which one runs. The single captured value is cast to whatever type the chosen case needs. The
 * lock-based constructor always selects case 3, while the general constructor lets the caller
 * choose any case and captured value.
 */
package app.callbacks

import interaction.InteractionTracker
import modifier.EmptyModifier
import runtime.RememberSentinel
import runtime.UiComposer
import screens.AppState
import sync.LockState
import sync.LockWaiter
import sync.Permits
import ui.AppUi

class ComposableLambda3 : (Any?, Any?, Any?) -> Any? {

    @JvmField
    val caseIndex: Int
    @JvmField
    val captured: Any?

    constructor(ownerArg: LockState?, anchorArg: LockWaiter?) {
        this.caseIndex = 3
        this.captured = ownerArg
    }

    constructor(caseIndex: Int, captured: Any?) {
        this.caseIndex = caseIndex
        this.captured = captured
    }


    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? {
        // Every case except 0 falls through to return Unit. Case 0 returns the clickable modifier
        // it builds, so callers of that case must use the return value.
        when (caseIndex) {
            // content of the elevated card
            1 -> {
                val state = captured as AppState?
                val composer = p2 as UiComposer
                val flags = p3 as Int
                // When the composer reports that nothing needs rendering, the group is skipped and
                // the card content is not recomposed.
                if (composer.shouldRender(flags and 0x1, (0x11 and flags) != 16)) {
                    AppUi.cardContent(state, composer, 0x0)
                } else {
                    composer.skipGroup()
                }
                return Unit
            }
            // clickable modifier that remembers its own interaction source when no indication is provided
            0 -> {
                val onClick = captured as () -> Unit
                val composer = p2 as UiComposer
                // Each startGroup in this case is closed by an endGroup before returning. The two
                // inner branches open groups with different keys, so the composer can tell which
                // branch ran on the previous pass.
                composer.startGroup(-756081143)

                var rememberedValue: InteractionTracker?
                val indication =
                    composer.consume(IndicationLocals.key) as IndicationFactory?

                if (indication != null) {
                    composer.startGroup(-1604682242)
                    composer.endGroup(false)
                    rememberedValue = null
                } else {
                    composer.startGroup(-1604549624)
                    var remembered = composer.rememberedValue()
                    // A tracker is created only on the first composition of this group and reused
                    // afterwards, so the clickable keeps one interaction source across
                    // recompositions.
                    if (remembered === RememberSentinel.EMPTY) {
                        remembered = InteractionTracker()
                        composer.updateRememberedValue(remembered)
                    }
                    rememberedValue = remembered as InteractionTracker

                    composer.endGroup(false)
                }


                val i: InteractionTracker? = rememberedValue
                val base = EmptyModifier.INSTANCE
                // When an indication is supplied, the interaction source passed here is null, and
                // the clickable is always built as enabled on top of the empty modifier.
                val result = Clickables.clickable(base, i, indication, true, null, onClick)
                composer.endGroup(false)
                return result
            }
            2 -> {
                val callback = captured as androidx.room.T_2
                val cause = p1 as Throwable
                callback.invoke(cause)
            }
            3 -> {
                val ownerArg = captured as LockState
                // The recorded owner is cleared before unlock is called, so the owner slot is
                // already null by the time the lock is released.
                LockState.OWNER.set(ownerArg, null)
                ownerArg.unlock(null)
            }
            else -> {
                val permits = captured as Permits
                permits.release()
            }
        }
        return Unit
    }
}
