/*
 * Supplies a per-thread Random held in a thread-local.
 */
package randomness

import java.util.Random

internal class ThreadRandomProvider : RandomSource() {
    @JvmField
    val threadLocal = RandomThreadLocal(0)
    override val random: Random
        get() = threadLocal.get()
}
