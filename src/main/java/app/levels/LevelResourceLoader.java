/*
 * Loads the level the player is about to play. The level class is found by a generated class name
 * and built by reflection. Its assets, every file in the level's directory as a texture plus the
 * hint manager's dependencies, are then loaded through ResourceManager. Callers set currentLevelId
 * and then call loadCurrentLevel. The previous level's assets are unloaded before a different
 * level loads, and the new instance becomes currentLevel only when loading succeeds. Classes and
 * per-level asset lists are cached, and an asset failure unloads the level, unlocks the next one
 * and returns to the level list.
 */
package app.levels;

import com.zalvotro.doors.seasons.game.levels.base.LevelBase;

import java.util.HashMap;

import kotlinx.coroutines.Job;

import i1.b0;
import i1.c_2;
import i1.r0_2;

import audio.LevelPathBuilder;
import audio.ResourceManager;
import audio.Tracker;

import app.assets2.AssetDependencies;
import app.assets2.AssetType;

import app.scene.LevelsScene;
import app.scene2.SceneManager;
import app.settings.GameSettings;

import ads.ErrorReport;

import jobs.JobObserver;

import callbacks.Callback;

import events.ErrorReporter;

public class LevelResourceLoader {
    private static LevelResourceLoader instance;

    /**
     * Set only after assets load, or when the same level is requested again.
     */
    private LevelBase currentLevel;
    /**
     * Id that loadCurrentLevel will load; it stays set after a failure, which onAssetLoadError
     * relies on.
     */
    private int currentLevelId;
    private b0<String, Class<?>> levelClassCache;
    /**
     * Asset lists keyed by level id, built once per id and reused for both loading and unloading.
     */
    private final HashMap<Integer, AssetDependencies> levelResourcesCache;
    /**
     * Class names in level order; index 0 is the first level of the current season.
     */
    private final c_2<String> levelClassNames;

    public LevelResourceLoader() {
        levelClassCache = new b0<>();
        levelResourcesCache = new HashMap<>();
        levelClassNames = collectLevelClassNames();
    }

    /**
     * Built once per level id through getLevelResources.
     */
    private AssetDependencies buildLevelResources(LevelBase levelInstance) {
        int levelId = levelInstance.getLevelId();
        AssetDependencies levelAltries = new AssetDependencies();

        // every file of the level directory is loaded as a texture
        String levelPath = LevelPathBuilder.getInstance().buildLevelPath(levelId);
        m0.a_2 levelDirectory = e0.i.e.a(levelPath);
        for (m0.a_2 levelFileHandler : levelDirectory.g()) {
            levelAltries.addAsset(AssetType.TEXTURE, levelFileHandler.k());
        }

        // The hint manager may contribute nothing, so null is skipped; otherwise its dependencies
        // are merged, so they load and unload with the level.
        AssetDependencies hintManagerResources = levelInstance.getHintManager();
        if (hintManagerResources != null) {
            levelAltries.merge(hintManagerResources);
        }

        return levelAltries;
    }

    private c_2<String> collectLevelClassNames() {
        r0_2 classCache = new r0_2();
        classCache.n("com.zalvotro.doors.seasons.game.levels.").n(GameSettings.partName).n(".Level");
        int partNameLength = classCache.c;

        // Season 1 covers ids 1 to totalLevels, later seasons 51 to 50 + totalLevels; with
        // totalLevels 50 that is 51 to 100.
        int startLevelId = GameSettings.isSeason1 ? 1 : 51;
        int endLevelId = startLevelId + GameSettings.getSeasonInfo().totalLevels - 1;

        c_2<String> levelNames = new c_2<>();
        for (int levelId = startLevelId; levelId <= endLevelId; levelId++) {
            classCache.G(partNameLength);
            classCache.n(LevelPathBuilder.getInstance().buildNumberPath(levelId));
            levelNames.a(classCache.toString());
        }

        return levelNames;
    }

    private Class<?> findLevelClass(int levelId) {
        Class<?> levelClass = null;
        try {
            // Converts the level id to a list index: minus 1, and minus 50 outside season 1, so
            // level 53 maps to index 2. An out-of-range id throws, is reported below and yields
            // null.
            String className = levelClassNames.get(levelId - 1 - (GameSettings.isSeason1 ? 0 : 50));
            levelClass = levelClassCache.g(className);
            if (levelClass == null) {
                // Class.forName runs only on a cache miss; the result is stored for later calls.
                levelClass = Class.forName(className);
                levelClassCache.m(className, levelClass);
            }
        } catch (Exception e) {
            ErrorReporter.instance.report(new ErrorReport("LevelsResourcesManager", "Level class not exists", "levelId: " + levelId, e));
            levelClass = null;
        }
        return levelClass;
    }

