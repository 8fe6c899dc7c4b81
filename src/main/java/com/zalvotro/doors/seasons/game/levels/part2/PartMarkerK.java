/*
 * Declares an empty final class with no fields, constructors or methods.
 */
package com.zalvotro.doors.seasons.game.levels.part2;

public final class PartMarkerK { }
