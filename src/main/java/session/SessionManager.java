/*
 * A process-wide singleton that answers session questions from shared state: the sign-in flag in
 * the default SharedPreferences, the session id from App's account, and the category held on the
 * App instance. It keeps no state of its own, so every call reads these values afresh.
 */
package session;

import android.content.Context;
import android.preference.PreferenceManager;

import com.prisavan.App;

/**
 * The signed-in state and session of the current user.
 */
public class SessionManager {

    private static final SessionManager instance = new SessionManager();

    public static SessionManager getInstance() {
        return instance;
    }

    public boolean isLogin(Context context) {
        // An absent key reads as false, so a fresh install counts as signed out.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("login_state", false);
    }

    /**
     * Lists that depend on the user are reloaded only while signed in.
     */
    public boolean needsRefresh(Context context) {
        return isLogin(context);
    }

    /**
     * Gives the same answer as needsRefresh.
     */
    public boolean shouldRefresh(Context context) {
        return isLogin(context);
    }

    public String getSession(Context context) {
        return App.getAccount(context).getSessionid();
    }

    /**
     * The exam category the user has chosen, or null before one is chosen.
     */
    public String getCurrentCategoryId(Context context) {
        App app = App.getAppInstance();
        return app.currentCategory == null ? null : app.currentCategory.getCategoryId();
    }
}
