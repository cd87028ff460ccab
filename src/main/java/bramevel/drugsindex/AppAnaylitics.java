package bramevel.drugsindex;

import android.app.Application;

import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The Application: holds the search and interaction lists that the screens share and one analytics
 * tracker per kind.
 */
public class AppAnaylitics extends Application {

    public enum TrackerName {
        APP_TRACKER
    }

    private final HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();

    public ArrayList<SearchAppObject> Analyticarraylist = new ArrayList<SearchAppObject>();
    public ArrayList<String> DrugInteractionList = new ArrayList<String>();
    public ArrayList<String> DrugInteractionListStrings = new ArrayList<String>();

    // Whether the profile dialog was already shown in this run
    private boolean show_profile_dialog = false;

    @Override
    public void onCreate() {
        super.onCreate();
        // Opens the drug, brand, interaction and dosing stores once per process, copying them
        // from the assets when missing; every list and detail screen reads them through Singleton
        Singleton.initInstance(this);
    }

    public synchronized Tracker getTracker(TrackerName trackerId) {
        if (!mTrackers.containsKey(trackerId)) {
            mTrackers.put(trackerId, new Tracker());
        }
        return mTrackers.get(trackerId);
    }

    public boolean getshow_profile_dialog() {
        return show_profile_dialog;
    }

    public void setShow_profile_dialog(boolean show_profile_dialog) {
        this.show_profile_dialog = show_profile_dialog;
    }
}
