package com.zalvotro.doors.seasons;

/**
 * Run-time switches of the game. Game.create sets IS_DESKTOP from the backend type.
 */
public class Config {
	public static boolean IS_DESKTOP;
}
