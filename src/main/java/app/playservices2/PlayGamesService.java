/*
 * Implements GameService on top of PlayGamesClient. It maps the game's LeaderboardId and
 * AchievementId values to per-season service id strings and forwards unlock, step and display
 * calls to the client. signIn creates the client, so it must run before any method that uses it,
 * including isSignedIn. Most operations check isSignedIn and only log a warning when not signed
 * in. Sign-in callbacks are queued on ActionRunner as tasks instead of running inside the
 * callback.
 */
package app.playservices2;

import android.app.Activity;

import com.badlogic.gdx.backends.android.AndroidApplication;

import i1.b0;
import i1.d_2;

import analytics.Analytics;

import app.achievement.AchievementId;
import app.achievement.AchievementService;
import app.achievement.LeaderboardId;

import app.service.GameService;

import app.settings.GameSettings;

import app.share.ActivityHolder;

import audio.ActionRunner;
import audio.Tracker;

import tasks.Task2;

public class PlayGamesService extends ActivityHolder implements GameService {

    private PlayGamesClient client;
    /**
     * The instance initializer runs once per service, so the id set is fixed by
     * GameSettings.isSeason1 at construction.
     */
    private d_2<LeaderboardId,String> achievementIds = new d_2<LeaderboardId,String>() {{
        if (GameSettings.isSeason1) {
            g(LeaderboardId.Opened_Doors, "CgkIy57l4vYDEAIQAQ");
        } else {
            g(LeaderboardId.Opened_Doors, "CgkI98W8ifACEAIQAA");
        }
    }};
    /**
     * Both seasons map the same keys, and only the id strings differ.
     */
    private b0<AchievementId,String> stageAchievementIds = new b0<AchievementId,String>() {{
        if (GameSettings.isSeason1) {
            m(AchievementId.Stage_1_Opened, "CgkIy57l4vYDEAIQAg");
            m(AchievementId.Stage_2_Opened, "CgkIy57l4vYDEAIQAw");
            m(AchievementId.Stage_3_Opened, "CgkIy57l4vYDEAIQBA");
            m(AchievementId.Stage_4_Opened, "CgkIy57l4vYDEAIQBQ");
            m(AchievementId.Stage_5_Opened, "CgkIy57l4vYDEAIQBg");
            m(AchievementId.Stage_1_Completed, "CgkIy57l4vYDEAIQBw");
            m(AchievementId.Stage_2_Completed, "CgkIy57l4vYDEAIQCA");
            m(AchievementId.Stage_3_Completed, "CgkIy57l4vYDEAIQCQ");
            m(AchievementId.Stage_4_Completed, "CgkIy57l4vYDEAIQCg");
            m(AchievementId.Stage_5_Completed, "CgkIy57l4vYDEAIQCw");
            m(AchievementId.Game_Half_Completed, "CgkIy57l4vYDEAIQDA");
            m(AchievementId.Game_Full_Completed, "CgkIy57l4vYDEAIQDQ");
            m(AchievementId.Discovered_Other_Part, "CgkIy57l4vYDEAIQDg");
            m(AchievementId.Discovered_Doors3, "CgkIy57l4vYDEAIQEA");
            m(AchievementId.Discovered_Doors4, "CgkIy57l4vYDEAIQEQ");
            m(AchievementId.Discovered_Doors5, "CgkIy57l4vYDEAIQDw");
            m(AchievementId.Discovered_Doors6, "CgkIy57l4vYDEAIQEg");
        } else {
            m(AchievementId.Stage_1_Opened, "CgkI98W8ifACEAIQAQ");
            m(AchievementId.Stage_2_Opened, "CgkI98W8ifACEAIQAg");
            m(AchievementId.Stage_3_Opened, "CgkI98W8ifACEAIQAw");
            m(AchievementId.Stage_4_Opened, "CgkI98W8ifACEAIQBA");
            m(AchievementId.Stage_5_Opened, "CgkI98W8ifACEAIQBQ");
            m(AchievementId.Stage_1_Completed, "CgkI98W8ifACEAIQBg");
            m(AchievementId.Stage_2_Completed, "CgkI98W8ifACEAIQBw");
            m(AchievementId.Stage_3_Completed, "CgkI98W8ifACEAIQCA");
            m(AchievementId.Stage_4_Completed, "CgkI98W8ifACEAIQCQ");
            m(AchievementId.Stage_5_Completed, "CgkI98W8ifACEAIQCg");
            m(AchievementId.Game_Half_Completed, "CgkI98W8ifACEAIQCw");
            m(AchievementId.Game_Full_Completed, "CgkI98W8ifACEAIQDA");
            m(AchievementId.Discovered_Other_Part, "CgkI98W8ifACEAIQDQ");
            m(AchievementId.Discovered_Doors3, "CgkI98W8ifACEAIQDw");
            m(AchievementId.Discovered_Doors4, "CgkI98W8ifACEAIQEA");
            m(AchievementId.Discovered_Doors5, "CgkI98W8ifACEAIQEQ");
            m(AchievementId.Discovered_Doors6, "CgkI98W8ifACEAIQEg");
        }
    }};

