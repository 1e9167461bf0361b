package B4

import kotlin.jvm.internal.k_2

import y4.m
import y4.n_2
import y4.o_2

class g(
    @JvmField val kind: Int
) : k_2(1) {

    /**
     * Maps kind (0 to 2) to a class; any other value, including 3, gives o_2.
     */
    override fun b(): Class<*> {
        return when (kind) {
            0 -> m::class.java
            1 -> n_2::class.java
            2 -> z4.d_2::class.java
            else -> o_2::class.java
        }
    }

    companion object {
        @JvmField val c = g(0)
        @JvmField val d = g(1)
        @JvmField val e = g(2)
        @JvmField val f = g(3)
    }
}
