/*
 * A function object that casts its argument to S_2 and returns its A0 result; one shared instance
 * is kept in the companion field a.
 */
package v3

import T2.S_2
import kotlin.jvm.internal.j_2

// Function reference to declaresDefaultValue, implementing Function1
class DeclaresDefaultValueReference : j_2(1, S_2::class.java, "declaresDefaultValue", "declaresDefaultValue()Z", 0), Function1<Any?, Any?> {
    override fun invoke(t: Any?): Any {
        return (t as S_2).A0()
    }

    companion object { @JvmField val a = DeclaresDefaultValueReference() }
}
