/*
 * In mode 0 it calls f_3 on a k_2 argument; any other mode passes a c_2 to d_2.l.
 */
package v3

import Q2.c_2
import Q2.k_2

class b(@JvmField val mode: Int) : Function1<Any?, Any?> {
    override fun invoke(t: Any?): Any? {
        return when (mode) {
            0 -> (t as k_2).f_3()
            else -> d_2.l(t as c_2)
        }
    }

    companion object { @JvmField val b: v3.b = v3.b(0) }
}
