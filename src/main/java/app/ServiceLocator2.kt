/*
 * Builds each shared service lazily on first access, so prefs are not touched until a service is
 * requested. Creating migration also creates versions, because Version40Fix needs it.
 */
package app

class ServiceLocator2 {
	
	private val versionsLazy = lazy { createVersions() }
	val versions: GameVersion get() = versionsLazy.value
	private fun createVersions(): GameVersion {
		return GameVersion()
	}
	
	private val adsLazy = lazy { createAds() }
	val ads: AdsState get() = adsLazy.value
	private fun createAds(): AdsState {
		return AdsState()
	}
	
	private val migrationLazy = lazy { createMigration(this) }
	val migration: Version40Fix get() = migrationLazy.value
	private fun createMigration(services: ServiceLocator2): Version40Fix {
		return Version40Fix(services.versions)
	}
	
	@JvmField
	var ready = false
	
}