    private LevelBase createLevelInstance(Class<?> levelClass) {
        LevelBase levelInstance = null;
        try {
            // Needs a no-argument constructor; a cast or construction failure is reported and
            // returns null.
            levelInstance = (LevelBase) levelClass.getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            ErrorReporter.instance.report(new ErrorReport("LevelsResourcesManager", "getLevelInstance", "levelClass: " + levelClass, e));
        }
        return levelInstance;
    }

    /**
     * Returns null if either the class lookup or construction fails; loadCurrentLevel treats null
     * as an error.
     */
    private LevelBase loadLevel(int levelId) {
        LevelBase result = null;

        Class<?> levelClass = findLevelClass(levelId);
        if (levelClass != null) {
            LevelBase levelInstance = createLevelInstance(levelClass);
            if (levelInstance != null) {
                result = levelInstance;
            }
        }

        return result;
    }

    public static LevelResourceLoader getInstance() {
        if (instance == null) {
            instance = new LevelResourceLoader();
        }
        return instance;
    }

    /**
     * Success path of the load job: currentLevel changes only once assets are in, and then
     * onComplete runs.
     */
    private void onLevelLoaded(LevelBase levelInstance, Runnable onComplete) {
        currentLevel = levelInstance;
        onComplete.run();
    }

    private void onAssetLoadError(Throwable error) {
        ErrorReporter.instance.report(new ErrorReport("AssetManager", "AssetErrorListener", "asset: $asset", error));

        // The entry exists because getLevelResources ran for this id before loadData started.
        AssetDependencies currentLevelResources = levelResourcesCache.get(currentLevelId);
        ResourceManager.getInstance().unloadData(currentLevelResources);

        int nextLevelId = currentLevelId + 1;
        // Unlocks the next level only within the season bound, so the player can move past the
        // failed level.
        if (nextLevelId <= GameSettings.getSeasonInfo().totalLevels + (GameSettings.isSeason1 ? 0 : 50)) {
            LevelStateStore.getInstance().makeLevelAvailable(nextLevelId);
        }

        // Clears the pending transition before switching to the level list.
        SceneManager.getInstance().clearTransition();
        SceneManager.getInstance().showScene(LevelsScene.class);
    }

    private void unloadLevelResources(LevelBase levelInstance) {
        AssetDependencies levelResources = getLevelResources(levelInstance);
        ResourceManager.getInstance().unloadData(levelResources);
    }

    /**
     * Builds the asset list on first request for a level id and caches it.
     */
    public AssetDependencies getLevelResources(LevelBase levelInstance) {
        int levelId = levelInstance.getLevelId();

        AssetDependencies levelAltries = levelResourcesCache.get(levelId);
        if (levelAltries == null) {
            levelAltries = buildLevelResources(levelInstance);
            levelResourcesCache.put(levelId, levelAltries);
        }
        return levelAltries;
    }

    public LevelBase getCurrentLevel() {
        return currentLevel;
    }

    public int getCurrentLevelId() {
        return currentLevelId;
    }

    public void loadCurrentLevel(Runnable onComplete, Callback<Integer> errorCallback) {
        // A fresh instance is created on every call, even for the level already loaded.
        final LevelBase levelInstance = loadLevel(currentLevelId);
        if (levelInstance == null) {
            // errorCallback gets the failing id; onComplete is not called.
            errorCallback.run(currentLevelId);
        } else {
            // Same level as the current one: nothing is unloaded or reloaded, the new instance
            // replaces the old, and onComplete runs synchronously.
            if (currentLevel != null && currentLevel.getLevelId() == levelInstance.getLevelId()) {
                String message = String.format("Level resources is already loaded (level: %s)", levelInstance.getLevelId());
                Tracker.getInstance().log("info", message);
                currentLevel = levelInstance;
                onComplete.run();
            } else {

                if (currentLevel != null) {
                    // The old level's assets are released before the new ones load, and the
                    // reference is dropped so the old instance can be collected.
                    unloadLevelResources(currentLevel);
                    currentLevel = null;
                    System.gc();
                }

                AssetDependencies levelResources = getLevelResources(levelInstance);
                Job loaderTask = ResourceManager.getInstance().loadData(levelResources);
                // JobObserver calls the success or error handler when the job ends; on error
                // onComplete never runs.
                new JobObserver(loaderTask,
                        () -> onLevelLoaded(levelInstance, onComplete),
                        this::onAssetLoadError);
            }
        }
    }

    public void setCurrentLevelId(int levelId) {
        this.currentLevelId = levelId;
    }

}
