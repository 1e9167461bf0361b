/*
 * Gives subclasses a moduleData property whose value comes from the container's createModuleData.
 */
package deserialization.properties

import kotlin.jvm.internal.A_2

abstract class ModuleDataOwner(container: ModuleContainer) {

    val moduleData by A_2.E(null) { container.createModuleData() }
}
