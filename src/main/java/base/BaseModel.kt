package base

import java.io.Serializable

/**
 * Base of the nested result values that carry their own id.
 */
abstract class BaseModel : Serializable {
    /**
     * Nullable, so a value may carry no id.
     */
    abstract var id: Long?
}
