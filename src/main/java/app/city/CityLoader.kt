/*
 * Fills a map from city id to CityJson once, on first use of the object, by reading a JSON
 * resource from the classpath with Gson. The root must hold a "cities" list whose entries carry
 * id, name and state_id, and each number goes through toIntValue. Any failure is logged and
 * rethrown, so loading stops instead of going on.
 */
package app.city

import app.core.AppLogger
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

object CityLoader {
    /**
     * Keyed by city id; a later entry with a repeated id replaces the earlier one.
     */
    val cities = mutableMapOf<Int,CityJson>()

    init {
        val gson = Gson()
        try {
            AppLogger.logger?.logInfo("Iniciando carregamento do arquivo JSON de cidades")
            // Converter o conteúdo para uma string
            val jsonContent = this.javaClass.classLoader.getResourceAsStream("estados_cidades2.json")?.bufferedReader(Charsets.UTF_8)?.use{ bufferedReader ->
                bufferedReader.readText()
            }?: run{
                AppLogger.logger?.logDebug("[APP]" + "Error loading cities file")
                // This throw sits outside the inner try, so only the outer catch wraps it.
                throw Exception("Error loading cities file")
            }
            // Tentar fazer o parsing JSON
            try {
                // Fazer o parsing do JSON e verificar se está no formato esperado
                val rootMap = gson.fromJson<Map<String, Any>>(jsonContent, object : TypeToken<Map<String, Any>>() {}.type)
                // Verificar se "cities" existe e é uma lista
                val citiesList = rootMap["cities"] as List<Map<String, Any>>
                // Processar cada cidade
                citiesList.forEach { cityObj ->
                    try {
                        // Gson's untyped parsing gives numbers as Double, so 12.0 becomes 12 and a
                        // fractional 12.9 is cut to 12.
                        val id = toIntValue(cityObj["id"])
                        val name = cityObj["name"] as String
                        val stateId = toIntValue(cityObj["state_id"])
                        cities[id] = CityJson(stateId, id, name)
                    } catch (e: Exception) {
                        AppLogger.logger?.logExceptionWithTag("Error parsing city: $cityObj", e)
                        // One bad entry ends the whole load, and the inner and outer catches each
                        // wrap it once more.
                        throw Exception("Error parsing city: $cityObj", e)
                    }
                }
                AppLogger.logger?.logInfo("Cidades carregadas com sucesso")
            } catch (jsonError: Exception) {
                AppLogger.logger?.logExceptionWithTag("Error parsing JSON content", jsonError)
                throw Exception("Error parsing JSON content", jsonError)
            }
        } catch (e: Exception) {
            AppLogger.logger?.logExceptionWithTag("Error on init", e)
            // Throwing from an object's init makes its first access fail with
            // ExceptionInInitializerError, and later accesses fail as well.
            throw Exception("Error on init", e)
        }
    }

    // Gson may deliver numbers as any boxed numeric type
    fun toIntValue(value: Any?): Int = when (value) {
        is Double -> value.toInt()
        is Int -> value
        is Float -> value.toInt()
        is Long -> value.toInt()
        is Short -> value.toInt()
        is Byte -> value.toInt()
        else -> throw IllegalArgumentException("Unexpected type for numeric value: ${value?.javaClass}")
    }
}
