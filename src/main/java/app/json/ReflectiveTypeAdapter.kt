/*
 * Converts objects to and from JSON objects by reflection, as a Gson TypeAdapter. Reading the
 * top-level object gathers values for primary-constructor parameters named like mutable
 * properties, then calls that constructor. Nested objects are built with an empty-argument
 * constructor call and then filled by setting properties. Names are matched against a FieldAlias
 * value or the property name, on the class and then its last supertype. Writing emits each
 * non-null property under that same key, walking lists and handing other objects to a fresh Gson
 * that uses a new adapter for their runtime class.
 */
package app.json

import app.annotation.FieldAlias
import app.core.AppLogger
import app.date.DateFormatLocal
import app.date.DateParser
import com.google.gson.GsonBuilder
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.LinkedHashMap
import java.util.Locale
import java.util.TimeZone
import kotlin.reflect.KClass
import kotlin.reflect.KMutableProperty
import kotlin.reflect.KMutableProperty1
import kotlin.reflect.KParameter
import kotlin.reflect.KProperty1
import kotlin.reflect.full.findAnnotation
import kotlin.reflect.full.memberProperties
import kotlin.reflect.full.primaryConstructor
import kotlin.reflect.jvm.isAccessible

/**
 * clazz decides only what read builds at the top level; write looks up properties on the runtime
 * class of the value it gets.
 */
class ReflectiveTypeAdapter(private val clazz: KClass<*>) : com.google.gson.TypeAdapter<Any>() {

    /**
     * Any failure, from parsing or from the constructor call, is rethrown as an IOException naming
     * the class. Parameters absent from the JSON are left out of the map, so callBy applies their
     * defaults and throws for a required one.
     */
    override fun read(jsonReader: JsonReader): Any? {
        try {
            val constructor =
                clazz.primaryConstructor ?: throw IOException("No primary constructor found for class ${clazz.qualifiedName}")
            val params = mutableMapOf<KParameter, Any?>()

            jsonReader.beginObject()
            while (jsonReader.hasNext()) {
                val jsonName = jsonReader.nextName()
                val property = findProperty(jsonName, clazz)
                println(
                    "Lendo ${clazz.qualifiedName}, campo $jsonName, propriedade ${property?.name}"
                )
                if (property != null) {
                    // A val property has its JSON value skipped even when a constructor parameter
                    // carries the same name.
                    if (property is KMutableProperty<*>) {
                        property.isAccessible = true
                        val item = readValue(jsonReader, getElementTypes(property), jsonName)

                        // The value is read in any case, but it reaches the constructor only when
                        // a parameter name equals the property name; under an alias, the parameter
                        // is matched by the Kotlin name, not the JSON key.
                        val param = constructor.parameters.find { it.name == property.name }
                        if (param != null) {
                            params[param] = item
                        }
                    } else {
                        jsonReader.skipValue()
                    }
                } else {
                    jsonReader.skipValue()
                }
            }
            jsonReader.endObject()

            return constructor.callBy(params)

        } catch (e: Exception) {
            throw IOException(
                "Error reading JSON for class ${clazz.qualifiedName}: ${e.message}",
                e
            )
        }
    }

    /**
     * The first property whose alias or name equals the key wins. The search moves from the class
     * to the last KClass among its supertypes and ends when none is left.
     */
    private fun findProperty(jsonName: String, kotlinClass: KClass<*>?): KProperty1<*, *>? {
        var actualClass: KClass<*>? = kotlinClass

        while (actualClass != null) {
            actualClass.memberProperties.forEach { property ->
                val alias = property.findAnnotation<FieldAlias>()
                if (alias?.value == jsonName || property.name == jsonName) {
                    return property
                }
            }
            actualClass = actualClass.supertypes.mapNotNull { it.classifier as? KClass<*> }.lastOrNull()
        }
        return null
    }

