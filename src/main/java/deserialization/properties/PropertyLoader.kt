package deserialization.properties

import app.dispatch.MemberLoader
import metadata.PropertyProto

/**
 * Wraps MemberLoader.loadProperty as a Function2, so it can be passed as a value.
 */
object PropertyLoader : Function2<MemberLoader, PropertyProto, Any?> {

    override fun invoke(p0: MemberLoader, p1: PropertyProto): Any? = p0.loadProperty(p1)
}
