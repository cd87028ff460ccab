/*
 * Brings the local drug index up to date from five server XML feeds: drugs, drug interactions,
 * categories, category assignments and synonyms. onCreate prepares the databases, loads the last
 * applied trigger id of each feed from the UpdateDBAdapter row and shows the last sync time and
 * the number of pending changes. The sync button starts a worker thread that downloads all five
 * feeds, then parses all five, and only then applies records one per call through doSomeTasks to
 * doSomeTasks4, a stage at a time. The shared fields updateionprocess, entry and progressBarStatus
 * carry the position between calls and drive a progress dialog through a main-thread Handler. When
 * the last stage reports 100 the run stores the new trigger ids and sync time, zeroes the pending
 * counts and rebuilds the app-wide search list with fillsearch.
 */
package bramevel.drugsindex;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Each sync run keeps its state in the instance fields below, which are shared between the UI
 * thread and the single worker thread started by each button press.
 */
public class SyncActivity extends AppCompatActivity {

    /**
     * Tag of each record element in the drug feed; the other KEY_ constants name either child tags
     * read from a record or the record tags of the other feeds.
     */
    static final String KEY_ChildList = "Drug";
    // XML node keys
    static final String KEY_DrugId = "DrugId";
    static final String KEY_DrugName = "DrugName";
    static final String KEY_Synonym = "Synonym";
    static final String KEY_Mechanism = "Mechanism";
    static final String KEY_Indication = "Indication";
    static final String KEY_Contradiction = "Contradiction";
    static final String KEY_Dosing = "Dosing";
    static final String KEY_AdverseEffect = "AdverseEffect";
    static final String KEY_Intereaction = "Intereaction";
    static final String KEY_DrugDecscription = "DrugDecscription";
    static final String KEY_Status = "Status";
    static final String KEY_catid = "cat_id";
    static final String KEY_promo = "Promo";
    /**
     * Created anew on each sync press; the cancel listener, the worker thread and every posted
     * Runnable reach it through this field, so it always refers to the latest run's dialog.
     */
    ProgressDialog progressBar;
    private DrugsDBAdapter mDbHelper;
    private DrugResultDBAdapter mDbHelperInter;
    private DrugsDBAdapter mDrugDBHelper;
    /**
     * Progress of the current stage from 0 to 100: values up to 98 are partial, 99 means the stage
     * has applied its last record, and 100 means the final stage is done and ends the worker loop.
     */
    private int progressBarStatus = 0;
    /**
     * Set when stage 1 begins writing; from then on the dialog's cancel button only shows a
     * warning toast instead of aborting the run.
     */
    private boolean stopcancel = false;
    /**
     * Record counts of the current run, each set by the matching doSomeTasks method from its node
     * list length; totaldrugcat is written by both the category and the assignment stages.
     */
    int totaldrugs = 0;
    int totalinters = 0;
    int totaldiseasecat = 0;
    int totaldrugcat = 0;
    int totaldrugcatassign = 0;
    int totaldrugSyn = 0;
    /**
     * Stops the worker loop when true; set by the cancel button before writing starts, or by a
     * failure while parsing the downloaded feeds.
     */
    private boolean CancelRun = false;
    /**
     * Created with the activity on the main thread, so every Runnable the worker posts to it runs
     * on the UI thread, where the dialog and views may be changed.
     */
    private Handler progressBarHandler = new Handler();
    /**
     * Drug feed; each request appends ?tid= with the stored drug trigger id.
     */
    private String URL = "https://drugsync.example/app_update/Drug_Promo_Index_Sync.aspx";

    /**
     * Interaction feed, requested with ?tid= and the stored interaction trigger id.
     */
    private String InterURL = "https://drugsync.example/app_update/Drug_Interaction_Sync.aspx";

    /**
     * Category feed, requested without a tid, so each run reads the whole category list.
     */
    private String DrugCategoryURL = "https://drugsync.example/app_update/Drug_Index_Category.aspx";

    /**
     * Category-assignment feed, requested with ?tid= and the stored assignment trigger id.
     */
    private String DrugCategoryAssignURL = "https://drugsync.example/app_update/Drug_Cat_Assign.aspx";

    /**
     * Synonym feed, requested with ?tid= and the stored synonym trigger id.
     */
    private String DrugSynonymURL = "https://drugsync.example/app_update/Drug_Index_Synonyms.aspx";

    /**
     * Trigger ids sent with the next request of each feed; loaded from the sync row in onCreate
     * and replaced by the Last* values after a run that finishes and finds an existing sync row.
     */
    private String drugtriggerid;
    private String assigndrugtriggerid;
    private String intertriggerid;
    private String drugsyntriggerid;
    /**
     * Current stage, 1 to 5, in the order drugs, interactions, categories, assignments, synonyms.
     */
    private int updateionprocess = 1;
    /**
     * Index into the current stage's node list of the next record to apply; set back to 0 at each
     * stage change.
     */
    private int entry = 0;
    /**
     * Trigger id of the most recently applied record of each feed; these start as the stored ids,
     * so a feed that applies no records saves its previous id unchanged.
     */
    private String LastDrugTriggerID = "0";
    private String LastAssignDrugTriggerID = "0";
    private String LastInterTriggerID = "0";
    private String LastDrugSynTriggerID = "0";
    /**
     * Makes the category table be emptied only on the first stage 3 pass of a run, not before
     * every category record.
     */
    private boolean dbCleared1 = false;
    // Interaction
    static final String KEY_InterList = "Interaction"; // parent node
    /**
     * Interaction record tags: ResultID is the key each record is looked up, updated or deleted by
     * in the result database, and DrugA, DrugB and Result are the values stored with it.
     */
    static final String KEY_InterDrugID = "ResultID";
    static final String KEY_DrugA = "DrugA";
    static final String KEY_DrugB = "DrugB";
    static final String KEY_Result = "Result";
    // category
    static final String KEY_Category = "Category";
    static final String KEY_Catid = "Catid";
    static final String KEY_Subcatid = "Subcatid";
    static final String KEY_Catname = "Catname";
    // category assign
    static final String KEY_Assign = "Assign";
    static final String KEY_CatAssignID = "CatAssignID";
    // tableaction
    static final String KEY_TableAction = "TableAction";
    /**
     * Trigger id tags differ by feed: assignments use TriggerID, drugs and interactions TriigerID,
     * and synonyms DrugIndexTriggerid.
     */
    static final String KEY_TriggerID = "TriggerID";
    /**
     * DrugID is read by the drug and assignment stages, while the synonym stage reads DrugId with
     * a lower-case d; the two constants are not interchangeable.
     */
    static final String KEY_DrugID = "DrugID";
    static final String KEY_InterTriigerID = "TriigerID";
    // synonym
    static final String KEY_DrugIndexSynonyms = "DrugIndexSynonyms";
    static final String KEY_SynId = "SynId";
    static final String KEY_DrugIndexTriggerid = "DrugIndexTriggerid";
    static final String KEY_TriigerID = "TriigerID";

    static final String KEY_Artid = "Artid";
    static final String KEY_ArticleTitle = "ArticleTitle";
    /**
     * Action bar background that the colour transition starts from; replaced by the new background
     * once the transition is set up.
     */
    private Drawable oldBackground = null;
    private int currentColor = 0xFF666666;
    private final Handler handler = new Handler();
    ArrayList<SearchAppObject> arraylist = new ArrayList<SearchAppObject>();
    boolean promo = false;

