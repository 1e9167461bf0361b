package deserialization.functions

import app.dispatch.MemberLoader
import metadata.FunctionProto

/**
 * Wraps MemberLoader.loadFunction as a Function2, so it can be passed as a value.
 */
object FunctionLoader : Function2<MemberLoader, FunctionProto, Any?> {

    override fun invoke(p0: MemberLoader, p1: FunctionProto): Any? = p0.loadFunction(p1)
}
