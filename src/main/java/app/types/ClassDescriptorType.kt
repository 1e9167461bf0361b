/*
 * Wraps a ClassDescriptor as a TypeProvider whose type is the descriptor's default type. Equality
 * and hash code depend only on the descriptor.
 */
package app.types

import descriptors.ClassDescriptor
import typesystem.TypeBase

class ClassDescriptorType(val classDescriptor: ClassDescriptor) : TypeProvider {
    override fun getType(): TypeBase {
        return classDescriptor.getDefaultType()
    }

    override fun equals(other: Any?): Boolean {
        // Any other type, or null, makes the safe cast give null, so the comparison returns false.
        return classDescriptor == (other as? ClassDescriptorType)?.classDescriptor
    }

    override fun hashCode(): Int {
        return classDescriptor.hashCode()
    }

    override fun toString(): String {
        return "Class{" + classDescriptor.getDefaultType() + "}"
    }
}
