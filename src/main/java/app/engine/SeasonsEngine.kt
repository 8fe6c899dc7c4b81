/*
 * Hosts the engine's screens and starts startup. Construction checks that GameSettings is
 * initialized, registers the engine, sets the context's platform resolver and creates the
 * analytics initializer. create2 launches EngineLauncher.process in AppScope once and keeps its
 * Job, so dispose can cancel a startup still running. setScreen also stores the screen in
 * EngineContext and accepts only EngineScreen instances.
 */
package app.engine

import ads.ErrorReport
import ads.TextValue
import app.EngineContext
import app.analytics2.AnalyticsInitializer
import app.settings.GameSettings
import audio.ActionRunner
import audio.Tracker
import audio.UiStyles
import audio.ResourceManager
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import links.SocialLinks
import logs.EngineLog
import logs.ErrorLog
import platform.Platform
import scene.EngineScreen
import scope.AppScope
import screen.Screen
import screen.ScreenHost
import tasks.Task2

class SeasonsEngine(platformResolver: SocialLinks) : ScreenHost(), app.Engine {
    /**
     * Guards create2 so a repeated call only logs a warning and never starts a second launch.
     */
    private var created: Boolean = false
    private var launchJob: Job? = null
    override val context = EngineContext()

    init {
        // Runs first, so a missing config throws before anything is registered.
        checkConfig()
        register()
        context.setPlatformResolver(platformResolver)
        AnalyticsInitializer(Tracker.instance, Platform.instance)
    }

    private fun checkConfig() {
        if (!GameSettings.isInitialized) {
            throw IllegalStateException("The app config has not been initialized before engine launch!")
        }
    }

    override fun create2() {
        if (created) {
            Platform.instance.warn("Engine.create", "Engine create is already called before!", null)
            return
        }
        created = true

        EngineLog.messages.add(TextValue(text = "Engine: create"))

        launchAsync()
    }

    override fun dispose() {
        launchJob?.let {
            if (it.isActive) {
                it.cancel()
            }
         }
        super.dispose()
    }

    override fun setScreen(screen: Screen?) {
        // The cast throws for null or any non-EngineScreen, before the host's screen changes.
        context.setEngineScreen(screen as EngineScreen)
        super.setScreen(screen)
    }

    private fun launchAsync() {
        with (AppScope.instance) {
            prepare()
            // Kept so dispose can cancel the launch if it is still active.
            launchJob = launch {
                EngineLauncher(this@SeasonsEngine, ResourceManager.instance, UiStyles.instance).process()
            }
        }
    }

    fun register() {
        try {
            // Failures are not rethrown; the exception is queued on ActionRunner as a task that
            // adds an ErrorReport.
            register(this)
        } catch (e: Exception) {
            ActionRunner.instance.enqueue(Task2(e) {
                ErrorLog.errors.add(ErrorReport(tag = "Engine", message = "Initialization", throwable = e))
            })
        }
    }
}
