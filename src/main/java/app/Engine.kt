/*
 * Holds one process-wide Engine set through EngineInitializer.init, and exposes its context's
 * platformResolver and engineScreen plus a shared ServiceLocator2.
 */
package app

interface Engine {
	
	object EngineInitializer {
		@JvmStatic
		@Throws(IllegalStateException::class)
		fun init(engine: Engine) {
			// A second init still replaces the stored engine before it throws.
			val hadInstance = hasInstance()
			instance = engine
			if (hadInstance)
				throw IllegalStateException("Engine instance is already initialized before!")
		}
	}
	
	companion object {
		val services = ServiceLocator2()
		
		val platformResolver
			get() = instance.context.platformResolver
		
		val engineScreen
			get() = instance.context.engineScreen
		
		private lateinit var instance: Engine
		
		private fun hasInstance() = ::instance.isInitialized
	}
	
	val context: EngineContext
	
}
