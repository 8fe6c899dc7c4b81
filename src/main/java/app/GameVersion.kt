/*
 * Compares the version saved in prefs with GameSettings.seasonNumber once, at construction, to
 * flag a first run or an update, then logs the result.
 */
package app

import app.settings.GameSettings
import audio.Logger
import audio.PrefsFactory
import storage.Prefs

class GameVersion {
	
	@JvmField
	var isNewGame: Boolean
	@JvmField
	var previousVersion: Int
	@JvmField
	var isGameUpdated: Boolean
	
	private val prefsLazy = lazy { createPrefs() }
	private val prefs: Prefs get() = prefsLazy.value
	private fun createPrefs(): Prefs {
		return PrefsFactory.get().prefs()
	}
	
	init {
		isNewGame = !prefs.contains("version")
		// -1 marks a missing saved version, and on a first run it is stored as version_previous.
		val savedVersion: Int = if (isNewGame) -1 else prefs.getInt("version", -1)
		isGameUpdated = !isNewGame && GameSettings.seasonNumber != savedVersion
		
		// Prefs are rewritten only on a first run or a change, so later launches recover
		// previousVersion from version_previous; e.g. saved 38 with current 41 gives
		// previousVersion 38 on this start and on every following one.
		if (isNewGame || isGameUpdated) {
			previousVersion = savedVersion
			prefs.putInt("version_previous", savedVersion)
					.putInt("version", GameSettings.seasonNumber)
					.commit()
		} else {
			previousVersion = prefs.getInt("version_previous", -1)
		}
		
		val logStr = String.format(
				"GameVersion: { prev: %s, cur: %s, isNewGame: %b, IsGameUpdated: %b }",
				previousVersion,
				GameSettings.seasonNumber,
				isNewGame,
				isGameUpdated
		)
		Logger.get().log("PrefsManager", logStr)
	}
	
}
