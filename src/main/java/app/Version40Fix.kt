/*
 * At construction, decides once whether the main prefs need merging from the second prefs file at
 * PrefsFactory's otherPath, and if so merges them, grants coins and records the amounts.
 * shouldApplyFix passes only for season 1 with the done flag unset, after an update from below 40
 * to above 40, and when the other file records version 40. applyFix then copies missing keys
 * through copyPrefs and writes the coin totals, the grants and the done flag in one commit. An
 * exception is queued to ActionRunner for crash reporting and leaves needsFix false.
 */
package app

import ads.ErrorReport
import app.settings.GameSettings
import audio.ActionRunner
import audio.PrefsFactory
import reporting.CrashReporter
import storage.Prefs
import tasks.Task2
import kotlin.math.max

/**
 * Однократный перенос настроек из дополнительного файла и начисление монет
 * при обновлении с версии ниже 40, если дополнительные настройки сохранены версией 40
 */
class Version40Fix(private val versions: GameVersion) {
	
	private val loggerLazy = lazy { createLogger() }
	private val logger get() = loggerLazy.value
	private fun createLogger(): ActionRunner {
		return ActionRunner.get()
	}
	
	private val prefsLazy = lazy { createPrefs() }
	private val prefs get() = prefsLazy.value
	private fun createPrefs(): Prefs {
		return PrefsFactory.get().prefs()
	}
	
	private val otherPrefsLazy = lazy { createOtherPrefs() }
	private val otherPrefs get() = otherPrefsLazy.value
	private fun createOtherPrefs(): Prefs {
		val prefsFactory = PrefsFactory.get()
		val prefsName = prefsFactory.otherPath
		return Prefs(prefsName)
	}
	
	@JvmField
	val needsFix: Boolean
	@JvmField
	val addedCoinsCount: Int
	@JvmField
	val addedGiftsCount: Int
	
	init {
		val shouldFix = shouldApplyFix()
		needsFix = shouldFix && applyFix()
		// When no fix was due these stay 0; otherwise they are whatever the grant keys hold in the
		// main prefs.
		addedCoinsCount = if (shouldFix) prefs.getInt(KEY_ADDED_COINS, 0) else 0
		addedGiftsCount = if (shouldFix) prefs.getInt(KEY_ADDED_GIFTS, 0) else 0
	}

	private fun applyFix(): Boolean {
		try {
			// Grants are the main prefs' stored coins plus a bonus: res_coins_main + 100 and
			// res_coins + 10. The grants, not the totals, go to the added-count keys.
			val sumResMainCoins = prefs.getInt(KEY_RES_COINS_MAIN, 0) + 100
			val sumResDefaultCoins = prefs.getInt(KEY_RES_COINS, 0) + 10

			// Example: main prefs hold 5 main coins and the other file holds 20, so the grant is
			// 105 and the new main total is 125.
			var currMainCoins = otherPrefs.getInt(KEY_RES_COINS_MAIN, 0)
			currMainCoins += sumResMainCoins

			var currDefaultCoins = otherPrefs.getInt(KEY_RES_COINS, 0)
			currDefaultCoins += sumResDefaultCoins

			val prevPrefs = prefs
			// The copy runs before the coin puts, so the computed totals overwrite any res_coins
			// values that copyPrefs wrote.
			copyPrefs(prevPrefs, otherPrefs) // копирование недостающих значений
			prevPrefs.putInt(KEY_RES_COINS_MAIN, currMainCoins)
					.putInt(KEY_RES_COINS, currDefaultCoins)
					.putInt(KEY_ADDED_COINS, sumResMainCoins)
					.putInt(KEY_ADDED_GIFTS, sumResDefaultCoins)
					.putBoolean(KEY_FIX_DONE, true)
					.commit()
			return true
		} catch (ex: Exception) {
			// The crash report is wrapped in a Task2 and handed to ActionRunner instead of being
			// sent inline.
			logger.enqueue(Task2(ex) {
				logFixError(ex)
			})
			return false
		}
	}
	
