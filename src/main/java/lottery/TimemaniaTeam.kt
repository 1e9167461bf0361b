package lottery

import app.gamedata.GameData

/** The Timemania "time do coração" stored with the contest; null when it has none. */
fun timemaniaTeamName(game: GameData): String? = game.heartTeam?.takeIf { it.isNotBlank() }
