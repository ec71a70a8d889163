/*
 * One-argument callback over an RgbSpace whose variant picks the order of steps: 0 clamps the
 * input to the space's min..max before the input transfer, and any other value applies the output
 * transfer and then clamps its result.
 */
package app.color

import functions.Callback
import kotlin.jvm.internal.Lambda
import ranges.Clamping

class ColorSpaceFunction(val receiver: RgbSpace, val variant: Int) : Lambda<Any?>(1),
    Callback {
    override fun invoke(p1: Any?): Any? {
        return when (variant) {
            0 -> {
                val x = (p1 as Number).toDouble()
                receiver.inputTransfer.evaluate(Clamping.clamp(x, receiver.min, receiver.max))
            }

            else -> {
                val x = (p1 as Number).toDouble()
                val y: Double = receiver.outputTransfer.evaluate(x)
                Clamping.clamp(y, receiver.min, receiver.max)
            }
        }
    }
}
