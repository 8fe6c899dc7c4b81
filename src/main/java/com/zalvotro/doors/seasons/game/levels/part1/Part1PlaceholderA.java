/*
 * Declares an empty final class with no fields, methods or subclasses.
 */
package com.zalvotro.doors.seasons.game.levels.part1;

public final class Part1PlaceholderA {
}