    /**
     * Used below Android 4.2 in place of setting drawables on the action bar directly: each
     * invalidation sets the drawable as the background again, and animation frames the
     * TransitionDrawable schedules run on handler at the requested uptime or are removed from it.
     */
    private Drawable.Callback drawableCallback = new Drawable.Callback() {
        @Override
        public void invalidateDrawable(Drawable who) {
            getSupportActionBar().setBackgroundDrawable(who);
        }

        @Override
        public void scheduleDrawable(Drawable who, Runnable what, long when) {
            handler.postAtTime(what, when);
        }

        @Override
        public void unscheduleDrawable(Drawable who, Runnable what) {
            handler.removeCallbacks(what);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Obtain the shared Tracker instance.
        AppAnaylitics application = (AppAnaylitics) getApplication();
        Tracker mTracker3 = application.getTracker(AppAnaylitics.TrackerName.APP_TRACKER);
        // Records a screen view under the same title string the action bar shows.
        mTracker3.setScreenName(getResources().getString(R.string.Drug_Index_Data_Updated));
        mTracker3.send(new HitBuilders.AppViewBuilder().build());

        NotificationsInAppDBAdapter mDbHelperIA = new NotificationsInAppDBAdapter(SyncActivity.this);
        mDbHelperIA.Open();
        mDbHelperIA.updateNotificationMenuRead("UD", "1");

        // show the ActionBar
        getSupportActionBar().setTitle(String.valueOf(getResources().getString(R.string.Drug_Index_Data_Updated)));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // color the ActionBar
        getSupportActionBar().setIcon(R.drawable.ic_launcher);
        // Above KitKat the window draws its own status bar background, so the translucent flag is
        // cleared and the bar takes the status_bar colour.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.status_bar));
        }
        // Builds two layered backgrounds, each a solid colour over actionbar_bottom, and fades
        // from the starting colour to the target colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            final ColorDrawable cd = new ColorDrawable(currentColor);
            final Drawable bottomDrawable = getResources().getDrawable(R.drawable.actionbar_bottom);
            oldBackground = new LayerDrawable(new Drawable[]{cd, bottomDrawable});

            // From here currentColor holds the target colour of the fade, not the starting one.
            currentColor = Color.parseColor("#ff869212");
            final ColorDrawable cdn = new ColorDrawable(currentColor);
            final Drawable bottomDrawable1 = getResources().getDrawable(R.drawable.actionbar_bottom);
            final LayerDrawable newBackground = new LayerDrawable(new Drawable[]{cdn, bottomDrawable1});

            // Below 4.2 the new background is not handed to the action bar; its redraws go through
            // drawableCallback instead.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                newBackground.setCallback(drawableCallback);
            } else {
                getSupportActionBar().setBackgroundDrawable(newBackground);
            }
            final TransitionDrawable td = new TransitionDrawable(new Drawable[]{oldBackground, newBackground});

