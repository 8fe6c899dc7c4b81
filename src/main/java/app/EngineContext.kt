/*
 * Both fields must be assigned before Engine's companion getters read them.
 */
package app

import platform.SocialLinks
import scene.SceneManager

class EngineContext {
	lateinit var platformResolver: SocialLinks
	lateinit var engineScreen: SceneManager
}
