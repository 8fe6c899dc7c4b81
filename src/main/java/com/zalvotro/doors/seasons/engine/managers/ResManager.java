/*
 * Wraps a single libGDX AssetManager with typed load and unload lists, texture and atlas lookups,
 * and registries for fonts and button styles. Callers fill a ResourcesData with paths per
 * ResourceType and pass it to load, then call update every frame until getLoadingProgress reaches
 * 1; only after that can get, getTexture or putFont read those assets. Fonts and button styles
 * must be registered with putFont and putButtonStyle before the matching getters are used, and
 * outside code reaches all of this through the lazily created instance().
 */
package com.zalvotro.doors.seasons.engine.managers;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton.TextButtonStyle;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;
import com.zalvotro.doors.seasons.engine.gui.GUIType;
import com.zalvotro.doors.seasons.engine.scenes.LoadingScene;
import com.zalvotro.doors.seasons.engine.scenes.MainMenuScene;

import java.util.HashMap;
import java.util.Map;

public class ResManager {
    /**
     * Folder prefixes below are relative asset paths; the derived constants simply concatenate
     * them, so PATH_BACKGROUND gives "gfx/game/backgrounds/bg" and callers append the rest of the
     * file name.
     */
    public static final String PATH_MFX = "mfx/";
    public static final String PATH_SFX_MAIN = "sfx/main/";
    public static final String PATH_SFX_LEVELS = "sfx/levels/";
    public static final String PATH_ATLAS = "gfx/atlas/";
    public static final String PATH_ELEMENTS = "gfx/game/";
    public static final String PATH_ELEMENTS_BASIC = PATH_ELEMENTS + "basic/";
    public static final String PATH_ELEMENTS_ITEMS = PATH_ELEMENTS + "items/";
    public static final String PATH_BACKGROUNDS = PATH_ELEMENTS + "backgrounds/";
    public static final String PATH_BACKGROUND = PATH_BACKGROUNDS + "bg";
    public static final String PATH_LEVELS = PATH_ELEMENTS + "levels/";
    public static final String PATH_STAGES = PATH_ELEMENTS + "stages/";

    /**
     * Full atlas paths for loadAtlas and getTexture(fileName, atlasName); ATLAS_MAIN is the atlas
     * putButtonStyle reads button images from.
     */
    public static final String ATLAS_ADDITIONAL = PATH_ATLAS + "additional.atlas";
    public static final String ATLAS_GAME_ELEMENTS_BASIC = PATH_ATLAS + "game_elements_basic.atlas";
    public static final String ATLAS_GAME_HELP = PATH_ATLAS + "game_help.atlas";
    public static final String ATLAS_GAME_SCENE = PATH_ATLAS + "game_scene.atlas";
    public static final String ATLAS_GAME_SERVICES_GOOGLE = PATH_ATLAS + "game_services_google.atlas";
    public static final String ATLAS_LEVEL_LIST_SCENE = PATH_ATLAS + "level_list_scene.atlas";
    public static final String ATLAS_LOADING_SCENE = PATH_ATLAS + "loading_scene.atlas";
    public static final String ATLAS_MAIN = PATH_ATLAS + "main.atlas";
    public static final String ATLAS_MAIN_MENU_SCENE = PATH_ATLAS + "main_menu_scene.atlas";
    public static final String ATLAS_PARTICLE = PATH_ATLAS + "particle.atlas";
    public static final String ATLAS_STAGES_SCENE = PATH_ATLAS + "stages_scene.atlas";

    private static ResManager instance;

    public AssetManager getAssetManager() {
        return assetManager;
    }

    /**
     * Keeps the first Texture object returned for each path, so getCached skips the AssetManager
     * lookup on later calls.
     */
    private HashMap<String, Texture> texturesCache = new HashMap<>();

    private AssetManager assetManager;

    /**
     * Font descriptions keyed by the id given to putFont; getFont builds a fresh BitmapFont from
     * the entry each time.
     */
    private HashMap<String, FontData> fonts = new HashMap<>();
    /**
     * Button styles keyed by the lowercase GUIType name, filled by putButtonStyle.
     */
    private HashMap<String, TextButton.TextButtonStyle> textButtonStyles = new HashMap<>();

    /**
     * Default text tint used by getFont(id), by label styles without an explicit color, and by
     * every button style.
     */
    private final Color fontColor;

    /**
     * Lists of asset paths grouped by ResourceType; load and unload walk it type by type.
     */
    public static class ResourcesData {
        private HashMap<ResourceType, Array<String>> resources = new HashMap<>();

        /**
         * Every type gets an empty list here, so put and getResourcesByType find a list for each
         * enum value.
         */
        public ResourcesData() {
            for (ResourceType resourcesType : ResourceType.values()) {
                resources.put(resourcesType, new Array<String>());
            }
        }

