/*
 * Scans Throwable's public methods for one named addSuppressed that takes exactly one parameter of
 * type Throwable. The first match is stored in a static field once, when the object is first
 * initialized. If no such method exists, the field stays null.
 */
package app.reflect

import java.lang.reflect.Method

/**
 * Resolve por reflexão o método Throwable.addSuppressed(Throwable), ou null se não existir.
 */
object SuppressedExceptionMethods {
    @JvmField
    val addSuppressedMethod: Method?

    init {
        var addSuppressed: Method? = null
        val methodList = Throwable::class.java.methods
        for (method in methodList) {
            if (method.name == "addSuppressed") {
                val parameterTypes = method.parameterTypes
                val parameterType = if (parameterTypes.size == 1) parameterTypes[0] else null
                if (parameterType == Throwable::class.java) {
                    addSuppressed = method
                    break
                }
            }
        }

        addSuppressedMethod = addSuppressed

        for (method in methodList) {
            if (method.name == "getSuppressed") {
                break
            }
        }
    }
}