    private fun readValue(
        reader: JsonReader,
        elemType: Pair<KClass<*>?, KClass<*>?>,
        description: String
    ): Any? {
        // Dispatch uses only the outer class; for a List the element class travels on inside the
        // pair to readList.
        return when (elemType.first!!) {
            String::class -> reader.nextString()
            Int::class -> reader.nextInt()
            Long::class -> reader.nextLong()
            Double::class -> reader.nextDouble()
            // JSON has a single number type, so a Float is read as a double and narrowed.
            Float::class -> reader.nextDouble().toFloat()
            Boolean::class -> reader.nextBoolean()
            // Text that does not parse gives a null value rather than an error. The thread-local
            // is removed after every date, so each value is parsed with a freshly created format
            // in that time zone.
            java.util.Date::class -> {
                val dateString = reader.nextString()
                val tz = TimeZone.getTimeZone("America/Sao_Paulo")
                val sink = AppLogger.sink
                // The logger's sink is copied to DateParser only when one is set; a null sink
                // leaves DateParser's existing one in place.
                if (sink != null) {
                    DateParser.sink = sink
                }
                val formatLocal: ThreadLocal<SimpleDateFormat> = DateFormatLocal(sink, tz)
                try {
                    formatLocal.get()!!.parse(dateString)
                } catch (e: Exception) {
                    null
                } finally {
                    formatLocal.remove()
                }
            }
            List::class -> {
                readList(reader, elemType, description)
            }
            else -> {
                val propertyMap = propertyMap(elemType.first!!)
                return readObject(reader, elemType.first!!, propertyMap, description)
            }
        }
    }

    /**
     * For List<String> this yields (List::class, String::class); for Int it yields (Int::class,
     * null). A star-projected list gives a null element class, which readList treats as Any.
     */
    private fun getElementTypes(p: KProperty1<*, *>): Pair<KClass<*>?, KClass<*>?> {
        val returnType = (p.returnType)
        if (returnType.classifier == List::class) {
            val elemType = returnType.arguments.first().type
            return Pair(
                returnType.classifier as? KClass<*>,
                elemType?.classifier as? KClass<*>
            )
        } else return Pair(returnType.classifier as? KClass<*>, null)
    }

    private fun readObject(
        reader: JsonReader,
        kClass: KClass<*>,
        propertyMap: LinkedHashMap<String, KProperty1<*, *>>,
        description: String
    ): Any? {
        println(
            "Lendo objeto da classe ${kClass.qualifiedName} do campo $description"
        )
        println("Propriedades: ${propertyMap.keys.joinToString(", ")}")

        var realClassName = kClass.qualifiedName
        var kClass = kClass
        // Interfaces named with an "Int" suffix are resolved to the implementing class in the same package
        if (kClass.java.isInterface) {
            // For example, an interface app.model.UserInt is resolved to app.model.User, loaded
            // through the interface's class loader; if no such class exists, loadClass throws.
            realClassName = realClassName?.removeSuffix("Int")
            println("Using class name [$realClassName] for Interface [${kClass.qualifiedName}]")
            val loader = kClass.java.classLoader
            val realClass = loader.loadClass(realClassName)
            kClass = realClass.kotlin
        }

        val itemTypeConstructor = kClass.primaryConstructor
        if (itemTypeConstructor != null) {
            // Calling with no arguments needs every constructor parameter to have a default.
            // Fields are then assigned one by one, and the cast below throws for a read-only
            // property.
            val item: Any? = itemTypeConstructor.callBy(mapOf())
            if (item != null) {
                reader.beginObject()
                while (reader.hasNext()) {
                    val propName = reader.nextName()
                    // Keys here are the aliases built by propertyMap, so a property with an alias
                    // is found only under that alias, not under its Kotlin name.
                    val prop = propertyMap[propName]
                    if (prop != null) {
                        prop.isAccessible = true
                        val elemType = getElementTypes(prop)
                        if (elemType.first == List::class) {
                            val list = readList(reader, elemType, description)
                            @Suppress("UNCHECKED_CAST")
                            (prop as KMutableProperty1<Any, Any?>).set(item, list)
                        } else {
                            val value = readValue(reader, elemType, description)
                            @Suppress("UNCHECKED_CAST")
                            (prop as KMutableProperty1<Any, Any?>).set(item, value)
                        }
                    } else {
                        reader.skipValue()
                    }
                }
                reader.endObject()
                return item
            }
        }
        throw IOException("Primary constructor missing for ${kClass.qualifiedName}")
    }

