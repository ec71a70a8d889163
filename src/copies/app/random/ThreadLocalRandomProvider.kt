package app.random

import java.util.Random
import java.util.concurrent.ThreadLocalRandom
import random.AbstractRandomProvider

/**
 * Provider implementation which uses the current thread's [ThreadLocalRandom] instance.
 */
internal class ThreadLocalRandomProvider : AbstractRandomProvider() {
    /**
     * Each calling thread receives its own instance, so callers should not share it across
     * threads.
     */
    override fun random(): Random = ThreadLocalRandom.current()
}
