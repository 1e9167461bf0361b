/*
 * Describes several date-like value types by an integer kind and converts values of them. b()
 * gives the Java class for a kind, c() reduces a value of that class to a long, and a() builds a
 * k1.a_2 from a Calendar's zone and calendar system or from a z4.b, handing other kinds to the k_2
 * parent. The companion keeps one shared instance for each kind.
 */
package B4

import A4.p_2
import A4.t_2
import A4.u_2
import A4.w_2

import D4.v_2

import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar

import kotlin.jvm.internal.k_2

import y4.j_2

/**
 * Each instance is chosen by kind, from 0 to 5; b() and c() switch on the same codes, so a new code
 * must be added to both.
 */
class InstantTypeConverter(
    @JvmField val kind: Int
) : k_2(1), f {
    override fun b(): Class<*>? {
        return when (kind) {
            0 -> Calendar::class.java
            1 -> Date::class.java
            // javaObjectType gives the boxed java.lang.Long class rather than the primitive long,
            // so boxed values match it.
            2 -> Long::class.javaObjectType
            3 -> null
            4 -> z4.b::class.java
            else -> String::class.java
        }
    }

    override fun a(date: Any): k1.a_2 {
        if (kind == 0) {
            val calendar = date as Calendar
            val zone = try {
                y4.g.d(calendar.timeZone)
            } catch (_: IllegalArgumentException) {
                y4.g.e()
            }
            return when {
                // The class is matched by name, so the Buddhist calendar is recognised without a
                // compile-time reference to its class.
                calendar::class.java.name.endsWith(".BuddhistCalendar") -> A4.k_2.v0(zone)
                calendar is GregorianCalendar -> {
                    val change = calendar.gregorianChange.time
                    // A gregorianChange at Long.MIN_VALUE makes a GregorianCalendar purely
                    // Gregorian, and one at Long.MAX_VALUE makes it purely Julian, so each extreme
                    // gets its own result.
                    when (change) {
                        Long.MIN_VALUE -> t_2.U0(zone, 4)
                        Long.MAX_VALUE -> w_2.U0(zone, 4)
                        else -> p_2.w0(
                            zone,
                            // -12219292800000L is 1582-10-15, the usual Gregorian cutover
                            if (change == -12219292800000L) null else j_2(change),
                            4
                        )
                    }
                }

                else -> A4.u_2.w0(zone)
            }
        } else if (kind == 4) {
            return (date as z4.b).a() ?: u_2.v0()
        }
        return super.a(date)
    }

    override fun c(date: Any): Long {
        return when (kind) {
            0 -> (date as Calendar).time.time
            1 -> (date as Date).time
            // The cast throws ClassCastException for anything but a boxed Long; an Int is not
            // widened.
            2 -> date as Long
            4 -> (date as z4.b).b()
            5 -> v_2.e0.e(null).a(date as String)
            else -> super.c(date)
        }
    }

    companion object {
        @JvmField val CALENDAR = InstantTypeConverter(0)
        @JvmField val DATE = InstantTypeConverter(1)
        @JvmField val LONG = InstantTypeConverter(2)
        @JvmField val NULL = InstantTypeConverter(3)
        @JvmField val INSTANT = InstantTypeConverter(4)
        @JvmField val STRING = InstantTypeConverter(5)
    }
}
