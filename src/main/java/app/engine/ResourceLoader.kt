/*
 * Turns callback-based asset loading into suspend functions. Each method starts a load on the
 * resource manager and wraps the returned handle in a JobCallback. The callback's Runnable then
 * resumes the suspended coroutine. loadLaunchResources fetches a single atlas. loadMainResources
 * queues atlases, four font sizes, two season-dependent music tracks and a sound folder, and
 * caches three button styles only after that data load completes.
 */
package app.engine

import app.assets2.AssetDependencies
import app.assets2.AssetType
import app.assets2.FontFiles
import app.assets2.FontSize
import app.hash.StringHasher
import app.settings.GameSettings
import audio.ResourceManager
import audio.UiStyles
import jobs.JobCallback
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import scene.Size

class ResourceLoader(
    private val resourceManager: ResourceManager,
    private val guiStyleManager: UiStyles
) {
    /**
     * Progress text goes only to StringHasher.hashTertiary; nothing is added to EngineLog here.
     */
    private fun log(text: String) {
        StringHasher.hashTertiary(text)
    }

    /**
     * suspendCoroutine waits until the Runnable resumes it: if the callback never fires the caller
     * waits indefinitely, and a second resume would throw.
     */
    suspend fun loadLaunchResources() = suspendCoroutine<Unit> { callback ->
        log("Resources: launch - load start")

        JobCallback(resourceManager.loadAtlas("gfx/atlas/loading_scene.atlas"), Runnable {
            log("Resources: launch - load end")
            callback.resume(Unit)
        })
    }

    suspend fun loadMainResources() = suspendCoroutine<Unit> { callback ->
        log("Resources: main - load prepare")
        val assets = AssetDependencies().apply {
            addAsset(AssetType.ATLAS, "gfx/atlas/main.atlas")
            addAsset(AssetType.ATLAS, "gfx/atlas/additional.atlas")
            addAsset(AssetType.ATLAS, "gfx/atlas/banners.atlas")

            addAsset(AssetType.ATLAS, "gfx/atlas/game_scene.atlas")
            addAsset(AssetType.ATLAS, "gfx/atlas/level_list_scene.atlas")
            addAsset(AssetType.ATLAS, "gfx/atlas/main_menu_scene.atlas")
            addAsset(AssetType.ATLAS, "gfx/atlas/stages_scene.atlas")

            addAsset(AssetType.ATLAS, "gfx/atlas/game_services_google.atlas")
            addAsset(AssetType.ATLAS, "gfx/atlas/particle.atlas")
            addAsset(AssetType.ATLAS, "gfx/atlas/game_help.atlas")

            addAsset(AssetType.ATLAS, "gfx/atlas/game_elements_basic.atlas")

            addAsset(AssetType.FONT, FontFiles.getValue(FontSize.SMALL))
            addAsset(AssetType.FONT, FontFiles.getValue(FontSize.DEFAULT))
            addAsset(AssetType.FONT, FontFiles.getValue(FontSize.LARGE))
            addAsset(AssetType.FONT, FontFiles.getValue(FontSize.DIGIT))

            // File names embed GameSettings.currentSeasonLength, e.g. a value of 3 gives
            // mfx/background_3_1.mp3 and mfx/background_3_2.mp3.
            addAsset(AssetType.MUSIC, "mfx/background_${GameSettings.currentSeasonLength}_1.mp3")
            addAsset(AssetType.MUSIC, "mfx/background_${GameSettings.currentSeasonLength}_2.mp3")
            addAssetsFromFile(AssetType.SOUND, "sfx/main/")

        }

        log("Resources: main - load start")
        JobCallback(resourceManager.loadData(assets), Runnable {
            log("Resources: main - load end")

            // Season 1 uses unprefixed region names; otherwise names are prefixed, e.g. but_small
            // becomes part2/but_small.
            val season = if (GameSettings.isSeason1) "" else "part2/"

            // Each size pairs a normal and an _over region with a font: SMALL with SMALL, MIDDLE
            // with DEFAULT, LARGE with LARGE.
            guiStyleManager.cacheButtonStyle(Size.SMALL, season + "but_small", season + "but_small_over", FontSize.SMALL)
            guiStyleManager.cacheButtonStyle(Size.MIDDLE, season + "but_middle", season + "but_middle_over", FontSize.DEFAULT)
            guiStyleManager.cacheButtonStyle(Size.LARGE, season + "but_large", season + "but_large_over", FontSize.LARGE)

            // Resumes only after the styles are cached, so loadResources returns with button
            // styles available.
            callback.resume(Unit)
        })
    }
}
