package app.color

import functions.Callback
import kotlin.jvm.internal.Lambda
import ranges.Clamping

/**
 * Variant 0 clamps the input to [min, max] and then applies inputTransfer; any other variant
 * applies outputTransfer first and clamps its result. The argument must be a Number.
 */
class ColorSpaceFunction(val receiver: RgbSpace, val variant: Int) : Lambda<Any?>(1),
    Callback {
    override fun invoke(p1: Any?): Any? {
        return when (variant) {
            0 -> {
                val p1 = p1 as Number
                val x = p1.toDouble()
                val d2 = x

                val y: Double = receiver.inputTransfer.evaluate(Clamping.clamp(d2, receiver.min, receiver.max))
                y
            }

            else -> {
                val p12 = p1 as Number
                var x = p12.toDouble()
                val receiver = receiver
                val x2 = x
                val y: Double = receiver.outputTransfer.evaluate(x2)
                x = y
                val d5 = Clamping.clamp(x, receiver.min, receiver.max)
                d5
            }
        }
    }
}
