/*
 * Tests a resolved type by the declaration behind its type constructor, in a mode picked by the
 * kind code; a null declaration always fails. Kind 0 accepts only type parameters whose containing
 * declaration is a type alias, and every other kind accepts any type alias or type parameter. The
 * companion holds one shared instance per mode.
 */
package filters

import descriptors.Classifier
import descriptors.TypeAlias
import descriptors.TypeParameter
import types.ResolvedType

class DescriptorFilter(@JvmField val kind: Int) : Function1<ResolvedType, Boolean> {
    override fun invoke(it: ResolvedType): Boolean {
        when (kind) {
            0 -> {
                val descriptor: Classifier? = it.typeConstructor().declaration()
                return descriptor != null && descriptor is TypeParameter && descriptor.containingDeclaration() is TypeAlias
            }
            else -> {
                val descriptor: Classifier? = it.typeConstructor().declaration()
                return descriptor != null && (descriptor is TypeAlias || descriptor is TypeParameter)
            }
        }
    }


    companion object {

        @JvmField
        val TYPE_ALIAS_PARAMETER_FILTER = DescriptorFilter(0)

        @JvmField
        val TYPE_ALIAS_OR_PARAMETER_FILTER = DescriptorFilter(1)
    }
}
