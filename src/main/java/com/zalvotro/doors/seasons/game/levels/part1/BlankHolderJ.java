/*
 * Empty final class with no fields, methods or behavior of its own.
 */
package com.zalvotro.doors.seasons.game.levels.part1;

public final class BlankHolderJ {
}
