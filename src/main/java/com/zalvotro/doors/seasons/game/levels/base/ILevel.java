/*
 * Declares an empty marker interface that LevelBase implements.
 */
package com.zalvotro.doors.seasons.game.levels.base;

public interface ILevel {
}
