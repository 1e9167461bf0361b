/*
 * Holds one city: its numeric id, its name and the id of its state.
 */
package app.city

data class CityJson(val stateId: Int, val id : Int, val name: String)