	private fun logFixError(ex: Exception) {
		val report = ErrorReport(
				TAG,
				"fix for app version 40",
				ex
		)
		CrashReporter.instance.report(report)
	}
	
	private fun shouldApplyFix(): Boolean {
		// The checks short-circuit, so the other file is opened only if the earlier conditions
		// pass. For example, previous 38, current 41 and other-file version 40 give true, while
		// previous 40 or other-file version 39 give false.
		if (!GameSettings.isSeason1) return false
		
		val prevPrefs = prefs
		if (prevPrefs.getBoolean(KEY_FIX_DONE, false))
			return false
		
		return versions.isGameUpdated
				&& GameSettings.seasonNumber > 40
				&& versions.previousVersion < 40
				&& otherPrefs.contains(VERSION_KEY)
				&& otherPrefs.getInt(VERSION_KEY, -1) == 40
	}
	
	private fun copyPrefs(prevPrefs: Prefs, newPrefs: Prefs) {
		// For each key in the other file that prefs already has, only lvl_ and stage_ keys change,
		// to the larger integer value; other existing keys keep the prefs value.
		val curEntries = prevPrefs.getAll().entries
		val newEntries = newPrefs.getAll().entries
		
		for (newEntry in newEntries) {
			val newKey = newEntry.key
			val newValue = newEntry.value
			var alreadyExists = false
			for ((currKey, currValue) in curEntries) {
				if (currKey != newKey) continue // skip other keys
				alreadyExists = true
				
				if (currValue != newValue) {
					// Example: lvl_012 holding 2 in prefs and 3 in the other file becomes 3.
					if (!(currKey.startsWith("lvl_")
									|| currKey.startsWith("stage_")))
						continue
					
					// Сохраняем максимальное значение прохождения
					prevPrefs.putInt(currKey,
							max(currValue.toString().toInt().toDouble(), newValue.toString().toInt().toDouble()).toInt())
				}
				alreadyExists = true
				break
			}
			
			// A key missing from prefs is copied only if it is not an excluded later level or
			// stage, and only for Boolean, Int, Long, String or Float values.
			val isAchievedStage = didUserAchievedStage(newKey)
			if (!alreadyExists && !isAchievedStage) {
				when (newValue) {
					is Boolean -> prevPrefs.putBoolean(newKey, newValue)
					is Int -> prevPrefs.putInt(newKey, newValue)
					is Long -> prevPrefs.putLong(newKey, newValue)
					is String -> prevPrefs.putString(newKey, newValue)
					is Float -> prevPrefs.putFloat(newKey, newValue)
				}
			}
		}
	}

	// Ключи уровней и этапов, которые не переносятся из дополнительных настроек
	private fun didUserAchievedStage(levelKey: String): Boolean {
		// lvl_050 itself is copied, but lvl_051 to lvl_059 and any key starting with lvl_06
		// through lvl_10 are not; e.g. lvl_055 gives true and lvl_049 gives false.
		return levelKey != "lvl_050" && levelKey.startsWith("lvl_05")
				|| levelKey.startsWith("lvl_06")
				|| levelKey.startsWith("lvl_07")
				|| levelKey.startsWith("lvl_08")
				|| levelKey.startsWith("lvl_09")
				|| levelKey.startsWith("lvl_10")
				|| levelKey == "stage_06"
				|| levelKey == "stage_07"
				|| levelKey == "stage_08"
				|| levelKey == "stage_09"
				|| levelKey == "stage_10"
	}
	
	companion object {
		/**
		 * These keys live in the main prefs, make the fix run once, and keep its grants readable
		 * afterwards.
		 */
		private const val KEY_FIX_DONE = "version_40_fix_done"
		private const val KEY_ADDED_COINS = "version_40_fix_added_coins_count"
		private const val KEY_ADDED_GIFTS = "version_40_fix_added_gifts_count"

		private const val KEY_RES_COINS_MAIN = "res_coins_main"
		private const val KEY_RES_COINS = "res_coins"

		/**
		 * Read from the other file to confirm that version 40 wrote it.
		 */
		private const val VERSION_KEY = "version"
		
		private const val TAG = "PrefsManager"
	}
	
}
