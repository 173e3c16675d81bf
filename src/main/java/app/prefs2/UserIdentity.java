/*
 * Keeps the advertising id, a group id and an issue flag under fixed keys, and passes the id on as
 * AppCore's feedback user id. syncGaid uses the stored id when it is non-empty. Otherwise it hands
 * GaidFetchTask to a new thread pool, which fetches the id, stores it through saveGaid and only
 * then sets the feedback user id. Marking an issue also disables the rater.
 */
package app.prefs2;

import com.pixplicity.easyprefs.library.Prefs;

import app.model.AppCore;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.util.concurrent.Executors;

/**
 * Stores the advertising id, the user group and the issue flag of the user.
 */
public final class UserIdentity {
    public static final UserIdentity INSTANCE = new UserIdentity();

    /**
     * Static form that takes the instance explicitly; GaidFetchTask uses it to store the fetched
     * id.
     */
    public static final void saveGaid(UserIdentity $this, String gaid) {
        $this.setGaid(gaid);
    }

    public final String getGaid() {
        return Prefs.getString("user_gaid", null);
    }

    public final void setGaid(String gaid) {
        Prefs.putString("user_gaid", gaid);
    }

    public final boolean isEncounterIssue() {
        return Prefs.getBoolean("user_encounter_issue", false);
    }

    public final void setEncounterIssue(boolean encountered) {
        Prefs.putBoolean("user_encounter_issue", encountered);
        // Only true disables the rater; writing false leaves the rater as it is.
        if (encountered) {
            AppCore.companion.getRater().neverAsk();
        }
    }

    public final void syncGaid() {
        CharSequence stored = getGaid();
        if (stored != null && stored.length() != 0) {
            String gaid = getGaid();
            if (gaid != null) {
                AppCore.companion.getFeedback().setUserId(gaid);
            }
        } else {
            // A new cached pool is created on each sync that finds no stored id, and the fetch
            // runs off the calling thread.
            Executors.newCachedThreadPool().execute(GaidFetchTask.INSTANCE);
        }
    }

    public final void setGroupId(int groupId) {
        Prefs.putInt("user_group_id", groupId);
    }

    public static final class GaidFetchTask implements Runnable {
        public static final UserIdentity.GaidFetchTask INSTANCE = new UserIdentity.GaidFetchTask();

        @Override
        public final void run() {
            try {
                AppCore.Companion companion;
                companion = AppCore.companion;
                AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(companion.getInstance().getAppContext());
                String gaid = info.getId();
                // A null or empty id is rejected by throwing, and the catch below absorbs it, so
                // the feedback user id is not set either.
                if (gaid == null || gaid.length() == 0) {
                    throw new IllegalStateException("invalid gaid detected");
                }
                UserIdentity.saveGaid(UserIdentity.INSTANCE, gaid);
                companion.getFeedback().setUserId(gaid);
            } catch (Exception e) {
                // the id stays unset until the next sync
            }
        }
    }
}