    public PlayGamesService(Activity activity) {
        super(activity);
    }

    @Override
    public boolean isSignedIn() {
        // Precondition: signIn has already created client.
        return client.e();
    }

    @Override
    public void setAchievementSteps(LeaderboardId achievement, int steps) {
        if (!isSignedIn()) {
            Tracker.getInstance().warn("[GameService] Not Signed in GameService!");
            return;
        }
        // The looked-up id and step count are passed with null as the third argument.
        client.n(achievementIds.d(achievement), steps, null);
    }

    @Override
    public void setStageAchievementSteps(AchievementId achievement, int steps) {
        if (!isSignedIn()) {
            Tracker.getInstance().warn("[GameService] Not Signed in GameService!");
            return;
        }
        // Goes through PlayGamesClient.setAchievementSteps, which also ignores a null id.
        client.setAchievementSteps(stageAchievementIds.g(achievement), steps);
    }

    @Override
    public void showLeaderboards() {
        if (!isSignedIn()) {
            Tracker.getInstance().warn("[GameService] Not Signed in GameService!");
            return;
        }

        try {
            // The UI call is posted to the Android UI thread; any exception while posting is
            // ignored.
            activity.runOnUiThread(this::showLeaderboardsOnUiThread);
        } catch (Exception ignore) {
        }
    }

    @Override
    public void showAchievements() {
        if (!isSignedIn()) {
            Tracker.getInstance().warn("[GameService] Not Signed in GameService!");
            return;
        }

        try {
            // ed.a_2 failures are logged as warnings and not rethrown.
            client.k();
        } catch (ed.a_2 e) {
            Tracker.getInstance().warn("[GameService] Failed to show achievements: " + e);
        }
    }

    @Override
    public void showAchievementsOnUi() {
        // Unlike showAchievements, this path does not check sign-in first.
        try {
            activity.runOnUiThread(this::showAchievementsOnUiThread);
        } catch (Exception ignore) {
        }
    }

    private void showAchievementsOnUiThread() {
        client.f();
    }

    private void showLeaderboardsOnUiThread() {
        client.g();
    }

    @Override
    public void unlockAchievement(LeaderboardId achievementId) {
        if (!isSignedIn()) {
            Tracker.getInstance().warn("[GameService] Not Signed in GameService!");
            return;
        }

        try {
            client.l(achievementIds.d(achievementId));
        } catch (ed.a_2 e) {
            Tracker.getInstance().warn("[GameService] Failed to unlock achievement " + achievementId + ": " + e);
        }
    }

    @Override
    public void unlockStageAchievement(AchievementId achievementId) {
        if (!isSignedIn()) {
            Tracker.getInstance().warn("[GameService] Not Signed in GameService!");
            return;
        }

        client.o(stageAchievementIds.g(achievementId));
    }

    public void signIn() {
        // The client is created and set up once; later calls reuse it but register callbacks
        // again.
        if (client == null) {
            client = new PlayGamesClient();
            client.d((AndroidApplication) activity, false);
        }

        client.j(new ed.c_2() {

            @Override
            public void a() {
                // Each callback only enqueues a Task2, so the handlers run when ActionRunner
                // processes its queue.
                ActionRunner.getInstance().enqueue(new Task2(() -> handleSignInSucceeded()));
            }

            @Override
            public void b() {
                ActionRunner.getInstance().enqueue(new Task2(() -> handleRefreshOnline()));
            }

            @Override
            public void c(ed.c_2.a_2 errorType, String message, Throwable error) {
                // Task2 also receives the error throwable, along with the handler.
                ActionRunner.getInstance().enqueue(new Task2(error, () -> handleSignInFailed(errorType, message)));
            }
        });
        client.i();
    }

    private static void handleSignInSucceeded() {
        Analytics.getInstance().logEvent("GameServices_SignInSucceeded");
        AchievementService.getInstance().onLevelCompleted();
    }

    private static void handleRefreshOnline() {
        AchievementService.getInstance().refreshOnline();
    }

    private static void handleSignInFailed(ed.c_2.a_2 errorType, String message) {
        // errorType must be non-null here, because toString is called on it.
        Analytics.getInstance().logEvent("GameServices_SignInFailed", "ErrorType", errorType.toString(), "message", message);
    }

    /**
     * Empty lifecycle hooks; the connection is driven by signIn, reconnect and disconnect.
     */
    public void onStart() {}

    public void reconnect() {
        // Restarts the client connection with the listener registered by signIn.
        client.i();
    }

    public void onStop() {}

    public void disconnect() {
        client.h();
    }
}
