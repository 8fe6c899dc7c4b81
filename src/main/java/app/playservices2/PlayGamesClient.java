/*
 * Extends its base class with a display-name lookup for the current player and a call that sets an
 * incremental achievement's step count through the Games API; both return early when e() is false.
 */
package app.playservices2;

import android.annotation.SuppressLint;

import com.google.android.gms.games.Games;
import com.google.android.gms.games.Player;

@SuppressLint("VisibleForTests")
public class PlayGamesClient extends ed.b_2 {

    @Override
    public String c() {
        if (!e()) return null;
        Player player = Games.Players.getCurrentPlayer(d);
        // No current player also yields null.
        if (player == null) return null;
        return player.getDisplayName();
    }

    public boolean setAchievementSteps(String id, int steps) {
        // Returns false for a null id or when e() is false; true only means the request was sent.
        if (id == null || !e()) return false;
        Games.Achievements.setSteps(d, id, steps);
        return true;
    }
}
