package app.reflect

import java.lang.reflect.Method

/**
 * Resolve por reflexão o método Throwable.addSuppressed(Throwable), ou null se não existir.
 */
object SuppressedExceptionMethods {
    @JvmField
    val addSuppressedMethod: Method?

    init {
        var x: Method? = null
        val methodList = Throwable::class.java.methods
        for (method in methodList) {
            if (method.name == "addSuppressed") {
                val arr = method.parameterTypes
                // Only a single-parameter overload whose parameter type is exactly Throwable
                // qualifies.
                val parameterType = if (arr.size == 1) arr[0] else null
                if (parameterType == Throwable::class.java) {
                    x = method
                    break
                }
            }
        }

        // Stays null on runtimes where Throwable has no addSuppressed(Throwable), so callers must
        // check for null before invoking.
        addSuppressedMethod = x

        for (method in methodList) {
            if (method.name == "getSuppressed") {
                break
            }
        }
    }
}