        /**
         * Does not check for duplicates, so the same path can end up in a list twice.
         */
        public void put(ResourceType resourceType, String resource) {
            resources.get(resourceType).add(resource);
        }

        /**
         * Merges another set, skipping paths already present by equals comparison (contains with
         * identity false), e.g. merging {a, b} into {a} leaves {a, b}.
         */
        public void putAll(ResourcesData resourcesData) {
            for (Map.Entry<ResourceType, Array<String>> resource : resourcesData.getResources().entrySet()) {
                for (String s : resource.getValue()) {
                    if (!resources.get(resource.getKey()).contains(s, false)) {
                        put(resource.getKey(), s);
                    }
                }
            }
        }

        public HashMap<ResourceType, Array<String>> getResources() {
            return resources;
        }

        public Array<String> getResourcesByType(ResourceType resourceType) {
            return resources.get(resourceType);
        }

        /**
         * Counts type entries in the map, not paths; the constructor puts one per ResourceType.
         */
        public int getSize() {
            return resources.size();
        }
    }

    public enum ResourceType {
        TEXTURE,
        ATLAS,
        SOUND,
        MUSIC;

        /**
         * Maps each type to the class AssetManager uses to pick its loader; the default branch
         * returns null and is not reached by the four constants.
         */
        public static Class getClassByType(ResourceType resourceType) {
            Class clazz;

            switch (resourceType) {
                case TEXTURE:
                    clazz = Texture.class;
                    break;
                case ATLAS:
                    clazz = TextureAtlas.class;
                    break;
                case SOUND:
                    clazz = Sound.class;
                    break;
                case MUSIC:
                    clazz = Music.class;
                    break;
                default:
                    clazz = null;
            }

            return clazz;
        }
    }

    /**
     * The AssetManager created here is the only one this class uses; the color components are byte
     * values scaled to the 0..1 range libGDX expects.
     */
    private ResManager() {
        assetManager = new AssetManager();
        fontColor = new Color(77/255f, 158/255f, 190/255f, 1f); //4d9ebe
    }

    public static ResManager instance() {
        if (instance == null) {
            instance = new ResManager();
        }
        return instance;
    }

    /**
     * Only queues the paths; AssetManager does the loading during later update calls, so the
     * assets are not available right after this returns. A null argument does nothing.
     */
    public void load(ResourcesData dataToLoad) {
        if (dataToLoad != null) {
            for (ResourceType resourceType : ResourceType.values()) {
                for (String resource : dataToLoad.getResourcesByType(resourceType)) {
                    assetManager.load(resource, ResourceType.getClassByType(resourceType));
                }
            }
        }
    }

    /**
     * AssetManager counts references, so an asset that was also queued by another load stays
     * loaded until its last reference is released.
     */
    public void unload(ResourcesData dataToUnload) {
        if (dataToUnload != null) {
            for (ResourceType resourceType : ResourceType.values()) {
                for (String resource : dataToUnload.getResourcesByType(resourceType)) {
                    assetManager.unload(resource);
                }
            }
        }
    }

    /**
     * The cache is filled on first request and never emptied, so a path must be loaded before its
     * first call here.
     */
    public Texture getCached(String fileName) {
        Texture texture;

        if (texturesCache.containsKey(fileName)) {
            texture = texturesCache.get(fileName);
        } else {
            texture = instance().get(fileName);
            texturesCache.put(fileName, texture);
        }

        return texture;
    }

    /**
     * The named atlas must already be loaded; findRegion returns null when the atlas has no region
     * with that name.
     */
    public synchronized TextureRegion getTexture(String fileName, String atlasName) {
        TextureAtlas atlas = assetManager.get(atlasName, TextureAtlas.class);
        return getTexture(fileName, atlas);
    }

    public TextureRegion getTexture(String fileName, TextureAtlas atlas) {
        return atlas.findRegion(fileName);
    }

    /**
     * Builds a per-level path, e.g. fileName "a.png" with level id L becomes
     * "gfx/game/levels/L/a.png", and reads it as a standalone texture.
     */
    public TextureRegion getTexture(String fileName, int levelNumber) {
        return getTexture(PATH_LEVELS + ExtraManager.instance().getLevelId(levelNumber) + "/" + fileName);
    }

    /**
     * Wraps the whole loaded texture in a new region on each call.
     */
    public TextureRegion getTexture(final String file) {
        return new TextureRegion(ResManager.instance().<Texture>get(file));
    }

