/*
 * Keeps the ads-disabled flag in memory and in prefs under "ads_blocked". The constructor reads
 * the stored value, and setAdsDisablePurchased writes it, storing true or deleting the key on
 * false.
 */
package app

import audio.PrefsFactory
import storage.Prefs

class AdsState {
	
	private val prefsLazy = lazy { createPrefs() }
	private val prefs: Prefs get() = prefsLazy.value
	private fun createPrefs(): Prefs {
		return PrefsFactory.get().prefs()
	}
	
	private var adsDisabled = readAdsDisabled()
	private var stateKnown = false
	
	private fun readAdsDisabled() = prefs.getBoolean("ads_blocked", false)
	private fun saveAdsDisabled(disabled: Boolean) {
		if (disabled) prefs.putBoolean("ads_blocked", disabled)
		else prefs.remove("ads_blocked")
		prefs.commit()
	}
	
	fun setAdsDisablePurchased(adsDisablePurchased: Boolean) {
		this.saveAdsDisabled(adsDisablePurchased)
		this.adsDisabled = adsDisablePurchased
		this.stateKnown = true
	}
	
	/**
	 * True only after setAdsDisablePurchased(true) has run on this instance; a true value merely
	 * read from prefs does not count.
	 */
	fun isAdsDisabledConfirmed(): Boolean {
		return adsDisabled && stateKnown
	}
	
	fun isAdsDisabled(): Boolean {
		return adsDisabled
	}
	
}
