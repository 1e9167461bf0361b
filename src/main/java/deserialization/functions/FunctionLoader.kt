/*
 * Wraps MemberLoader.loadFunction as a two-argument function value, returning whatever it loads.
 */
package deserialization.functions

import app.dispatch.MemberLoader
import metadata.FunctionProto

object FunctionLoader : Function2<MemberLoader, FunctionProto, Any?> {

    override fun invoke(loader: MemberLoader, proto: FunctionProto): Any? = loader.loadFunction(proto)
}
