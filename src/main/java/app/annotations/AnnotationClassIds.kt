/*
 * Builds, once at object initialization, an insertion-ordered set of identifiers from six listed
 * x_2 entries, plus one separate identifier from x_2.g, each made the same way from its entry's
 * parts.
 */
package app.annotations

import Z2.x_2
import o3.b
import java.util.LinkedHashSet

object AnnotationClassIds {
    @JvmField
    val annotationClassIds: LinkedHashSet<b>
    @JvmField
    val repeatableAnnotationId: b

    init {
        val list = listOf(
            x_2.a,
            x_2.h,
            x_2.i,
            x_2.c,
            x_2.d,
            x_2.f
        )
        val destination = LinkedHashSet<b>()
        for (fqName in list) {
            destination.add(b(fqName.b(), fqName.a.f()))
        }
        this.annotationClassIds = destination
        val repeatableName = x_2.g
        this.repeatableAnnotationId = b(repeatableName.b(), repeatableName.a.f())
    }
}
