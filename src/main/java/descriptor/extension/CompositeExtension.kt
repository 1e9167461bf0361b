/*
 * Implements ScopeExtension as a fan-out over a list of extensions. Every method iterates a fresh
 * empty list, so no delegate is ever called. The add methods therefore leave the passed result
 * collections as they were, the name getters each return a new empty ArrayList, and
 * modifyPropertyDescriptor returns the descriptor it was given. Callers get no added members,
 * supertypes or names from this class.
 */
package descriptor.extension

import common.ResolverContext

import descriptors.ResolvedClass

import lazyjava.LazyClassOwner

import names.Identifier

import properties.ResolvedProperty

import results.ResultList

import java.util.ArrayList

class CompositeExtension : ScopeExtension {
    override fun addFunctions(
        thisDescriptor: ResolvedClass, name: Identifier, result: ArrayList<Any?>?, context: ResolverContext
    ) {
        // Each delegate would append into the same shared result; with no delegates, even a null
        // result is never touched.
        emptyList<ScopeExtension>().forEach {
            it.addFunctions(
                thisDescriptor, name, result, context
            )
        }
    }

    override fun addProperties(
        thisDescriptor: ResolvedClass,
        name: Identifier,
        result: ResultList?,
        context: ResolverContext
    ) {
        emptyList<ScopeExtension>().forEach {
            it.addProperties(
                thisDescriptor, name, result, context
            )
        }
    }

    override fun addStaticFunctions(
        thisDescriptor: LazyClassOwner,
        name: Identifier,
        result: ArrayList<Any?>?,
        context: ResolverContext
    ) {
        emptyList<ScopeExtension>().forEach {
            it.addStaticFunctions(
                thisDescriptor, name, result, context
            )
        }
    }

    override fun addSupertypes(
        thisDescriptor: ResolvedClass, result: ArrayList<Any?>?, context: ResolverContext
    ) {
        emptyList<ScopeExtension>().forEach {
            it.addSupertypes(
                thisDescriptor, result, context
            )
        }
    }

    override fun getFunctionNames(
        thisDescriptor: ResolvedClass, context: ResolverContext
    ): ArrayList<Identifier> {
        val result = ArrayList<Identifier>()
        // Names from the delegates would be concatenated in order, with duplicates kept; here the
        // loop adds nothing.
        emptyList<ScopeExtension>().forEach {
            result.addAll(it.getFunctionNames(thisDescriptor, context))
        }

        return result
    }

    override fun getPropertyNames(
        thisDescriptor: ResolvedClass, context: ResolverContext
    ): ArrayList<Identifier> {
        val result = ArrayList<Identifier>()
        emptyList<ScopeExtension>().forEach {
            result.addAll(it.getPropertyNames(thisDescriptor, context))
        }

        return result
    }

    override fun getStaticFunctionNames(
        thisDescriptor: LazyClassOwner, context: ResolverContext
    ): ArrayList<Identifier> {
        val result = ArrayList<Identifier>()
        emptyList<ScopeExtension>().forEach {
            result.addAll(it.getStaticFunctionNames(thisDescriptor, context))
        }

        return result
    }

    override fun modifyPropertyDescriptor(
        thisDescriptor: ResolvedClass?, propertyDescriptor: ResolvedProperty, context: ResolverContext
    ): ResolvedProperty {
        // Delegates would be chained, each receiving the previous one's output; with none, the
        // input descriptor comes back unchanged.
        var result = propertyDescriptor
        emptyList<ScopeExtension>().forEach {
            result = it.modifyPropertyDescriptor(thisDescriptor, result, context)
        }

        return result
    }
}
