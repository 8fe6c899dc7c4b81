/*
 * Identifiers for each achievement: stage opened, stage completed, game progress and discovery
 * counts.
 */
package app.achievement;

public enum AchievementId {


    Stage_1_Opened,
    Stage_2_Opened,
    Stage_3_Opened,
    Stage_4_Opened,
    Stage_5_Opened,

    Stage_1_Completed,
    Stage_2_Completed,
    Stage_3_Completed,
    Stage_4_Completed,
    Stage_5_Completed,

    Game_Half_Completed,
    Game_Full_Completed,

    Discovered_Other_Part,

    Discovered_Doors3,
    Discovered_Doors4,
    Discovered_Doors5,
    Discovered_Doors6,
    ;

    /**
     * Counts 1 and 2 share Discovered_Other_Part, and counts 3 to 6 map to the matching Doors id.
     * Zero, negative or larger counts return null, so callers must check for null.
     */
    public static AchievementId fromDiscoveryCount(int discoveryCount) {
        switch (discoveryCount) {
            case 1:
            case 2:
                return AchievementId.Discovered_Other_Part;
            case 3:
                return AchievementId.Discovered_Doors3;
            case 4:
                return AchievementId.Discovered_Doors4;
            case 5:
                return AchievementId.Discovered_Doors5;
            case 6:
                return AchievementId.Discovered_Doors6;
            default:
                return null;
        }
    }
}
