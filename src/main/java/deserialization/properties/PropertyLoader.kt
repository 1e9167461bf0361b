/*
 * Wraps MemberLoader.loadProperty as a two-argument function value so property loading can be
 * passed around.
 */
package deserialization.properties

import app.dispatch.MemberLoader
import metadata.PropertyProto

object PropertyLoader : Function2<MemberLoader, PropertyProto, Any?> {

    override fun invoke(loader: MemberLoader, proto: PropertyProto): Any? = loader.loadProperty(proto)
}