    /**
     * Each property is keyed by its first FieldAlias value, or by its name when it has none. When
     * two properties produce the same key, the one seen first keeps it.
     */
    private fun propertyMap(kClass: KClass<*>?): LinkedHashMap<String, KProperty1<*, *>> {
        val propertyMap = LinkedHashMap<String, KProperty1<*, *>>()
        var kotlinClass: KClass<*>? = kClass
        while (kotlinClass != null) {
            kotlinClass.memberProperties.forEach { p ->
                val fieldNames = p.annotations.filterIsInstance<FieldAlias>()
                val alias = fieldNames.firstOrNull()?.value
                var propertyName = alias
                if (propertyName == null) {
                    propertyName = p.name
                }
                // A property already collected under its own name is moved to this alias
                if (propertyMap.contains(p.name) && alias != p.name) {
                    val value: KProperty1<*, *> = propertyMap[p.name]!!
                    propertyMap.remove(p.name)
                    propertyMap[propertyName] = value
                } else if (!propertyMap.contains(propertyName)) {
                    propertyMap[propertyName] = p
                }
            }
            kotlinClass =
                kotlinClass.supertypes.mapNotNull { it.classifier as? KClass<*> }.lastOrNull()
        }
        return propertyMap
    }

    private fun readList(
        reader: JsonReader,
        elemType: Pair<KClass<*>?, KClass<*>?>,
        description: String
    ): ArrayList<Any?> {
        val list = ArrayList<Any?>()
        // A null outer class means the declared type could not be resolved to a class.
        if (elemType.first == null) {
            throw IOException("Item type is null")
        }

        // With no known element class, or Any, each element is read as the plain JSON value it
        // holds. Otherwise, each element goes through readValue with that class.
        val itemType = elemType.second ?: Any::class
        reader.beginArray()
        while (reader.hasNext()) {
            val item = if (itemType == Any::class) {
                // Gson reads untyped values as String, Double, Boolean, List or map, so a number
                // such as 3 comes back as 3.0.
                GsonBuilder().create().fromJson<Any?>(reader, Any::class.java)
            } else {
                readValue(reader, Pair(itemType, null), description)
            }
            list.add(item)
        }
        reader.endArray()
        return list
    }

    /**
     * Properties whose value is null are omitted. Reading such output back leaves them to
     * constructor defaults, or to their initial values in nested objects.
     */
    override fun write(out: JsonWriter, value: Any) {
        out.beginObject()
        // The LinkedHashMap keeps the order of the walk, so fields are written class first, then
        // supertypes.
        for ((name, property) in propertyMap(value::class)) {
            property.isAccessible = true
            val propValue = property.getter.call(value)
            if (propValue != null) {
                out.name(name)
                writeValue(out, propValue)
            }
        }
        out.endObject()
    }

    private fun writeValue(out: JsonWriter, value: Any) {
        when (value) {
            is String -> out.value(value)
            is Int -> out.value(value)
            is Long -> out.value(value)
            is Double -> out.value(value)
            is Float -> out.value(value)
            is Boolean -> out.value(value)
            is Date -> {
                // The pattern puts Z as a literal letter after the time; the time zone of the
                // digits is whatever DateParser.format applies.
                out.value(DateParser.format(value, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US))
            }
            is List<*> -> {
                out.beginArray()
                value.forEach { item ->
                    if (item != null) {
                        writeValue(out, item)
                    }
                }
                out.endArray()
            }
            else -> {
                // A new adapter for the runtime class serializes the nested object. jsonValue
                // inserts the resulting text as raw JSON instead of quoting it as a string.
                val gson = GsonBuilder().registerTypeAdapter(
                    value.javaClass,
                    ReflectiveTypeAdapter(value.javaClass.kotlin)
                ).create()
                out.jsonValue(gson.toJson(value))
            }
        }
    }

}