            // workaround for broken ActionBarContainer drawable
            // handling on
            // pre-4.2 devices
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                td.setCallback(drawableCallback);
            } else {
                getSupportActionBar().setBackgroundDrawable(td);
            }
            // Runs the fade over 20 milliseconds.
            td.startTransition(20);

            // set title
            getSupportActionBar().setDisplayShowTitleEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(true);
            // Keeps the finished background as the starting point for any later transition.
            oldBackground = newBackground;
        } else {
            // Before Honeycomb the target colour is set at once, with no transition.
            getSupportActionBar().setBackgroundDrawable(
                    new ColorDrawable(Color.parseColor("#ff869212")));
        }

        // Both database managers create or copy their databases before any adapter is opened; an
        // IOException is rethrown as an unchecked Error, so onCreate does not return normally.
        DrgusIndexDBManager mdbHelperDrgusIndexDBManager = new DrgusIndexDBManager(SyncActivity.this);
        try {
            mdbHelperDrgusIndexDBManager.createDataBase();
        } catch (IOException ioe) {
            throw new Error("Unable to create database");
        }

        mdbHelperDrgusIndexDBManager.close();

        DrgusResultDBManager mdbHelperDrgusResultDBManager = new DrgusResultDBManager(SyncActivity.this);
        try {
            mdbHelperDrgusResultDBManager.createDataBase();
        } catch (IOException ioe) {
            throw new Error("Unable to create database");
        }

        mdbHelperDrgusResultDBManager.close();

        setContentView(R.layout.sync_activity);
        // mDbHelper serves the drug, assignment and synonym stages and mDbHelperInter the
        // interaction stage; mDrugDBHelper is a second DrugsDBAdapter used only to clear and fill
        // categories.
        mDbHelper = new DrugsDBAdapter(this);
        mDbHelperInter = new DrugResultDBAdapter(this);
        mDrugDBHelper = new DrugsDBAdapter(this);
        final TextView txtsynctext = (TextView) findViewById(R.id.synctext);
        final TextView txtlastsynctime = (TextView) findViewById(R.id.lastsynctime);
        // Reads the single sync-state row. With no row yet, a default row whose date is - is
        // inserted, and all four request ids start at "0" for this screen.
        UpdateDBAdapter mdbhelper = new UpdateDBAdapter(this);
        mdbhelper.Open();
        Cursor mcursor = mdbhelper.fetchAllNotes();
        if (mcursor.getCount() == 0) {
            mdbhelper.insertdata("-", "1939", "290", "4134", "0", "0", "0", "0", "0");
            txtlastsynctime.setText(getResources().getString(R.string.Last_Updated_Not_Updated));
            drugtriggerid = "0";
            assigndrugtriggerid = "0";
            intertriggerid = "0";
            drugsyntriggerid = "0";
        } else {
            mcursor.moveToFirst();
            // A stored date of - marks a row that has never completed a sync, so the not-updated
            // text is shown instead of a time.
            String updatedtime = mcursor.getString(mcursor.getColumnIndex("Last_sync_Date"));
            drugtriggerid = mcursor.getString(mcursor.getColumnIndex("DrugTriggerID"));
            assigndrugtriggerid = mcursor.getString(mcursor.getColumnIndex("DrugAssignTriggerID"));
            intertriggerid = mcursor.getString(mcursor.getColumnIndex("InterTriggerID"));
            drugsyntriggerid = mcursor.getString(mcursor.getColumnIndex("DrugSynTriggerID"));
            // The Last* ids start equal to the stored ids, so a feed that applies no record during
            // a run saves the id it already had.
            LastDrugTriggerID = mcursor.getString(mcursor.getColumnIndex("DrugTriggerID"));
            LastAssignDrugTriggerID = mcursor.getString(mcursor.getColumnIndex("DrugAssignTriggerID"));
            LastInterTriggerID = mcursor.getString(mcursor.getColumnIndex("InterTriggerID"));
            LastDrugSynTriggerID = mcursor.getString(mcursor.getColumnIndex("DrugSynTriggerID"));
            if (updatedtime.trim().equals("-")) {
                txtlastsynctime.setText(getResources().getString(R.string.Last_Updated_Not_Updated));

            } else {
                txtlastsynctime.setText(getResources().getString(R.string.Last_Updated) + updatedtime);
            }
        }
        mcursor.close();
        mdbhelper.close();


        // Sums the four pending counts of the app-update row to tell the user how many changes
        // wait; for counts 3, 0, 2 and 0 the number 5 is placed between the two strings. Any
        // failure here, including a count that is not a number or no row, leaves the default text.
        try {
            AppUpdateDBAdapter mdbhelper1 = new AppUpdateDBAdapter(getApplication());
            mdbhelper1.Open();
            Cursor mcursor1 = mdbhelper1.fetchAllNotes();
            mcursor1.moveToFirst();
            if (mcursor1.getCount() > 0) {
                String DrugCount = mcursor1.getString(mcursor1.getColumnIndex("DrugCount")).trim();
                String InterCount = mcursor1.getString(mcursor1.getColumnIndex("InterCount")).trim();
                String AssignCount = mcursor1.getString(mcursor1.getColumnIndex("AssignCount")).trim();
                String SynCount = mcursor1.getString(mcursor1.getColumnIndex("SynCount")).trim();
                // show the number of pending changes when any count is non-zero
                if (!DrugCount.equals("0") || !InterCount.equals("0") || !AssignCount.equals("0") || !SynCount.equals("0")) {
                    int res = Integer.parseInt(DrugCount) + Integer.parseInt(InterCount) + Integer.parseInt(AssignCount) + Integer.parseInt(SynCount);
                    txtsynctext.setText(getResources().getString(R.string.current_drug_content_not_updated) + res + getResources().getString(R.string.drug_added_with_new_info_update_latest_version));
                }
            }
            mcursor1.close();
            mdbhelper1.close();
        } catch (Exception ex) {
        }

        final Button btnsync = (Button) findViewById(R.id.btnsync);
        btnsync.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                // Without an active network nothing is reset and only a toast is shown.
                if (isNetworkAvailable()) {
                    // Resets every field of the run state so each press starts at stage 1, entry
                    // 0, with cancel allowed and the categories not yet cleared.
                    progressBarStatus = 0;
                    stopcancel = false;
                    totaldrugs = 0;
                    totalinters = 0;
                    totaldiseasecat = 0;
                    totaldrugcat = 0;
                    totaldrugcatassign = 0;
                    totaldrugSyn = 0;
                    CancelRun = false;
                    updateionprocess = 1;
                    entry = 0;
                    dbCleared1 = false;
                    totaldrugs = 0;
                    totalinters = 0;

                    // A run starts only when both the drug and interaction request ids are
                    // non-empty; otherwise the press does nothing further.
                    if (!drugtriggerid.equals("") && !intertriggerid.equals("")) {
                        progressBar = new ProgressDialog(v.getContext());
                        // Not cancelable by back or an outside touch, so the negative button is
                        // the only way out of the dialog while it runs.
                        progressBar.setCancelable(false);

                        progressBar.setMessage(getResources().getString(R.string.Checking_for_Updates));
                        progressBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                        progressBar.setProgress(0);
                        progressBar.setMax(100);
                        // A null number format hides the count text beside the bar, leaving only
                        // the bar and the percentage.
                        progressBar.setProgressNumberFormat(null);

                        progressBar.setButton(ProgressDialog.BUTTON_NEGATIVE, getResources().getString(R.string.action_cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Before writing starts, cancel marks the run stopped and leaves
                                // through onBackPressed, which opens Settings; the worker still
                                // finishes its downloads and parsing but then skips the apply loop
                                // and all saving. Once writing has begun only a toast is shown.
                                if (!stopcancel) {
                                    CancelRun = true;
                                    progressBar.cancel();
                                    progressBar.dismiss();
                                    onBackPressed();
                                    Toast.makeText(SyncActivity.this, getResources().getString(R.string.Update_prc_aborted_by_user), Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(SyncActivity.this, getResources().getString(R.string.maintain_app_content_data_consisitancy), Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                        progressBar.show();
                        // The run state is set again after the dialog is shown, right before the
                        // worker starts.
                        CancelRun = false;
                        progressBarStatus = 0;
                        updateionprocess = 1;
                        entry = 0;

                        // All downloads and all parsing happen before any record is applied, so a
                        // parse failure that raises an exception stops the run before any table is
                        // changed.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // Download progress steps through 18, 36, 54, 72 and 90 percent,
                                // one step before each feed request, then drops back to 1 when
                                // parsing begins.
                                progressBarHandler.post(new Runnable() {
                                    public void run() {
                                        progressBar.setProgress(1);
                                    }
                                });
                                XMLParser parser = new XMLParser();
                                progressBarHandler.post(new Runnable() {
                                    public void run() {
                                        progressBar.setMessage(getResources().getString(R.string.Downloading_Update_1_of_5));
                                        progressBar.setProgress(18);
                                    }
                                });
                                // Each stored trigger id is sent as tid, so each request carries
                                // the id of the last record applied from that feed.
                                String xml = parser.getXmlFromUrl(URL + "?tid=" + drugtriggerid);
                                progressBarHandler.post(new Runnable() {
                                    public void run() {
                                        progressBar.setMessage(getResources().getString(R.string.Downloading_Update_2_of_5));
                                        progressBar.setProgress(36);
                                    }
                                });
                                String xmlInter = parser.getXmlFromUrl(InterURL + "?tid=" + intertriggerid);
                                progressBarHandler.post(new Runnable() {
                                    public void run() {
                                        progressBar.setMessage(getResources().getString(R.string.Downloading_Update_3_of_5));
                                        progressBar.setProgress(54);
                                    }
                                });
                                // No tid here: the category feed is read whole on every run, which
                                // is why stage 3 empties the category table before inserting.
                                String xmlcat = parser.getXmlFromUrl(DrugCategoryURL);
                                progressBarHandler.post(new Runnable() {
                                    public void run() {
                                        progressBar.setMessage(getResources().getString(R.string.Downloading_Update_4_of_5));
                                        progressBar.setProgress(72);
                                    }
                                });
                                String xmlassign = parser.getXmlFromUrl(DrugCategoryAssignURL + "?tid=" + assigndrugtriggerid);
                                progressBarHandler.post(new Runnable() {
                                    public void run() {
                                        progressBar.setMessage(getResources().getString(R.string.Downloading_Update_5_of_5));
                                        progressBar.setProgress(90);
                                    }
                                });
                                String xmlsyn = parser.getXmlFromUrl(DrugSynonymURL + "?tid=" + drugsyntriggerid);
                                progressBarHandler.post(new Runnable() {
                                    public void run() {
                                        progressBar.setMessage(getResources().getString(R.string.Preparing));
                                        progressBar.setProgress(1);
                                    }
                                });
                                // parse xml file for Drugs
                                Document doc = null;
                                Document docinter = null;
                                Document doccat = null;
                                Document docassign = null;
                                Document docsyn = null;

                                NodeList nl = null;
                                NodeList nlinter = null;
                                NodeList nlcat = null;
                                NodeList nlassign = null;
                                NodeList nlsyn = null;
                                try {
                                    // Parsing repeats the same percentage steps with the
                                    // Extracting messages; getElementsByTagName collects every
                                    // record element of a feed in document order, which is the
                                    // order its records are applied in.
                                    progressBarHandler.post(new Runnable() {
                                        public void run() {
                                            progressBar.setMessage(getResources().getString(R.string.Extracting_Update_1_of_5));
                                            progressBar.setProgress(18);
                                        }
                                    });
                                    doc = parser.getDomElement(xml);
                                    nl = doc.getElementsByTagName(KEY_ChildList);

                                    progressBarHandler.post(new Runnable() {
                                        public void run() {
                                            progressBar.setMessage(getResources().getString(R.string.Extracting_Update_2_of_5));
                                            progressBar.setProgress(36);
                                        }
                                    });
                                    docinter = parser.getDomElement(xmlInter);
                                    nlinter = docinter.getElementsByTagName(KEY_InterList);

                                    progressBarHandler.post(new Runnable() {
                                        public void run() {
                                            progressBar.setMessage(getResources().getString(R.string.Extracting_Update_3_of_5));
                                            progressBar.setProgress(54);
                                        }
                                    });
                                    doccat = parser.getDomElement(xmlcat);
                                    nlcat = doccat.getElementsByTagName(KEY_Category);

                                    progressBarHandler.post(new Runnable() {
                                        public void run() {
                                            progressBar.setMessage(getResources().getString(R.string.Extracting_Update_4_of_5));
                                            progressBar.setProgress(72);
                                        }
                                    });
                                    docassign = parser.getDomElement(xmlassign);
                                    nlassign = docassign.getElementsByTagName(KEY_Assign);

                                    progressBarHandler.post(new Runnable() {
                                        public void run() {
                                            progressBar.setMessage(getResources().getString(R.string.Extracting_Update_5_of_5));
                                            progressBar.setProgress(90);
                                        }
                                    });
                                    docsyn = parser.getDomElement(xmlsyn);
                                    nlsyn = docsyn.getElementsByTagName(KEY_DrugIndexSynonyms);

                                } catch (Exception ex) {
                                    // Any exception in the parse block, including one from a null
                                    // document, marks the run cancelled, so the apply loop never
                                    // starts and the finish block is skipped because
                                    // progressBarStatus stays below 100.
                                    CancelRun = true;
                                    progressBar.dismiss();
                                    progressBarHandler.post(new Runnable() {
                                        public void run() {
                                            Toast.makeText(SyncActivity.this, getResources().getString(R.string.Update_proc_failed_due_data_connectivity), Toast.LENGTH_LONG).show();
                                        }
                                    });
                                }

                                // Final copies for use inside the loop; after a failure some may
                                // be null, but the loop does not run then.
                                final Document finalDocassign = docassign;
                                final NodeList finalNlassign = nlassign;

                                final Document finalDocsyn = docsyn;
                                final NodeList finalNlsyn = nlsyn;

                                final Document finalDocinter = docinter;
                                final NodeList finalNlinter = nlinter;
                                final Document finalDoc = doc;
                                final NodeList finalNl = nl;
                                final Document finalDoccat = doccat;
                                final NodeList finalNlcat = nlcat;

                                // Each pass applies one record of the current stage and posts
                                // progress, so the cancel flag and stage are checked again between
                                // records. With four drug records the calls return 25, 50, 75 and
                                // then 99, which moves the run to stage 2.
                                while (progressBarStatus < 100 && CancelRun == false) {
                                    if (updateionprocess == 1) {
                                        // Writing begins with this pass, so cancel is disabled for
                                        // the rest of the run; stopcancel also makes a click that
                                        // reaches the listener before the button is disabled show
                                        // the warning toast.
                                        stopcancel = true;
                                        progressBarHandler.post(new Runnable() {
                                            public void run() {
                                                progressBar.getButton(ProgressDialog.BUTTON_NEGATIVE).setEnabled(false);
                                            }
                                        });
                                        progressBarStatus = doSomeTasks(finalDoc, finalNl);
                                    } else if (updateionprocess == 2) {
                                        progressBarStatus = doSomeTasks1(finalDocinter, finalNlinter);
                                    } else if (updateionprocess == 3) {
                                        // Category records are only inserted, never looked up, so
                                        // the table is emptied once, before the first category
                                        // record, and only when a category document was parsed.
                                        if (finalDoccat != null) {
                                            if (dbCleared1 == false) {
                                                mDrugDBHelper.Open();
                                                mDrugDBHelper.deleteAllCategories();
                                                mDrugDBHelper.close();
                                                dbCleared1 = true;
                                            }
                                        }
                                        progressBarStatus = doSomeTasks2(finalDoccat, finalNlcat);
                                    } else if (updateionprocess == 4) {
                                        progressBarStatus = doSomeTasks3(finalDocassign, finalNlassign);
                                    } else if (updateionprocess == 5) {
                                        // Stage 5 returns 100 after its last record, which ends
                                        // the loop rather than moving to another stage.
                                        progressBarStatus = doSomeTasks4(finalDocsyn, finalNlsyn);
                                    }
                                    // UI Update
                                    progressBarHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            // The Runnable reads updateionprocess and
                                            // progressBarStatus when it runs on the main thread,
                                            // so it shows their values at that moment, which may
                                            // already belong to a later record or stage.
                                            if (updateionprocess == 1) {
                                                progressBar.setMessage(getResources().getString(R.string.Installing_your_update_1_of_5));
                                                progressBar.setProgress(progressBarStatus);
                                            } else if (updateionprocess == 2) {
                                                progressBar.setMessage(getResources().getString(R.string.Installing_your_update_2_of_5));
                                                progressBar.setProgress(progressBarStatus);
                                            } else if (updateionprocess == 3) {
                                                progressBar.setMessage(getResources().getString(R.string.Installing_your_update_3_of_5));
                                                progressBar.setProgress(progressBarStatus);
                                            } else if (updateionprocess == 4) {
                                                progressBar.setMessage(getResources().getString(R.string.Installing_your_update_4_of_5));
                                                progressBar.setProgress(progressBarStatus);
                                            } else if (updateionprocess == 5) {
                                                progressBar.setMessage(getResources().getString(R.string.Installing_your_update_5_of_5));
                                                progressBar.setProgress(progressBarStatus);
                                            }
                                        }
                                    });
                                    // a finished stage moves on to the next one
                                    if (progressBarStatus == 99) {
                                        if (updateionprocess == 1) {
                                            // entry goes back to 0 so the next stage starts at its
                                            // first record, and progressBarStatus becomes 3, still
                                            // below 100, so the loop continues.
                                            entry = 0;
                                            progressBarStatus = 3;
                                            updateionprocess = 2;
                                        } else if (updateionprocess == 2) {
                                            entry = 0;
                                            progressBarStatus = 3;
                                            updateionprocess = 3;
                                        } else if (updateionprocess == 3) {
                                            entry = 0;
                                            progressBarStatus = 3;
                                            updateionprocess = 4;
                                        } else if (updateionprocess == 4) {
                                            entry = 0;
                                            progressBarStatus = 3;
                                            updateionprocess = 5;
                                        }

                                    }
                                }

                                // Reached only when stage 5 returned 100; a cancelled or failed
                                // run leaves progressBarStatus below 100 and saves nothing.
                                if (progressBarStatus >= 100) {
                                    progressBarHandler.post(new Runnable() {
                                        public void run() {
                                            progressBar.setMessage(getResources().getString(R.string.Finalizing_update_activities));
                                        }
                                    });
                                    UpdateDBAdapter mdbhelper = new UpdateDBAdapter(getApplication());
                                    mdbhelper.Open();
                                    Cursor mcursor = mdbhelper.fetchAllNotes();
                                    CharSequence now;
                                    // The sync time is stored and shown as formatted text, not as
                                    // a timestamp.
                                    now = DateFormat.format("MMMM d, yyyy , hh:mm AA", new Date().getTime());
                                    // With no sync row, one is inserted with the new date and
                                    // fixed values; otherwise the row is updated with the new date
                                    // and the Last* trigger ids, and the request ids take the same
                                    // values so another press on this screen continues from them.
                                    if (mcursor.getCount() == 0) {
                                        mdbhelper.insertdata(now.toString(), "1939", "290", "4134", "0", "0", "0", "0", "0");
                                    } else {
                                        mcursor.moveToFirst();
                                        mdbhelper.updateNote(mcursor.getString(mcursor.getColumnIndex("_id")), now.toString(), LastDrugTriggerID, LastAssignDrugTriggerID, LastInterTriggerID, "0", "0", LastDrugSynTriggerID, "0");
                                        drugtriggerid = LastDrugTriggerID;
                                        assigndrugtriggerid = LastAssignDrugTriggerID;
                                        intertriggerid = LastInterTriggerID;
                                        drugsyntriggerid = LastDrugSynTriggerID;
                                    }
                                    mcursor.close();
                                    mdbhelper.close();

                                    // With no app-update row, one is inserted holding the date and
                                    // the four request ids; otherwise updateNote is given id 1,
                                    // the date and four "0" values, the same strings onCreate
                                    // checks before showing a pending count.
                                    AppUpdateDBAdapter mdbhelper1 = new AppUpdateDBAdapter(getApplication());
                                    mdbhelper1.Open();
                                    Cursor mcursor1 = mdbhelper1.fetchAllNotes();
                                    if (mcursor1.getCount() == 0) {
                                        mdbhelper1.insertdata(now.toString(), String.valueOf(drugtriggerid), String.valueOf(intertriggerid), String.valueOf(assigndrugtriggerid), String.valueOf(drugsyntriggerid));
                                    } else {
                                        mdbhelper1.updateNote("1", now.toString(), "0", "0", "0", "0");
                                    }
                                    mcursor1.close();
                                    mdbhelper1.close();

                                    progressBarHandler.post(new Runnable() {
                                        public void run() {
                                            txtlastsynctime.setText(getResources().getString(R.string.Last_Updated) + String.valueOf(now));
                                        }
                                    });

                                    // A failure while rebuilding the search list empties the
                                    // shared list instead of leaving it partly built; the sync
                                    // results are already saved by then.
                                    try {
                                        fillsearch();
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                        AppAnaylitics appState = ((AppAnaylitics) getApplicationContext());
                                        appState.Analyticarraylist.clear();
                                    }

                                    // Runs on the main thread, where the success dialog is built;
                                    // its OK button opens HomeFragment with
                                    // FLAG_ACTIVITY_CLEAR_TOP.
                                    progressBarHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            // The screen is gone (onDestroy dismissed the progress
                                            // dialog): the result has no window to show in.
                                            if (!progressBar.isShowing())
                                                return;

                                            new AlertDialog.Builder(SyncActivity.this)
                                                    .setTitle(getResources().getString(R.string.Drug_Index_Data_Updated))
                                                    .setMessage(getResources().getString(R.string.Drug_proc_succesfully_update))
                                                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            startActivity(new Intent(SyncActivity.this, HomeFragment.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));

                                                        }
                                                    })
                                                    .show();
                                        }
                                    });
                                    // close the progress bar dialog
                                    progressBar.dismiss();
                                }
                            }
                        }).start();
                    }
                } else {
                    Toast.makeText(SyncActivity.this, getResources().getString(R.string.Connectivity_unavailable), Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    // A run still going keeps applying records; only its dialog goes with the screen.
    @Override
    protected void onDestroy() {
        if (progressBar != null)
            progressBar.dismiss();
        super.onDestroy();
    }

    /**
     * Applies the drug record at index entry and returns the stage progress. The record's
     * TableAction, lower-cased and trimmed, selects the work: insert looks the drug up by DrugID
     * and inserts it if absent or updates it if present, so a repeated insert does not duplicate;
     * update and delete act by DrugID. Each matched action stores the record's TriigerID in
     * LastDrugTriggerID, and an unknown action changes nothing but still advances entry.
     */
    public int doSomeTasks(Document doc, NodeList nl) {
        mDbHelper.Open();
        XMLParser parser = new XMLParser();
        // A null list is rebuilt from the document; the worker passes lists it has already parsed.
        if (nl == null) {
            nl = doc.getElementsByTagName(KEY_ChildList);
        }
        // An empty list skips all work and falls through to return 99, so an empty feed finishes
        // its stage in one call.
        totaldrugs = nl.getLength();
        if (totaldrugs != 0) {
            Element e = (Element) nl.item(entry);
            // All records except the last advance entry and return a partial percentage; the last
            // record leaves entry unchanged and falls through to return 99.
            if (entry != (nl.getLength() - 1)) {
                {
                    String act = parser.getValue(e, KEY_TableAction);
                    if (act.toLowerCase().trim().equals("insert")) {
                        Cursor c = mDbHelper.fetchDrugByDrugid(parser.getValue(e, KEY_DrugID));
                        if (c.getCount() == 0) {
                            mDbHelper.insertDrug(parser.getValue(e, KEY_DrugID),
                                    parser.getValue(e, KEY_DrugName),
                                    parser.getValue(e, KEY_Mechanism),
                                    parser.getValue(e, KEY_Indication),
                                    parser.getValue(e, KEY_Contradiction), parser
                                            .getValue(e, KEY_Dosing), parser
                                            .getValue(e, KEY_AdverseEffect), parser
                                            .getValue(e, KEY_Intereaction),
                                    parser.getValue(e, KEY_DrugDecscription), parser
                                            .getValue(e, KEY_Status),
                                    parser.getValue(e, KEY_catid),
                                    parser.getValue(e, KEY_promo));
                        } else {
                            mDbHelper.updateSyncDrug(parser.getValue(e, KEY_DrugID),
                                    parser.getValue(e, KEY_DrugName),
                                    parser.getValue(e, KEY_Mechanism),
                                    parser.getValue(e, KEY_Indication),
                                    parser.getValue(e, KEY_Contradiction), parser
                                            .getValue(e, KEY_Dosing), parser.getValue(e,
                                            KEY_AdverseEffect),
                                    parser.getValue(e, KEY_Intereaction),
                                    parser.getValue(e, KEY_DrugDecscription), parser
                                            .getValue(e, KEY_Status),
                                    parser.getValue(e, KEY_catid),
                                    parser.getValue(e, KEY_promo));

                        }
                        c.close();
                        LastDrugTriggerID = parser.getValue(e, KEY_TriigerID);
                    } else if (act.toLowerCase().trim().equals("update")) {
                        mDbHelper.updateSyncDrug(parser.getValue(e, KEY_DrugID),
                                parser.getValue(e, KEY_DrugName),
                                parser.getValue(e, KEY_Mechanism),
                                parser.getValue(e, KEY_Indication),
                                parser.getValue(e, KEY_Contradiction), parser
                                        .getValue(e, KEY_Dosing), parser.getValue(e,
                                        KEY_AdverseEffect),
                                parser.getValue(e, KEY_Intereaction),
                                parser.getValue(e, KEY_DrugDecscription), parser
                                        .getValue(e, KEY_Status), parser
                                        .getValue(e, KEY_catid), parser
                                        .getValue(e, KEY_promo));
                        LastDrugTriggerID = parser.getValue(e, KEY_TriigerID);
                    } else if (act.toLowerCase().trim().equals("delete")) {
                        mDbHelper.deleteDrugByDrugid(parser.getValue(e, KEY_DrugID));
                        LastDrugTriggerID = parser.getValue(e, KEY_TriigerID);
                    }
                    mDbHelper.close();
                }
                // entry is advanced before the percentage is taken, so with 3 records the first
                // call gives 1/3 of 100, rounded to 33, and the second 67; the third is the last
                // and gives 99.
                entry = entry + 1;
                double res = ((double) entry / (double) nl.getLength()) * 100;
                // Capped at 98 so a partial result never rounds to the 99 "stage finished" signal.
                // With 200 entries, entry 199 gives 99.5, and with 67 entries, entry 66 gives
                // 98.51; both are held at 98. The last entry is handled by the else branch instead.
                if (res >= 98.5) {
                    res = 98;
                }
                return (int) (Math.round(res));
            } else {
                {
                    String act = parser.getValue(e, KEY_TableAction);
                    if (act.toLowerCase().trim().equals("insert")) {
                        Cursor c = mDbHelper.fetchDrugByDrugid(parser.getValue(e, KEY_DrugID));
                        if (c.getCount() == 0) {
                            mDbHelper.insertDrug(parser.getValue(e, KEY_DrugID),
                                    parser.getValue(e, KEY_DrugName),
                                    parser.getValue(e, KEY_Mechanism),
                                    parser.getValue(e, KEY_Indication),
                                    parser.getValue(e, KEY_Contradiction), parser
                                            .getValue(e, KEY_Dosing), parser
                                            .getValue(e, KEY_AdverseEffect), parser
                                            .getValue(e, KEY_Intereaction), parser.getValue(e,
                                            KEY_DrugDecscription), parser
                                            .getValue(e, KEY_Status),
                                    parser.getValue(e, KEY_catid),
                                    parser.getValue(e, KEY_promo));
                        } else {
                            mDbHelper.updateSyncDrug(parser.getValue(e, KEY_DrugID),
                                    parser.getValue(e, KEY_DrugName),
                                    parser.getValue(e, KEY_Mechanism),
                                    parser.getValue(e, KEY_Indication),
                                    parser.getValue(e, KEY_Contradiction), parser
                                            .getValue(e, KEY_Dosing), parser.getValue(e,
                                            KEY_AdverseEffect),
                                    parser.getValue(e, KEY_Intereaction), parser.getValue(e,
                                            KEY_DrugDecscription), parser
                                            .getValue(e, KEY_Status),
                                    parser.getValue(e, KEY_catid),
                                    parser.getValue(e, KEY_promo));

                        }
                        c.close();
                        LastDrugTriggerID = parser.getValue(e, KEY_TriigerID);
                    } else if (act.toLowerCase().trim().equals("update")) {
                        mDbHelper.updateSyncDrug(parser.getValue(e, KEY_DrugID),
                                parser.getValue(e, KEY_DrugName),
                                parser.getValue(e, KEY_Mechanism),
                                parser.getValue(e, KEY_Indication),
                                parser.getValue(e, KEY_Contradiction), parser
                                        .getValue(e, KEY_Dosing), parser.getValue(e,
                                        KEY_AdverseEffect),
                                parser.getValue(e, KEY_Intereaction), parser.getValue(e,
                                        KEY_DrugDecscription), parser.getValue(e,
                                        KEY_Status), parser.getValue(e, KEY_catid), parser
                                        .getValue(e, KEY_promo));
                        LastDrugTriggerID = parser.getValue(e, KEY_TriigerID);
                    } else if (act.toLowerCase().trim().equals("delete")) {
                        mDbHelper.deleteDrugByDrugid(parser.getValue(e, KEY_DrugID));
                        LastDrugTriggerID = parser.getValue(e, KEY_TriigerID);
                    }
                    mDbHelper.close();
                }
            }
        }
        // Closes the adapter on the empty-list path too; the last-record path reaches this after
        // its own close.
        mDbHelper.close();
        return 99;
    }

    /**
     * Interaction counterpart of doSomeTasks: one record at entry per call, matched by ResultID in
     * the result database through mDbHelperInter, with the same rule that an insert on an existing
     * id becomes an update. Applied records set LastInterTriggerID from their TriigerID tag;
     * progress follows the same 98 cap, with 99 for the last record or an empty list.
     */
    public int doSomeTasks1(Document doc, NodeList nl) {
        mDbHelperInter.Open();
        XMLParser parser = new XMLParser();
        if (nl == null) {
            nl = doc.getElementsByTagName(KEY_InterList);
        }
        totalinters = nl.getLength();
        if (totalinters != 0) {
            Element e = (Element) nl.item(entry);
            if (entry != (nl.getLength() - 1)) {
                {
                    String act = parser.getValue(e, KEY_TableAction);
                    if (act.toLowerCase().trim().equals("insert")) {
                        Cursor c = mDbHelperInter.fetchdrugdetail(parser.getValue(e, KEY_InterDrugID));
                        if (c.getCount() == 0) {
                            mDbHelperInter.insertdata(parser.getValue(e, KEY_InterDrugID),
                                    parser.getValue(e, KEY_DrugA),
                                    parser.getValue(e, KEY_DrugB),
                                    parser.getValue(e, KEY_Result));
                        } else {
                            mDbHelperInter.updateSyncDrugs(parser.getValue(e, KEY_InterDrugID),
                                    parser.getValue(e, KEY_DrugA),
                                    parser.getValue(e, KEY_DrugB),
                                    parser.getValue(e, KEY_Result));
                        }
                        c.close();
                        LastInterTriggerID = parser.getValue(e, KEY_InterTriigerID);
                    } else if (act.toLowerCase().trim().equals("update")) {
                        mDbHelperInter.updateSyncDrugs(parser.getValue(e, KEY_InterDrugID),
                                parser.getValue(e, KEY_DrugA),
                                parser.getValue(e, KEY_DrugB),
                                parser.getValue(e, KEY_Result));
                        LastInterTriggerID = parser.getValue(e, KEY_InterTriigerID);
                    } else if (act.toLowerCase().trim().equals("delete")) {
                        mDbHelperInter.deleteDrugByID(parser.getValue(e, KEY_InterDrugID));
                        LastInterTriggerID = parser.getValue(e, KEY_InterTriigerID);
                    }
                    mDbHelperInter.close();
                }
                entry = entry + 1;
                double res = ((double) entry / (double) nl.getLength()) * 100;
                // Same cap as the drug stage: no partial value may round to 99, which the worker
                // reads as a finished stage.
                if (res >= 98.5) {
                    res = 98;
                }
                return (int) (Math.round(res));
            } else {
                {
                    String act = parser.getValue(e, KEY_TableAction);
                    if (act.toLowerCase().trim().equals("insert")) {
                        Cursor c = mDbHelperInter.fetchdrugdetail(parser.getValue(e, KEY_InterDrugID));
                        if (c.getCount() == 0) {
                            mDbHelperInter.insertdata(parser.getValue(e, KEY_InterDrugID),
                                    parser.getValue(e, KEY_DrugA),
                                    parser.getValue(e, KEY_DrugB),
                                    parser.getValue(e, KEY_Result));
                        } else {
                            mDbHelperInter.updateSyncDrugs(parser.getValue(e, KEY_InterDrugID),
                                    parser.getValue(e, KEY_DrugA),
                                    parser.getValue(e, KEY_DrugB),
                                    parser.getValue(e, KEY_Result));
                        }
                        c.close();
                        LastInterTriggerID = parser.getValue(e, KEY_InterTriigerID);
                    } else if (act.toLowerCase().trim().equals("update")) {
                        mDbHelperInter.updateSyncDrugs(parser.getValue(e, KEY_InterDrugID),
                                parser.getValue(e, KEY_DrugA),
                                parser.getValue(e, KEY_DrugB),
                                parser.getValue(e, KEY_Result));
                        LastInterTriggerID = parser.getValue(e, KEY_InterTriigerID);
                    } else if (act.toLowerCase().trim().equals("delete")) {
                        mDbHelperInter.deleteDrugByID(parser.getValue(e, KEY_InterDrugID));
                        LastInterTriggerID = parser.getValue(e, KEY_InterTriigerID);
                    }
                    mDbHelperInter.close();
                }
            }
        }
        mDbHelperInter.close();
        return 99;
    }

    /**
     * Category stage: each call inserts the category at entry from its Catid, Catname and Status
     * with no TableAction check and no lookup of an existing row, which relies on the worker
     * emptying the table before the first call. It records no trigger id, matching the feed being
     * requested without one, and returns the same capped percentage or 99.
     */
    public int doSomeTasks2(Document doc, NodeList nl) {
        mDrugDBHelper.Open();
        XMLParser parser = new XMLParser();
        if (nl == null) {
            nl = doc.getElementsByTagName(KEY_Category);
        }
        totaldrugcat = nl.getLength();
        if (totaldrugcat != 0) {
            Element e = (Element) nl.item(entry);
            if (entry != (nl.getLength() - 1)) {
                {
                    mDrugDBHelper.insertCategory(parser.getValue(e, KEY_Catid), parser.getValue(e, KEY_Catname), parser.getValue(e, KEY_Status));
                }
                mDrugDBHelper.close();
                mDrugDBHelper.close();
                entry = entry + 1;
                double res = ((double) entry / (double) nl.getLength()) * 100;
                if (res >= 98.5) {
                    res = 98;
                }
                return (int) (Math.round(res));
            } else {
                {
                    mDrugDBHelper.insertCategory(parser.getValue(e, KEY_Catid), parser.getValue(e, KEY_Catname), parser.getValue(e, KEY_Status));
                }
                mDrugDBHelper.close();
            }
        }
        mDrugDBHelper.close();
        return 99;
    }

    /**
     * Category-assignment stage through the shared mDbHelper: records are matched by CatAssignID,
     * an insert on an existing id becomes an update, and update and delete act by that id with the
     * record's Catid and DrugID. Applied records set LastAssignDrugTriggerID from the TriggerID
     * tag, and the list length overwrites totaldrugcat as well as totaldrugcatassign.
     */
    public int doSomeTasks3(Document doc, NodeList nl) {
        mDbHelper.Open();
        XMLParser parser = new XMLParser();
        if (nl == null) {
            nl = doc.getElementsByTagName(KEY_Assign);
        }
        totaldrugcat = nl.getLength();
        totaldrugcatassign = nl.getLength();
        if (totaldrugcatassign != 0) {
            Element e = (Element) nl.item(entry);
            if (entry != (nl.getLength() - 1)) {
                {
                    String act = parser.getValue(e, KEY_TableAction);
                    if (act.toLowerCase().trim().equals("insert")) {
                        Cursor c = mDbHelper.fetchAssignByAssignid(parser.getValue(e, KEY_CatAssignID));
                        if (c.getCount() == 0) {
                            mDbHelper.insertAssign(parser.getValue(e, KEY_CatAssignID), parser.getValue(e, KEY_Catid), parser.getValue(e, KEY_DrugID));
                        } else {
                            mDbHelper.updateAssignByAssignID(parser.getValue(e, KEY_CatAssignID), parser.getValue(e, KEY_Catid), parser.getValue(e, KEY_DrugID));
                        }
                        c.close();
                        LastAssignDrugTriggerID = parser.getValue(e, KEY_TriggerID);
                    } else if (act.toLowerCase().trim().equals("update")) {
                        mDbHelper.updateAssignByAssignID(parser.getValue(e, KEY_CatAssignID), parser.getValue(e, KEY_Catid), parser.getValue(e, KEY_DrugID));
                        LastAssignDrugTriggerID = parser.getValue(e, KEY_TriggerID);
                    } else if (act.toLowerCase().trim().equals("delete")) {
                        mDbHelper.deleteAssignByAssigngid(parser.getValue(e, KEY_CatAssignID));
                        LastAssignDrugTriggerID = parser.getValue(e, KEY_TriggerID);
                    }
                    mDbHelper.close();
                }
                entry = entry + 1;
                double res = ((double) entry / (double) nl.getLength()) * 100;
                if (res >= 98.5) {
                    res = 98;
                }
                return (int) (Math.round(res));
            } else {
                {
                    String act = parser.getValue(e, KEY_TableAction);
                    if (act.toLowerCase().trim().equals("insert")) {
                        Cursor c = mDbHelper.fetchAssignByAssignid(parser.getValue(e, KEY_CatAssignID));
                        if (c.getCount() == 0) {
                            mDbHelper.insertAssign(parser.getValue(e, KEY_CatAssignID), parser.getValue(e, KEY_Catid),
                                    parser.getValue(e, KEY_DrugID));
                        } else {
                            mDbHelper.updateAssignByAssignID(parser.getValue(e, KEY_CatAssignID),
                                    parser.getValue(e, KEY_Catid), parser.getValue(e, KEY_DrugID));
                        }
                        c.close();
                        LastAssignDrugTriggerID = parser.getValue(e, KEY_TriggerID);
                    } else if (act.toLowerCase().trim().equals("update")) {
                        mDbHelper.updateAssignByAssignID(parser.getValue(e, KEY_CatAssignID),
                                parser.getValue(e, KEY_Catid), parser.getValue(e, KEY_DrugID));
                        LastAssignDrugTriggerID = parser.getValue(e, KEY_TriggerID);
                    } else if (act.toLowerCase().trim().equals("delete")) {
                        mDbHelper.deleteAssignByAssigngid(parser.getValue(e, KEY_CatAssignID));
                        LastAssignDrugTriggerID = parser.getValue(e, KEY_TriggerID);
                    }
                    mDbHelper.close();
                }
            }
        }
        mDbHelper.close();
        return 99;
    }

    /**
     * Synonym stage, the last one: records are matched by SynId and carry DrugId and Synonym, with
     * the same insert-as-update rule; applied records set LastDrugSynTriggerID from
     * DrugIndexTriggerid. Unlike the other stages it returns 100 after the last record or an empty
     * list, which ends the worker loop and lets the run save its results.
     */
    public int doSomeTasks4(Document doc, NodeList nl) {
        mDbHelper.Open();
        XMLParser parser = new XMLParser();
        if (nl == null) {
            nl = doc.getElementsByTagName(KEY_DrugIndexSynonyms);
        }
        totaldrugSyn = nl.getLength();
        if (totaldrugSyn != 0) {
            Element e = (Element) nl.item(entry);
            if (entry != (nl.getLength() - 1)) {
                {
                    String act = parser.getValue(e, KEY_TableAction);
                    if (act.toLowerCase().trim().equals("insert")) {
                        Cursor c = mDbHelper.fetchSynonymBySynID(parser.getValue(e, KEY_SynId));
                        if (c.getCount() == 0) {
                            mDbHelper.insertSynonym(parser.getValue(e, KEY_SynId), parser.getValue(e, KEY_DrugId), parser.getValue(e, KEY_Synonym));
                        } else {
                            mDbHelper.UpdateSynonymBySynID(parser.getValue(e, KEY_SynId), parser.getValue(e, KEY_DrugId), parser.getValue(e, KEY_Synonym));
                        }
                        c.close();
                        LastDrugSynTriggerID = parser.getValue(e, KEY_DrugIndexTriggerid);
                    } else if (act.toLowerCase().trim().equals("update")) {
                        mDbHelper.UpdateSynonymBySynID(parser.getValue(e, KEY_SynId), parser.getValue(e, KEY_DrugId), parser.getValue(e, KEY_Synonym));
                        LastDrugSynTriggerID = parser.getValue(e, KEY_DrugIndexTriggerid);
                    } else if (act.toLowerCase().trim().equals("delete")) {
                        mDbHelper.deleteSynBySynID(parser.getValue(e, KEY_SynId));
                        LastDrugSynTriggerID = parser.getValue(e, KEY_DrugIndexTriggerid);
                    }
                    mDbHelper.close();
                }
                entry = entry + 1;
                double res = ((double) entry / (double) nl.getLength()) * 100;
                if (res >= 98.5) {
                    res = 98;
                }
                return (int) (Math.round(res));
            } else {
                {
                    String act = parser.getValue(e, KEY_TableAction);
                    if (act.toLowerCase().trim().equals("insert")) {
                        Cursor c = mDbHelper.fetchSynonymBySynID(parser.getValue(e, KEY_SynId));
                        if (c.getCount() == 0) {
                            mDbHelper.insertSynonym(parser.getValue(e, KEY_SynId), parser.getValue(e, KEY_DrugId), parser.getValue(e, KEY_Synonym));
                        } else {
                            mDbHelper.UpdateSynonymBySynID(parser.getValue(e, KEY_SynId), parser.getValue(e, KEY_DrugId), parser.getValue(e, KEY_Synonym));
                        }
                        c.close();
                        LastDrugSynTriggerID = parser.getValue(e, KEY_DrugIndexTriggerid);
                    } else if (act.toLowerCase().trim().equals("update")) {
                        mDbHelper.UpdateSynonymBySynID(parser.getValue(e, KEY_SynId), parser.getValue(e, KEY_DrugId), parser.getValue(e, KEY_Synonym));
                        LastDrugSynTriggerID = parser.getValue(e, KEY_DrugIndexTriggerid);
                    } else if (act.toLowerCase().trim().equals("delete")) {
                        mDbHelper.deleteSynBySynID(parser.getValue(e, KEY_SynId));
                        LastDrugSynTriggerID = parser.getValue(e, KEY_DrugIndexTriggerid);
                    }
                    mDbHelper.close();
                }
            }
        }
        mDbHelper.close();
        return 100;
    }

    /**
     * Reports only whether the system names an active network; a null NetworkInfo means there is
     * none.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager)
                getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null;
    }


    /**
     * The action bar's up button opens Settings and then finishes this screen the same way back
     * does; false is returned for every item.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                startActivity(new Intent(this, Settings.class));
                super.onBackPressed();
                break;
        }

        return false;
    }


    /**
     * Back opens Settings before finishing, so every way out of this screen, including the sync
     * dialog's cancel button, lands there.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, Settings.class));
        super.onBackPressed();
    }

    /**
     * Rebuilds the app-wide search list held in AppAnaylitics.Analyticarraylist from the local
     * database after a sync. Entries are SearchAppObject values tagged Drc for categories, Dr for
     * drugs and Drs for synonyms, each with a MakeCaps display name and the category or drug id. A
     * valid promo account switches each query to its promo variant. The list is built locally, so
     * the shared list is not touched until all three queries have succeeded.
     */
    public void fillsearch() {

        final ArrayList<SearchAppObject> tempsearchlist = new ArrayList<SearchAppObject>();

        // The drug index, promo and new-brands databases are each created or copied before use; as
        // in onCreate, an IOException becomes an Error.
        DrgusIndexDBManager db = new DrgusIndexDBManager(SyncActivity.this);
        try {
            db.createDataBase();
        } catch (IOException ioe) {
            throw new Error("Unable to create database");
        }
        db.close();

        PromoDBManager db1 = new PromoDBManager(SyncActivity.this);
        try {
            db1.createDataBase();
        } catch (IOException ioe) {
            throw new Error("Unable to create database");
        }
        db1.close();

        PromoDBAdapter d1 = new PromoDBAdapter(SyncActivity.this);

        d1.Open();

        // Read once here and used to choose all three queries below.
        boolean IS_PROMO_ACCOUNT =  d1.ValidPromoAccount();

//drug category
        Cursor cursor123 = null;
        // All three queries go through the DrugsDBAdapter held by Singleton, not through this
        // activity's own adapters.
        DrugsDBAdapter mDrugDB1 = Singleton.getmDrugDbHelper();
         if(IS_PROMO_ACCOUNT) {
             cursor123 = mDrugDB1.fetchAllPromoCategories();
         } else {
             cursor123 = mDrugDB1.fetchAllCategories();
         }
        String s = null;
        // moveToFirst followed by getCount iterations visits each row once; an empty cursor skips
        // the loop.
        cursor123.moveToFirst();
        for (int i = 0; i < cursor123.getCount(); i++) {
                s = MakeCaps((cursor123.getString(cursor123.getColumnIndex("cat_name"))));
                tempsearchlist.add(new SearchAppObject("Drc", s, cursor123.getString(cursor123.getColumnIndex("catid"))));
            cursor123.moveToNext();
        }
        cursor123.close();

//drug index
        Cursor cursor3 = null;
        DrugsDBAdapter mDrugDB = Singleton.getmDrugDbHelper();
        if(IS_PROMO_ACCOUNT) {
            cursor3 = mDrugDB.fetchAllSearchPromoDrugs();
        } else {
            cursor3 = mDrugDB.fetchAllSearchDrugs();
        }
        cursor3.moveToFirst();
        for (int i = 0; i < cursor3.getCount(); i++) {
                s = MakeCaps((cursor3.getString(cursor3.getColumnIndex("drugname"))));
                tempsearchlist.add(new SearchAppObject("Dr", s, cursor3.getString(cursor3.getColumnIndex("drug_id"))));
            cursor3.moveToNext();
        }
        cursor3.close();

// drug synonyms
        Cursor cursor4 = null;
        DrugsDBAdapter mDrugDB2 = Singleton.getmDrugDbHelper();
        if(IS_PROMO_ACCOUNT) {
            cursor4 = mDrugDB2.fetchAllSearchPromoSynonyms();
        } else{
            cursor4 = mDrugDB2.fetchAllSearchSynonyms();
        }
        cursor4.moveToFirst();
        for (int i = 0; i < cursor4.getCount(); i++) {
                s = MakeCaps((cursor4.getString(cursor4.getColumnIndex("synonym"))));
                tempsearchlist.add(new SearchAppObject("Drs", s, cursor4.getString(cursor4.getColumnIndex("drug_id"))));
            cursor4.moveToNext();
        }
        cursor4.close();


        // This promo-section check only writes debug logs and adds nothing to the list.
        if(d1.ValidPromoAccount()) {

            if(d1.ValidatePromoAccountSection("DBH")) {
                Log.d("valid","2");
                Cursor cursor11 = d1.GetPromoAccountSectionDetails("DBH");
                if(cursor11.getCount()!=0){
                    Log.d("valid","3");
                }
            }

        }
        New_Brands_Manager db99 = new New_Brands_Manager(SyncActivity.this);
        try {
            db99.createDataBase();
        } catch (IOException ioe) {
            throw new Error("Unable to create database");
        }
        db99.close();


        // clear and addAll replace the contents of the shared list object in place, so any code
        // holding that same list sees the new entries.
        AppAnaylitics appState = ((AppAnaylitics) getApplicationContext());
        appState.Analyticarraylist.clear();
        appState.Analyticarraylist.addAll(tempsearchlist);


    }

    /**
     * Title-cases text split on single spaces: each word gets an upper-case first letter and a
     * lower-case rest, so PARACETAMOL tablets becomes Paracetamol Tablets. Empty words from
     * repeated spaces keep their space, so a  b becomes A  B, while trailing spaces are dropped by
     * split. If the first word is empty, as with a leading space or empty input, nothing is
     * appended and the result is empty; any exception falls back to appending the input as it is.
     */
    public String MakeCaps(String str) {
        StringBuilder sb = new StringBuilder();
        try {
            String[] words = str.split(" ");

            if (words[0].length() > 0) {
                if(words[0].length() ==1){
                    sb.append(Character.toUpperCase(words[0].charAt(0)));
                } else {
                    sb.append(Character.toUpperCase(words[0].charAt(0)) + words[0].subSequence(1, words[0].length()).toString().toLowerCase());
                }
                for (int i = 1; i < words.length; i++) {
                    sb.append(" ");
                    if(words[i].length() ==1){
                        sb.append(Character.toUpperCase(words[i].charAt(0)));
                    } else if (words[i].length() > 1) {
                        sb.append(Character.toUpperCase(words[i].charAt(0)) + words[i].subSequence(1, words[i].length()).toString().toLowerCase());
                    }
                }
            }
        } catch (Exception r) {
            sb.append(str);
        }
        return sb.toString();
    }

}
