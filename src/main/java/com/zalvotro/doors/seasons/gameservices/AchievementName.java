/*
 * Names every achievement the game can pass to the game-services platform, grouped as season
 * opened, season completed and per-part progress. GameService registers only some of these in its
 * achievement map, and the resolver receives the constant itself.
 */
package com.zalvotro.doors.seasons.gameservices;

public enum AchievementName {

    Season_1_Opened,
    Season_2_Opened,
    Season_3_Opened,
    Season_4_Opened,
    Season_5_Opened,
    Season_6_Opened,
    Season_7_Opened,
    Season_8_Opened,
    Season_9_Opened,
    Season_10_Opened,

    Season_1_Completed,
    Season_2_Completed,
    Season_3_Completed,
    Season_4_Completed,
    Season_5_Completed,
    Season_6_Completed,
    Season_7_Completed,
    Season_8_Completed,
    Season_9_Completed,
    Season_10_Completed,

    PART1_Half_Game_Completed,
    PART1_Game_Completed,
    PART1_Discovered_New_Game_Part,
    PART2_Half_Game_Completed,
    PART2_Game_Completed,
    PART2_Discovered_New_Game_Part

}
