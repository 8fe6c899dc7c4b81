/*
 * Contract that GameScene fulfils: resource data, a build step and a hook run after showing.
 */
package com.zalvotro.doors.seasons.engine.scenes;

import com.zalvotro.doors.seasons.engine.managers.ResManager;

public interface IGameScene {

    ResManager.ResourcesData getResources();

    void create();

    void onSceneShowed();


}
