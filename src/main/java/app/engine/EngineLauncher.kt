/*
 * Runs engine startup as one suspending sequence. prepareEngine installs a new EngineScreen.
 * loadResources waits for the launch atlas, shows LoadingScene, then waits for the main resources.
 * startEngine starts the screen, initializes the router and prepares the stages scene before
 * showing the main menu. markReady then records a duration and sets the engine's ready flag. Each
 * step logs to EngineLog and marks progress through StringHasher, and the order is required
 * because startEngine casts the engine's screen to the EngineScreen set in prepareEngine.
 */
package app.engine

import ads.DurationValue
import ads.TextValue
import app.Engine
import app.graphics.vertex.VertexSettings
import app.hash.StringHasher
import app.scene.LoadingScene
import app.scene.MainMenuScene
import app.scene.StagesScene
import app.settings.GameSettings
import audio.ResourceManager
import audio.ScreenRouter
import audio.UiStyles
import device.PlatformType
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.yield
import logs.EngineLog
import scene.EngineScreen

class EngineLauncher(
    private val seasonsEngine: SeasonsEngine,
    private val resourceManager: ResourceManager,
    private val guiStyleManager: UiStyles
) {
    /**
     * Created on first use inside loadResources, sharing the launcher's resource manager and style
     * manager.
     */
    private val loader by lazy {
        ResourceLoader(resourceManager, guiStyleManager)
    }

    suspend fun process() {
        prepareEngine()
        // prepare/cache resources/scenes
        loadResources()
        // start the engine screen and prepare the initial scenes
        startEngine()

        // yield also throws if the launch job was cancelled, so a disposed engine never reaches
        // markReady.
        yield()
        markReady()
    }

    private fun prepareEngine() {
        StringHasher.hashPrimary("Initialization")
        StringHasher.hashTertiary("Engine - prepare")

        val log = EngineLog.messages
        log.add(TextValue(text = "Engine: prepare"))

        log.add(TextValue(text = "Engine: create EngineScreen"))
        // Must come before startEngine, which casts seasonsEngine.screen to EngineScreen;
        // setScreen also hands the screen to the engine's context.
        seasonsEngine.setScreen(EngineScreen())

        VertexSettings.enabled = false
    }

    /**
     * coroutineScope returns only after both loader suspensions complete, and the launch step
     * finishes before LoadingScene is shown.
     */
    private suspend fun loadResources() = coroutineScope {
        StringHasher.hashTertiary("Engine - loading")
        // add an explicit log entry for resource loading state
        EngineLog.messages.add(TextValue(text = "Resources: load start"))

        loader.loadLaunchResources()
        EngineLog.messages.add(TextValue(text = "Resources: launch scene resources loaded"))
        // show the loading scene while the main resources are loaded
        app.scene2.SceneManager.instance.showScene(LoadingScene::class.java)
        loader.loadMainResources()
        EngineLog.messages.add(TextValue(text = "Resources: main resources loaded"))
    }

    private fun startEngine() {
        StringHasher.hashTertiary("Engine - start")

        EngineLog.messages.add(TextValue(text = "Engine: start"))

        (seasonsEngine.screen as EngineScreen).start()
        StringHasher.hashTertiary("Engine - engine screen created")

        ScreenRouter.instance.init()
        StringHasher.hashTertiary("Engine - dialogs created")

        // prepare the stages scene
        val stagesScene: StagesScene = app.scene2.SceneManager.instance.getOrCreateScene(StagesScene::class.java)
        // StagesScene is built and show2 runs on it ahead of time, yet MainMenuScene, shown last,
        // is the scene left showing.
        stagesScene.show2()
        StringHasher.hashTertiary("Engine - stages scene prepared")

        // set the initial scene
        if (GameSettings.isDebug || GameSettings.config.platform == PlatformType.Desktop) {
        }
        // Runs on every platform.
        app.scene2.SceneManager.instance.showScene(MainMenuScene::class.java)
    }


    private fun markReady() {
        StringHasher.hashTertiary("Engine - ready")

        // The value returned by hashSecondary is what gets stored as the startup duration.
        val startupDuration = StringHasher.hashSecondary("Ready")

        EngineLog.messages.add(TextValue(text = "Engine: ready"))
        EngineLog.durations.add(DurationValue(startupDuration))
        // Set last, so the flag is true only after every earlier startup step has completed.
        Engine.instance.state.ready = true
    }
}