    /**
     * Every Texture fetched through here gets linear min and mag filtering; the cast is unchecked,
     * so a wrong T surfaces as a ClassCastException at the caller's assignment.
     */
    public synchronized <T> T get(String fileName) {
        Object object = assetManager.get(fileName);

        if (object instanceof Texture) {
            ((Texture)object).setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        }

        return (T)object;
    }

    public void loadAtlas(String atlasName) {
        assetManager.load(atlasName, TextureAtlas.class);
    }

    public void unloadAtlas(String atlasName) {
        assetManager.unload(atlasName);
    }

    /**
     * Advances asynchronous loading one step per frame. If a load throws while the loading scene
     * is shown, the game moves to the main menu, and the error is logged in every case.
     */
    public void update(float timeDelta) {
        try {
            assetManager.update();
        } catch (Exception e) {
            if (SceneManager.instance().getActiveScene() instanceof LoadingScene) {
                SceneManager.instance().changeScene(MainMenuScene.class);
            }
            LogManager.instance().err(getClass(), "update()", e);
        }
    }

    /**
     * Ranges from 0 to 1; RunOnLoadResources waits for exactly 1.
     */
    public float getLoadingProgress() {
        return assetManager.getProgress();
    }

    /**
     * The image must already be loaded, since it is read through get; the .fnt file itself is only
     * read when getFont builds a font from the handle.
     */
    public void putFont(String id, String fntPath, String imagePath) {
        fonts.put(id, new FontData(Gdx.files.internal(fntPath), new TextureRegion(ResManager.instance().<Texture>get(imagePath))));
    }

    public BitmapFont getFont(String id) {
        return getFont(id, fontColor);
    }

    /**
     * Returns a new BitmapFont per call, so the caller owns it; an id never passed to putFont
     * leaves fontData null and this throws. A null color keeps the font's own color.
     */
    public BitmapFont getFont(String id, Color color) {
        FontData fontData = fonts.get(id);
        BitmapFont bitmapFont = new BitmapFont(fontData.fontFile, fontData.region);
        if (color != null) {
            bitmapFont.setColor(color);
        }
        return bitmapFont;
    }

    public LabelStyle getLabelStyle(String fontId) {
        return getLabelStyle(fontId, null);
    }

    /**
     * The font is created white so that the LabelStyle color alone decides the tint; a null color
     * falls back to fontColor.
     */
    public LabelStyle getLabelStyle(String fontId, Color color) {
        BitmapFont font = getFont(fontId, Color.WHITE);
        return getLabelStyle(font, color);
    }

    public LabelStyle getLabelStyle(BitmapFont font) {
        return getLabelStyle(font, null);
    }

    public LabelStyle getLabelStyle(BitmapFont font, Color color) {
        Color labelColor = color == null ? fontColor : color;
        return new LabelStyle(font, labelColor);
    }

    /**
     * The id is the enum name lowercased, e.g. MIDDLE becomes "middle"; both images come from
     * ATLAS_MAIN, which must be loaded. A later call with the same type replaces the stored style.
     */
    public void putButtonStyle(GUIType type, String upTexturePath, String downTexturePath, String fontName) {
        String id = type.name().toLowerCase();
        TextButtonStyle textButtonStyle = new TextButtonStyle();
        textButtonStyle.up = new TextureRegionDrawable(getTexture(upTexturePath, ATLAS_MAIN));
        textButtonStyle.down = new TextureRegionDrawable(getTexture(downTexturePath, ATLAS_MAIN));
        textButtonStyle.font = instance().getFont(fontName, Color.WHITE);
        textButtonStyle.fontColor = fontColor;

        textButtonStyles.put(id, textButtonStyle);
    }

    public TextButtonStyle getButtonStyle(GUIType type) {
        return getButtonStyle(type, false);
    }

    /**
     * Without a new font, the shared stored instance is returned, so changes to it reach every
     * button using it. With one, the stored style is copied and gets a fresh white font whose id
     * matches the style id, except "middle", which uses the "default" font.
     */
    public TextButtonStyle getButtonStyle(GUIType type, boolean isCreateNewFont) {
        String id = type.name().toLowerCase();
        TextButtonStyle style;

        if (isCreateNewFont) {
            style = new TextButtonStyle(textButtonStyles.get(id));
            style.font = getFont(id.equals("middle") ? "default" : id, Color.WHITE);
            style.fontColor = fontColor;
        } else {
            style = textButtonStyles.get(id);
        }

        return style;
    }

    /**
     * Holds what a BitmapFont needs, the .fnt handle and its glyph image region, so getFont can
     * build new fonts on demand.
     */
    public class FontData {
        private final FileHandle fontFile;
        public final TextureRegion region;

        public FontData(FileHandle fontFile, TextureRegion region) {
            this.fontFile = fontFile;
            this.region = region;
        }
    }

}
