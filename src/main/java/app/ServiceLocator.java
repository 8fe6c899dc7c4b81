/*
 * Static facade that forwards each getter to the matching Engine.Companion accessor; the static
 * block reads Engine.Companion so that Engine is initialized when this class is.
 */
package app;

import platform.SocialLinks;

import org.jetbrains.annotations.NotNull;

import scene.SceneManager;

public final class ServiceLocator {
   static {
      Engine.Companion companion = Engine.Companion;
   }

   @NotNull
   public static SocialLinks getSdkConfig() {
      return Engine.Companion.getPlatformResolver();
   }

   @NotNull
   public static SceneManager getEventTracker() {
      return Engine.Companion.getEngineScreen();
   }
   @NotNull
   public static ServiceLocator2 getUserStore() {
      return Engine.Companion.getServices();
   }
}
