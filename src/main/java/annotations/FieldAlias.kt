package annotations

/**
 * Short key of a model field, the same key as its Firestore @PropertyName and Gson @SerializedName.
 */
@Target(AnnotationTarget.PROPERTY, AnnotationTarget.FIELD, AnnotationTarget.VALUE_PARAMETER)
@Retention(AnnotationRetention.RUNTIME)
annotation class FieldAlias(val value: String)
