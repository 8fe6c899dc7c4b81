/*
 * Button sizes, which CustomDialog.Builder maps to different cell paddings.
 */
package com.zalvotro.doors.seasons.engine.gui;

public enum  GUIType {

    SMALL,
    MIDDLE,
    LARGE
}
