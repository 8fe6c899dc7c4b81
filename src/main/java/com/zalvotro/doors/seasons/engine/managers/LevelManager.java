/*
 * Maps level numbers to level classes and builds, for each level class, the list of resources that
 * level needs. Class names are made once for numbers 1 to 50 using the same three-digit padding as
 * level ids, and classes are loaded by reflection and cached by name. A level's resources are
 * every file in its graphics folder, added as textures, plus the scene's own resources, and they
 * are cached by scene class.
 */
package com.zalvotro.doors.seasons.engine.managers;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.zalvotro.doors.seasons.engine.Scene;
import com.zalvotro.doors.seasons.engine.managers.ResManager.ResourcesData;
import com.zalvotro.doors.seasons.engine.scenes.GameScene;

import java.util.HashMap;

/**
 * Этот менеджер можно использовать как для получения класса уровня, так и для получения всех его ресурсов
 */

public class LevelManager {
    private static LevelManager instance;

    private ObjectMap<String, Class> levelsClassMap = new ObjectMap<String, Class>(); // List of created level classes
    private HashMap<Class, ResourcesData> levelsResources = new HashMap<Class, ResourcesData>(); // List of already loaded resources for used levels

    // Class names of levels Level001 .. Level050
    private Array<String> levelClassNames = new Array<String>() {{
        StringBuilder sb = new StringBuilder();
        for (int i = 1, i1 = 1 + 49; i <= i1; i++) {
            sb.setLength(0);

            sb.append("com.zalvotro.doors.seasons.levels.Level");
            ExtraManager.instance().addLevelNumberToSb(i, sb);

            add(sb.toString());
        }
    }};

    public ResourcesData getLevelResources(Scene scene) {
        Class levelClass = scene.getClass();
        // When the resources are not cached yet, the scene must be a GameScene, because
        // initResources needs its level number.
        ResourcesData res = levelsResources.get(levelClass);
        if (res == null) {
            res = initResources((GameScene) scene);
            levelsResources.put(levelClass, res);
        }
        return res;
    }

    private ResourcesData initResources(GameScene scene) {
        int levelNumber = scene.getLevelNumber();
        ResourcesData res = new ResourcesData();

        StringBuilder path = new StringBuilder();
        path.setLength(0);
        // .../gfx/game/levels/001

        path.setLength(0);
        // For level 7 this gives gfx/game/levels/007.
        path.append("gfx/game/levels/");
        ExtraManager.instance().addLevelNumberToSb(levelNumber, path);

        FileHandle dirHandle = Gdx.files.internal(path.toString());
        // Every file in the folder is registered as a texture, whatever its extension.
        for (FileHandle handle : dirHandle.list()) {
            res.put(ResManager.ResourceType.TEXTURE, handle.path());
        }

        // adding scene resources for this level
        ResourcesData scResources = scene.getResources();
        if (scResources != null) {
            // The scene's own resources are added after the folder textures.
            res.putAll(scResources);
        }

        return res;
    }

    public Class getLevelClass(int levelNumber) {
        Class levelClass;
        String levelClassName = null;

        try {
            // A level number outside 1 to 50 makes get throw; the catch logs the number and
            // returns null, as it also does when the class cannot be loaded.
            levelClassName = levelClassNames.get(levelNumber - 1 + 0);
            levelClass = levelsClassMap.get(levelClassName);
            if (levelClass == null) {
                levelClass = Class.forName(levelClassName);
                levelsClassMap.put(levelClassName, levelClass);
            }
        } catch (Exception e) {
            LogManager.instance().err("Level not found", levelClassName != null ? levelClassName : String.valueOf(levelNumber));
            LogManager.instance().err(LevelManager.class, "getLevelClass(int levelId)", e);
            levelClass = null;
        }

        return levelClass;
    }

    public static LevelManager getInstance() {
        if (instance == null) {
            instance = new LevelManager();
        }
        return instance;
    }
}
