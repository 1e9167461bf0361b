package base

import java.io.Serializable

/**
 * Base of the result documents and their nested values; Serializable so a contest can travel in an
 * intent (GAME_RESULT).
 */
abstract class BaseEntity : Serializable
