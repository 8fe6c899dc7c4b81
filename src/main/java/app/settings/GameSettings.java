/*
 * Static holder of build and season settings. init first copies flags and season values from the
 * config into public static fields, then wraps the config and cache in a SettingsHolder. The
 * holder-backed getters work only after init.
 */
package app.settings;

import app.config.Cache;
import app.config.DataStore;
import app.config.GameConfig;
import app.config.Registry;
import app.config.SeasonInfo;
import app.config.SettingsHolder;

import app.model.BuildType;
import app.model.Season;

public class GameSettings {
    public static boolean isDebug;
    public static boolean isDevelopment;
    public static boolean isRelease;

    public static Season currentSeason;
    public static int seasonNumber;

    public static Season otherSeason;
    public static boolean isSeason1;
    public static boolean isSeason2;

    public static int currentSeasonLength;
    public static int otherSeasonLength;

    // "100 Doors Seasons" or "100 Doors Seasons 2"
    public static String gameTitle;

    // "DS1" or "DS2"
    public static String shortTitle;

    // part1 or part2
    public static String partName;

    private static SettingsHolder holder;

    public static GameConfig getConfig() {
        return holder.config;
    }

    public static SeasonInfo getSeasonInfo() {
        return holder.seasonInfo;
    }

    public static void init(GameConfig config, Cache globalCache) {
        applyConfig(config);
        holder = new SettingsHolder(config, globalCache);
    }

    private static void applyConfig(GameConfig config) {
        isDebug = config.buildType == BuildType.Debug;
        // Any build type other than Release counts as development, so a Debug build is both
        // isDebug and isDevelopment.
        isDevelopment = config.buildType != BuildType.Release;
        isRelease = config.buildType == BuildType.Release;

        currentSeason = config.season;
        seasonNumber = config.seasonNumber;
        // Only Doors_1 maps to Doors_2; every other season, Doors_2 included, gets Doors_1 as
        // otherSeason. A season that is neither of the two leaves both isSeason1 and isSeason2
        // false.
        otherSeason = (currentSeason == Season.Doors_1) ? Season.Doors_2 : Season.Doors_1;

        isSeason1 = currentSeason == Season.Doors_1;
        isSeason2 = currentSeason == Season.Doors_2;

        currentSeasonLength = currentSeason.length;
        otherSeasonLength = otherSeason.length;

        // update game title, short title, part name
        gameTitle = isSeason1 ? "100 Doors Seasons" : "100 Doors Seasons 2";
        shortTitle = isSeason1 ? "DS1" : "DS2";
        partName = isSeason1 ? "part1" : "part2";
    }

    public static boolean isInitialized() {
        // True only after init has built the holder with a non-null config.
        return holder != null && holder.config != null;
    }

    public static DataStore getDataStore() {
        return holder.dataStore;
    }

    public static Cache getCache() {
        return holder.cache;
    }

    public static Registry getRegistry() {
        return holder.registry;
    }
}
