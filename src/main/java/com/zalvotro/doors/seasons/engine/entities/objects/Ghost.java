/*
 * A scene2d actor with no behaviour beyond what Actor provides.
 */
package com.zalvotro.doors.seasons.engine.entities.objects;

import com.badlogic.gdx.scenes.scene2d.Actor;

public class Ghost extends Actor {
}
