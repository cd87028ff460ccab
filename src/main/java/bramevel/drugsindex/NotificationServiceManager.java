/*
 * Runs as a sticky Android service whose background thread keeps launching one AsyncTask, and that
 * task runs three timed jobs in turn: fetching and posting in-app notifications, refreshing
 * activation-key status and banner images, and checking the server for drug data updates. Each job
 * is gated by a deadline kept in service fields and measured on the elapsedRealtime clock, so the
 * loop can tick every minute while network work runs hourly or daily. Local SQLite adapters hold
 * the state between runs, and XML replies are parsed with XMLParser. fillSearch and MakeCaps
 * rebuild the application's in-memory search lists after an account change.
 */
package bramevel.drugsindex;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.SystemClock;
import android.text.format.DateFormat;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * One instance owns one polling thread. The deadlines and the promo adapter below are instance
 * fields, so they carry over from one task to the next and start again at zero whenever the system
 * creates the service anew.
 */
public class NotificationServiceManager extends Service {

    ProgressDialog dialog1 = null;
    /**
     * Bound to the main looper in onCreate. Only the loop's path for API level 16 and below uses
     * it, to post the task launch to the main thread.
     */
    Handler mHandler;


    /**
     * Reassigned for each key in the status reply and closed once that key's two banners have been
     * written.
     */
    AdvtImageDBAdapter mAdvtImgAdapter;
    Cursor PromoChildcursor;
    /**
     * elapsedRealtime deadline, in milliseconds, for the notification and key-status phases.
     * Starting at 0 makes the first task run them at once. Each pass then pushes it forward by
     * anything from one minute to two and a half hours, depending on the API level and on whether
     * a promo key and a network were present.
     */
    long ThreadTime = 0;
    /**
     * elapsedRealtime deadline for the drug-data update check. It stays 0 until the first
     * key-status pass sets it about 70 seconds ahead on API 16 and up, so the first update check
     * waits at least that long. After that, only the update phase moves it.
     */
    long UpdateThreadTime = 0;

    /**
     * Base address of the update check. The four trigger IDs are appended to it as query
     * parameters in the update phase.
     */
    private String URL="https://www.drugcenter.example/android_apps/app_update/Drug_Center_Update.aspx";
    private PromoDBAdapter mDbHelperPromo;
    /**
     * Key-status endpoint. It is sent the underscore-joined promo keys, the display density and a
     * device tag, and the loop below reads one KeyDetails element per key from its reply.
     */
    static final String Status_URL="https://www.drugcenter.example/android_apps/account/Mobile_App_Activation/MultiKeyStatus.aspx";
    /**
     * Notification endpoint. It is queried with the joined promo keys, the URL-encoded login email
     * and, as tid, a noti_id read from the local notifications table.
     */
    static final String NotiURL="https://www.drugcenter.example/android_apps/notify/android/";
    /**
     * Tag names read from each KeyDetails element of the status reply. getValue looks them up by
     * their exact spelling, so each constant must match the server's tag as it stands.
     */
    static final String KEY_KeyCode = "KeyCode";
    static final String KEY_KeyStatus = "KeyStatus";
    static final String KEY_KeyValidity = "KeyValidity";
    static final String KEY_KeyDetails = "KeyDetails";
    static final String KEY_PortraitBanner = "PortraitBanner";
    static final String KEY_LandscapeBanner = "LandscapeBanner";
    static final String KEY_PortraitBannerCode = "PortraitBannerCode";
    static final String KEY_LandscapeBannerCode = "LandscapeBannerCode";
    static final String KEY_BannerClick = "BannerClick";
    static final String KEY_BannerURL = "BannerURL";
    static final String KEY_BannerURLIn = "BannerURLIn";
    static final String KEY_Sucess = "Sucess";
    static final String KEY_Sections = "Sections";
    static final String KEY_Message = "Message";


    /**
     * Tags of the update-check reply. Only the first DrugCenterTriggers element is read, and its
     * four child values are parsed as integers.
     */
    static final String KEY_DrugCenterTriggers = "DrugCenterTriggers";
    static final String KEY_DurgTriggers = "DurgTriggers";
    static final String KEY_DurgInteractionTriggers = "DurgInteractionTriggers";
    static final String KEY_DurgAssignTriggers = "DurgAssignTriggers";
    static final String KEY_DurgSynonymsTriggers = "DurgSynonymsTriggers";

    static final String KEY_DrugIndexFunction = "DrugIndexFunction";
    static final String KEY_MediCalcFunction = "MediCalcFunction";

    /**
     * Tags of the notification reply. Each noti_element whose noti_id is not yet stored becomes
     * one row of the in-app notifications table.
     */
    static final String KEY_NOTIFICATION = "noti_element";
    static final String KEY_NotiID = "noti_id";
    static final String KEY_noti_header = "noti_header";
    static final String KEY_noti_text = "noti_text";
    static final String KEY_noti_code = "noti_code";
    static final String KEY_noti_image = "noti_image";
    static final String KEY_sec_badge = "sec_badge";
    static final String KEY_noti_badge = "noti_badge";
    static final String KEY_noti_url = "noti_url";
    static final String KEY_noti_url_inside = "noti_url_inside";
    static final String KEY_noti_button1 = "noti_button1";
    static final String KEY_noti_button2 = "noti_button2";
    static final String KEY_noti_thumb_image = "noti_thumb_image";
    /**
     * Starts the polling thread once per service instance. The task itself decides from ThreadTime
     * and UpdateThreadTime which jobs are due, so the loop only sets how often that decision is
     * made.
     */
    @Override
    public void onCreate() {
        mHandler = new Handler(getMainLooper());
        th = new Thread() {
            @Override
            public void run() {
                try {
                    super.run();
                    Log.d("Service","Thread Service Requsted");
                    // Used only on API level 16 and below. It is posted to the main looper, so
                    // both execute() and the blocking get() run on the main thread.
                    Runnable runnable = new Runnable() {
                        public void run() {
                            String result = null;
                            NotificationTask mtask = new NotificationTask();
                            try {

                                result = mtask.execute().get();
                            } catch (Exception e) {

                                System.out.println("EXc1=" + e);
                            }
                        }
                    };
                    // Runs until an exception escapes an iteration. The catch sits outside the
                    // loop, so a single failure of get() ends polling for this service instance.
                    while(1>0){
                        // This tests greater than JELLY_BEAN while the task's intervals test
                        // greater-or-equal. API level 16 itself therefore takes the posted,
                        // five-minute path here but gets the shorter intervals inside the task.
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN)
                        {

                            String result = null;
                            NotificationTask mySyncTask = new NotificationTask();
                            // Runs on the thread pool and waits here until the task finishes. On
                            // this path two tasks never overlap, and the sleep below counts from
                            // the end of each run.
                            result = mySyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR).get();

                            // This one-minute tick bounds every interval in the task: a 70-second
                            // deadline is noticed only at the first tick after it passes, so it
                            // can take up to about two minutes.
                            SystemClock.sleep(60000);
                        }
                        else
                        {
                            mHandler.post(runnable);
                            // The loop does not wait for the posted task on this path, so the
                            // five-minute sleep counts from the post, not from the end of the run.
                            SystemClock.sleep(300000);

                        }
                    }



                } catch (Exception e) {
                    System.out.println("EXc=" + e);
                }
            }
        };
        th.start();



    }

    /**
     * Returns false only when the login table is empty, the skip-details row is missing or its
     * Till_Date has passed, and the promo table is empty or null. Any row in the login table
     * returns true at once. Example: with no login row and a Till_Date later than now,
     * newregistration becomes 1, the promo table is never checked, and the result is true.
     */
    protected boolean GetValidLogin(){
        boolean valid=true;

        LoginDBAdapter loginadapter=new LoginDBAdapter(NotificationServiceManager.this);
        NewLoginDBAdapter newloginadapter=new NewLoginDBAdapter(NotificationServiceManager.this);
        PromoDBAdapter promoadapter=new PromoDBAdapter(NotificationServiceManager.this);
        loginadapter.Open();
        Cursor mycursor=loginadapter.fetchalllogin();
        if(mycursor.getCount()==0){
            mycursor.close();
            loginadapter.close();

            newloginadapter.Open();
            Cursor mycursor1=newloginadapter.fetchallSkipDetails();
            int newregistration = 0;
            if(mycursor1.getCount()!=0){
                {
                    // Both dates go through the same pattern, so the current time is formatted and
                    // parsed back, dropping its milliseconds before the comparison. If Till_Date
                    // fails to parse, tilldate stays null and the comparison throws; the caller in
                    // the task turns that into false.
                    SimpleDateFormat ymdformat = new SimpleDateFormat(
                            "yyyy/MM/dd HH:mm:ss");
                    Date tilldate = null;
                    Date myDate = null;
                    try {
                        Calendar c = Calendar.getInstance();
                        String date = ymdformat.format(c.getTime());
                        tilldate = ymdformat
                                .parse(mycursor1.getString(mycursor1
                                        .getColumnIndex("Till_Date")));
                        myDate = ymdformat.parse(date);

                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    // A Till_Date equal to the current second still counts as valid, because
                    // before() is false for equal times.
                    if (tilldate.before(myDate)) {

                        newregistration = 0;
                    } else {
                        newregistration = 1;
                    }

                }
            }
            mycursor1.close();
            newloginadapter.close();
            ArrayList<SearchAppObject> temp2=new ArrayList<SearchAppObject>();
            // Rebuilds the shared search lists when the application holds none yet. This happens
            // only on the path where the login table is empty.
            if(((AppAnaylitics)getApplicationContext()).Analyticarraylist.isEmpty()){
                fillSearch();
            }
            if(newregistration==0){

                promoadapter.Open();
                Cursor cursor2 = promoadapter.fetchAllPromos();
                if (cursor2==null || cursor2.getCount() == 0) {
                    valid=false;
                }
                promoadapter.close();


            }

        }
        loginadapter.close();

        return valid;

    }
    /**
     * Reports only whether an active network exists, not whether it is connected or can reach the
     * server. Each network step in the task checks this before making its request.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connMgr = (ConnectivityManager) this
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connMgr.getActiveNetworkInfo() == null) {
            return false;
        } else {
            return true;
        }
    }
    /**
     * One pass of the polling loop. All the work is in doInBackground, which returns null on every
     * path; the hooks on either side only call through to AsyncTask.
     */
    class NotificationTask extends AsyncTask<Void, Void, String> {


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Runs the phases in order: notifications and key status when ThreadTime has passed, then
         * the update check when UpdateThreadTime has passed and GetValidLogin agrees. Most steps
         * sit in their own try blocks. An Error from a failed createDataBase is not an Exception,
         * so it escapes every catch here and ends the task. get() in the polling loop then throws
         * and the loop stops.
         */
        @Override
        protected String doInBackground(Void... arg0) {
            Log.d("AsyncTask", "AsyncTask service started.");
            // Creates the promo and notification databases if they are missing, before any adapter
            // opens them. Both managers are closed right away, and the adapters below open the
            // files on their own.
            PromoDBManager promoDBManager = new PromoDBManager(NotificationServiceManager.this);
            try {
                promoDBManager.createDataBase();
            } catch (IOException ioe) {
                throw new Error("Unable to create database");
            }
            promoDBManager.close();
            NotificationsInAppDBManager notiDBManager = new NotificationsInAppDBManager(NotificationServiceManager.this);
            try {
                notiDBManager.createDataBase();
            } catch (IOException ioe) {
                throw new Error("Unable to create database");
            }
            notiDBManager.close();

            try{
                // Kept in a field for the whole pass and closed near the end. If opening fails,
                // the task returns at once and no deadline moves, so the next tick simply tries
                // again.
                mDbHelperPromo = new PromoDBAdapter(NotificationServiceManager.this);
                mDbHelperPromo.Open();
            }
            catch (Exception ex)
            {
                Log.e("Error", "Error Started 4");
                ex.printStackTrace();
                Log.e("Error", "Error Finisted 4");
                Log.d("AsyncTask","AsyncTask service completed.");
                return null;
            }
            try{
            try{
            mDbHelperPromo.ValidPromoAccount();
                // The first task always enters, since ThreadTime starts at 0. Later tasks enter
                // once the deadline set at the end of this block has passed.
                if (ThreadTime <= SystemClock.elapsedRealtime()) {
                    Log.d("Start 1","Service Started 1");
                    SimpleDateFormat ymdformat = new SimpleDateFormat(
                            "yyyy/MM/dd HH:mm:ss");
                    Calendar c = Calendar.getInstance();
                    Date myDate =c.getTime();
                    String date = ymdformat
                            .format(myDate);
                    Date db_dt=myDate;

                    // A single row with tag 1 records when the daily fetches last ran. If there is
                    // no row, one is inserted with the current time and the fetches are approved
                    // for this pass.
                    BackgroundUpdateDBAdapter mBackAdapter =new BackgroundUpdateDBAdapter(NotificationServiceManager.this);
                    mBackAdapter.Open();
                    Cursor backcurs=mBackAdapter.fetchAllUpdates();
                    boolean time_approve;
                    if(backcurs==null){
                        mBackAdapter.insertTag("1", "ALL", date);
                        time_approve = true;
                    }else if(backcurs.getCount()==0){
                        mBackAdapter.insertTag("1", "ALL", date);
                        time_approve = true;
                    }else{
                        backcurs.moveToFirst();
                        String db_date = backcurs.getString(backcurs
                                .getColumnIndex("last_exec"));

                        // If last_exec fails to parse, db_dt keeps the current time, which is
                        // never before yesterday, so the fetches wait.
                        try {
                            db_dt = ymdformat.parse(db_date);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        // Approve only when the last run is more than a day old
                        c.add(Calendar.DATE, -1);
                        // c now holds the current time minus one day. Example: a last run 30 hours
                        // ago lies before that cutoff and is approved; a run 10 hours ago is not.
                        time_approve =  db_dt.before(c.getTime()) ? true :false;
                    }
                    Log.d("STEP Info","db_dt::"+db_dt+"c.getTime()::"+c.getTime());
                    Log.d("time_approve",""+time_approve);

                    // Without a network, both notification steps are skipped along with the
                    // timestamp update, so the daily fetch stays due for the next pass.
                    if(isNetworkAvailable()){
                        LoginDBAdapter LoginAdapter = new LoginDBAdapter(
                                NotificationServiceManager.this);
                        LoginAdapter.Open();

                        // Fetching the stored login details
                        Cursor logincursor = LoginAdapter.fetchalllogin();

                        String emailid = "";
                        boolean islogin=false;
                        // A stored login supplies the email for the request. A skip-details row
                        // alone counts as logged in but leaves the email empty.
                        if(logincursor.getCount()!=0) {
                            emailid = logincursor.getString(logincursor
                                    .getColumnIndex("Email_Id"));
                            islogin=true;
                        }else{
                            NewLoginDBAdapter mNewLoginDbHelper =new NewLoginDBAdapter(NotificationServiceManager.this);
                            mNewLoginDbHelper.Open();
                            Cursor newlogincursor = mNewLoginDbHelper.fetchallSkipDetails();
                            if(newlogincursor.getCount()!=0) {
                                islogin=true;
                            }
                            newlogincursor.close();
                            mNewLoginDbHelper.close();
                        }
                        logincursor.close();
                        LoginAdapter.close();

                        // Fetches new notifications from the server, at most once per approved
                        // day.
                        if(time_approve){
                            try{
                            PromoDBAdapter mAdapter =new PromoDBAdapter(NotificationServiceManager.this);
                            mAdapter.Open();
                            Cursor curs=mAdapter.fetchAllPromos();
                            curs.moveToFirst();
                            String promokey="";
                            // Joins every promo key with underscores. For keys K1 and K2 the
                            // result is K1_K2; with no promos it stays empty.
                            for(int i = 0 ; i<curs.getCount() ;i++){
                                if(promokey.equals("")) {
                                    promokey = curs.getString(curs
                                            .getColumnIndex("promo_key"));
                                }else{
                                    promokey = promokey + "_"+curs.getString(curs
                                            .getColumnIndex("promo_key"));
                                }
                                curs.moveToNext();
                            }
                                NotificationsInAppDBAdapter my_mNotiDbHelper=new NotificationsInAppDBAdapter(NotificationServiceManager.this);
                                NotificationsInAppDBAdapter mNotiDbHelper1=new NotificationsInAppDBAdapter(NotificationServiceManager.this);
                            mNotiDbHelper1.Open();
                            // The noti_id from the first row of fetchMaxNotifications is sent as
                            // tid, or 0 when that query returns no row.
                            Cursor mcursor = mNotiDbHelper1.fetchMaxNotifications();
                                String maxid = "0";
                                if(mcursor.getCount() != 0) {
                                    mcursor.moveToFirst();
                                    maxid = mcursor.getString(mcursor.getColumnIndex("noti_id"));
                                }
                                XMLParser Myparser = new XMLParser();

                            // Only the email is URL-encoded. The joined keys and the tid go into
                            // the query as they are.
                            String Myxml = Myparser.getXmlFromUrl(NotiURL+"?appname=drugs&code="+promokey+"&email="+URLEncoder.encode(emailid)+"&tid="+maxid); // getting XML string from URL
                                Document Mydoc = Myparser.getDomElement(Myxml); // getting DOM element
                            my_mNotiDbHelper.Open();
                            NodeList nl = Mydoc.getElementsByTagName(KEY_NOTIFICATION);
                            // store the notifications not yet known
                            for(int i=0;i<nl.getLength(); i++) {
                                Element e = (Element) nl.item(i);
                                Cursor mycursor = my_mNotiDbHelper.fetchNotifications(Myparser.getValue(e,KEY_NotiID));
                                // A row already stored under this noti_id is left as it is, so a
                                // notification the server sends again is neither inserted twice
                                // nor reset. New rows get 0 for the three values passed between
                                // the badge and the URL.
                                if(mycursor.getCount()==0){
                                my_mNotiDbHelper.insertdata(
                                        Myparser.getValue(e, KEY_NotiID),Myparser.getValue(e, KEY_noti_header),Myparser.getValue(e, KEY_noti_text),
                                        Myparser.getValue(e, KEY_noti_code),
                                        Myparser.getValue(e, KEY_noti_image),
                                        Myparser.getValue(e, KEY_sec_badge),
                                        Myparser.getValue(e, KEY_noti_badge),
                                        "0",
                                        "0",
                                        "0",Myparser.getValue(e, KEY_noti_url),
                                        Myparser.getValue(e, KEY_noti_url_inside),
                                        Myparser.getValue(e, KEY_noti_button1),
                                        Myparser.getValue(e, KEY_noti_button2),
                                        Myparser.getValue(e, KEY_noti_thumb_image));
                            }
                                mycursor.close();

                            }
                            my_mNotiDbHelper.close();
                            }catch (Exception e){

                            }
                            // Stamped even when the fetch above failed, since any failure there is
                            // swallowed, so the next fetch waits another day.
                            mBackAdapter.updateTagTime("1", ymdformat.format(Calendar.getInstance().getTime()));
                        }
                        // Posting does not depend on time_approve. On every pass through this
                        // block, each row that fetchActiveNotifications returns is shown,
                        // including rows stored by earlier fetches.
                        if(islogin){

                            try{
                                NotificationsInAppDBAdapter mNotiDbHelper=new NotificationsInAppDBAdapter(NotificationServiceManager.this);
                                mNotiDbHelper.Open();
                                Cursor mfinalcursor =mNotiDbHelper.fetchActiveNotifications();
                                mfinalcursor.moveToFirst();
                                if(mfinalcursor.getCount() != 0) {
                                    mfinalcursor.moveToFirst();

                                    // Each row becomes its own notification. An exception that
                                    // escapes this loop, such as a non-numeric _id, skips the
                                    // remaining rows and the cursor close below.
                                    for(int i = 0 ; i<mfinalcursor.getCount() ;i++){
                                        String mytitle = getResources().getString(R.string.Drug_Center_Pediatric_Oncall);
                                        String mytext = getResources().getString(R.string.New_Drug_Center_news_alert_is_received);
                                        String mycode = "HM";
                                        String inside = "True";
                                        String myheader="";
                                        String myurl="";
                                        String myimageurl="";
                                        String myid="0";
                                        String mynotiabtn1="";
                                        String mynotiabtn2="";
                                        // The defaults above stay for any value whose read throws.
                                        // The nested try keeps the header, text and code already
                                        // read when one of the later columns cannot be read.
                                        try {

                                            myheader =mfinalcursor.getString(mfinalcursor.getColumnIndex("noti_header"));
                                            // The page title passed to NotiWebPage is taken from
                                            // noti_text, the same column as the body text.
                                            mytitle =mfinalcursor.getString(mfinalcursor.getColumnIndex("noti_text"));
                                            mytext =mfinalcursor.getString(mfinalcursor.getColumnIndex("noti_text"));
                                            mycode =mfinalcursor.getString(mfinalcursor.getColumnIndex("noti_code"));
                                            mfinalcursor.getString(mfinalcursor.getColumnIndex("artid"));
                                            myid = mfinalcursor.getString(mfinalcursor.getColumnIndex("_id"));
                                            try{
                                                myurl =mfinalcursor.getString(mfinalcursor.getColumnIndex("noti_url"));
                                                inside = mfinalcursor.getString(mfinalcursor.getColumnIndex("noti_url_inside"));
                                                mynotiabtn1=mfinalcursor.getString(mfinalcursor.getColumnIndex("noti_button1"));
                                                mynotiabtn2=mfinalcursor.getString(mfinalcursor.getColumnIndex("noti_button2"));
                                                myimageurl =mfinalcursor.getString(mfinalcursor.getColumnIndex("noti_image"));
                                            }catch(Exception e){

                                            }
                                        }catch(Exception e){

                                        }

                                        mNotiDbHelper.updateNotificationNotify(mfinalcursor.getString(mfinalcursor.getColumnIndex("_id")), "1");
                                        // _id doubles as the notification ID and as the
                                        // PendingIntent request code. Each row therefore has its
                                        // own slot in the shade, and posting the same row again
                                        // replaces the earlier notification instead of adding one.
                                        int MyNotificationID = Integer.parseInt(mfinalcursor.getString(mfinalcursor.getColumnIndex("_id")));
                                        Intent openInbox = null;

                                        // Routes on noti_code after trimming and upper-casing it,
                                        // so " dl " matches DL. Any code not listed here,
                                        // including an empty one, opens HomeFragment.
                                        if (mycode.toUpperCase().trim().equals("HM")) {
                                            openInbox =  new Intent(NotificationServiceManager.this, HomeFragment.class);
                                        } else if (mycode.toUpperCase().trim().equals("DL")) {
                                            openInbox =  new Intent(NotificationServiceManager.this, DrugTabStripFragment.class);
                                        } else if (mycode.toUpperCase().trim().equals("DI")) {
                                            openInbox =  new Intent(NotificationServiceManager.this, DrugInteraction.class);
                                        } else if (mycode.toUpperCase().trim().equals("ST")) {
                                            openInbox =  new Intent(NotificationServiceManager.this, Settings.class);
                                        } else if (mycode.toUpperCase().trim().equals("UD")) {
                                            openInbox =  new Intent(NotificationServiceManager.this, SyncActivity.class);
                                        } else if (mycode.toUpperCase().trim().equals("LG")) {
                                             // checkDetails returns true when a stored login
                                             // exists without matching new-login details, and that
                                             // opens login; otherwise MyAccount opens.
                                             if(checkDetails()){
                                                 openInbox =  new Intent(NotificationServiceManager.this, login.class);
                                             }else{
                                                 openInbox =  new Intent(NotificationServiceManager.this, MyAccount.class);
                                             }
                                        }else if (mycode.toUpperCase().trim().equals("WP")) {
                                            if(inside.equals("True")){
                                                openInbox = new Intent(NotificationServiceManager.this, NotiWebPage.class);
                                                openInbox.putExtra("title", mytitle);
                                                openInbox.putExtra("weburl", myurl);
                                                openInbox.putExtra("hdcolor", "#FFAE132A");
                                                openInbox.putExtra("notiid", myid);

                                            }else{
                                                openInbox =  new Intent(NotificationServiceManager.this, NotiWebPage.class);
                                                openInbox.putExtra("title", mytitle);
                                                openInbox.putExtra("weburl",myurl);
                                                openInbox.putExtra("hdcolor", "#FFAE132A");
                                                openInbox.putExtra("notiid", myid);

                                            }
                                        } else if(mycode.toUpperCase().trim().equals("NT")){
                                            openInbox =  new Intent(NotificationServiceManager.this, InAppNotificationsList.class);
                                        }else {
                                            openInbox =  new Intent(NotificationServiceManager.this, HomeFragment.class);
                                        }
                                        // NotifID and Notes are added whatever the target,
                                        // carrying the row's _id as an int and its text.
                                        openInbox.putExtra("NotifID", MyNotificationID);
                                        openInbox.putExtra("Notes", mytext);
                                        // FLAG_ACTIVITY_NEW_TASK is needed to start an activity
                                        // from a service context. CLEAR_TASK clears the task the
                                        // activity is started into before it opens.
                                        openInbox.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        // Every PendingIntent here uses the notification ID as its
                                        // request code with FLAG_UPDATE_CURRENT, so a newer
                                        // notification does not overwrite the extras of an earlier
                                        // one, even when both are built within one millisecond.
                                        openInbox.setAction(Long.toString(System.currentTimeMillis()));
                                        PendingIntent pIntent = PendingIntent.getActivity(NotificationServiceManager.this, MyNotificationID, openInbox, PendingIntent.FLAG_UPDATE_CURRENT);

                                        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                                        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(getApplicationContext());
                                        mBuilder.setContentIntent(pIntent);
                                        mBuilder.setAutoCancel(true);
                                        if(!myheader.equals("")){
                                            mBuilder.setContentTitle(myheader);
                                        }
                                        mBuilder.setSmallIcon(R.drawable.ic_launcher);
                                        // Target of the second button: NotificationActivity with
                                        // the same ID. It shares request code MyNotificationID
                                        // with pIntent but names a different class, so the two
                                        // PendingIntents stay distinct.
                                        Intent notiIntent = new Intent(NotificationServiceManager.this, NotificationActivity.class);
                                        notiIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        notiIntent.putExtra("NOTIFICATION_ID", MyNotificationID);
                                        notiIntent.setAction(Long.toString(System.currentTimeMillis()));
                                        PendingIntent pIntent1 = PendingIntent.getActivity(NotificationServiceManager.this, MyNotificationID, notiIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                                        // Buttons with blank labels are left out. Button one
                                        // repeats the tap target, and button two opens
                                        // NotificationActivity.
                                        if(!mynotiabtn1.trim().equals("")){
                                            mBuilder.addAction(0, mynotiabtn1, pIntent);
                                        }

                                        if(!mynotiabtn2.trim().equals("")){
                                            mBuilder.addAction(0, mynotiabtn2, pIntent1);
                                        }


                                        // With an image, the text moves to the subtext, and the
                                        // picture is downloaded here on the task thread before the
                                        // notification is posted. A failed download gives a null
                                        // bitmap.
                                        if(!myimageurl.trim().equals("")){
                                            mBuilder.setSubText(mytext.trim());
                                            mBuilder.setStyle(new NotificationCompat.BigPictureStyle()
                                                    .bigPicture(getBitmapFromURL(myimageurl.trim())));
                                        }else{
                                            mBuilder.setContentText(mytext.trim());
                                            mBuilder.setStyle(new NotificationCompat.BigTextStyle()
                                                    .bigText(mytext.trim()));
                                        }
                                        nm.notify(MyNotificationID, mBuilder.build());
                                        mfinalcursor.moveToNext();
                                    }
                                }
                                try{
                                mfinalcursor.close();
                                mNotiDbHelper.close();
                                }catch (Exception e){

                                }
                            }catch (Exception e){

                            }

                        }

                    }

                // Key-status phase. It needs at least one promo key and a network; otherwise the
                // else branch below schedules a retry.
                Log.d("AsyncTask","Promo service Started.");
                    Cursor cursor2 = mDbHelperPromo.fetchAllPromos();
                    if (cursor2.getCount() != 0 && isNetworkAvailable()) {
                    try{
                    cursor2.moveToFirst();
                    String keys = "";
                    for (int i = 0; i < cursor2.getCount(); i++) {
                        if (keys.equals("")) {
                            keys = cursor2.getString(cursor2
                                    .getColumnIndex("promo_key"));
                        } else {
                            keys = keys
                                    + "_"
                                    + cursor2
                                    .getString(cursor2
                                            .getColumnIndex("promo_key"));
                        }
                        cursor2.moveToNext();
                    }

                        // The status request is sent only on approved days. On other passes
                        // nothing is requested, but ThreadTime still moves forward by one hour on
                        // API 16 and up, or by two and a half hours below that.
                        if (time_approve) {
                            XMLParser parser = new XMLParser();
                            // density is the display scale factor, for example 2.0 on a screen
                            // with twice the baseline density, and it is sent URL-encoded.
                            String xml = parser.getXmlFromUrl(Status_URL+"?keys=" + keys + "&density=" + URLEncoder.encode(String.valueOf(getApplicationContext().getResources().getDisplayMetrics().density)) + "&device_request=android"); // getting XML string from URL
                            Document doc = parser.getDomElement(xml); // getting DOM element

                            NodeList nl = doc.getElementsByTagName(KEY_KeyDetails);
                            for (int i = 0; i < nl.getLength(); i++) {
                                Element e = (Element) nl.item(i);
                                String strKeyStatus = parser.getValue(e, KEY_KeyStatus).toString();
                                String strkeyvalidity = parser.getValue(e, KEY_KeyValidity).toString();
                                String strkeycode = parser.getValue(e, KEY_KeyCode).toString();
                                String strsucess = parser.getValue(e, KEY_Sucess).toString();
                                String strportraitbanner = parser.getValue(e, KEY_PortraitBanner).toString();
                                String strlanscapebanner = parser.getValue(e, KEY_LandscapeBanner).toString();
                                String strportraitcode = parser.getValue(e, KEY_PortraitBannerCode).toString();
                                String strlandscapecode = parser.getValue(e, KEY_LandscapeBannerCode).toString();
                                String strbannerclick = parser.getValue(e, KEY_BannerClick).toString();
                                String strbannerurl = parser.getValue(e, KEY_BannerURL).toString();
                                String strbannerurlin = parser.getValue(e, KEY_BannerURLIn).toString();
                                String myfunctions = parser.getValue(e, KEY_Sections).toString().trim();
                                String str_kweInkey = parser.getValue(e, KEY_DrugIndexFunction).toString().trim();
                                String str_setting = parser.getValue(e, KEY_MediCalcFunction).toString().trim();

                                String keystatus;
                                // Any KeyStatus other than true, compared after trimming and
                                // ignoring case, stores 0. For example, "True " gives 1 and "yes"
                                // gives 0.
                                if (strKeyStatus.toLowerCase().trim().equals("true")) {
                                    keystatus = "1";
                                } else {
                                    keystatus = "0";
                                }
                                // The key comes from the reply. If the server returns a key with
                                // no local row, cursor3 is empty; when Sucess is true, reading it
                                // throws, and the catch below ends this reply's loop.
                                Cursor cursor3 = mDbHelperPromo
                                        .fetchPromoByKey(strkeycode);
                                cursor3.moveToFirst();
                                boolean changed = false;
                                // Only a successful entry updates the local promo row and banners.
                                // changed records a flip of the stored Activated value, compared
                                // as lower-cased, trimmed text.
                                if (strsucess.toLowerCase().trim().equals("true")) {

                                    if (!cursor3.getString(
                                            cursor3.getColumnIndex("Activated")).toLowerCase().trim().equals(keystatus)) {
                                        changed = true;
                                    }
                                    // The row keeps its id, key and start date. Validity, status,
                                    // sections and the two function values come from the reply.
                                    mDbHelperPromo.updatePromo(cursor3.getString(
                                                    cursor3.getColumnIndex("_id")),
                                            cursor3.getString(cursor3.getColumnIndex("promo_key")),
                                            cursor3.getString(cursor3.getColumnIndex("Start_date")),
                                            strkeyvalidity, keystatus, myfunctions,str_kweInkey,str_setting);
                                    // Banners are handled per key and type, P for portrait and L
                                    // for landscape. An image is downloaded only when no row
                                    // exists or the stored ImageCode differs from the server's;
                                    // otherwise only the click and URL fields are refreshed.
                                    AdvtImageManager advImgDbManger = new AdvtImageManager(
                                            NotificationServiceManager.this);
                                    try {
                                        advImgDbManger.createDataBase();
                                    } catch (IOException ioe) {
                                        throw new Error("Unable to create database");
                                    }
                                    advImgDbManger.close();
                                    mAdvtImgAdapter = new AdvtImageDBAdapter(NotificationServiceManager.this);
                                    mAdvtImgAdapter.Open();
                                    Cursor Imgcursor = mAdvtImgAdapter
                                            .fetchImageByTypeCode("P", strkeycode);
                                    Imgcursor.moveToFirst();
                                    if (Imgcursor.getCount() != 0) {

                                        if (!Imgcursor.getString(Imgcursor.getColumnIndex("ImageCode")).equals(strportraitcode)) {
                                            byte[] byteArray = null;
                                            try {
                                                URL url = new URL(strportraitbanner);
                                                Bitmap bitmap = BitmapFactory.decodeStream(
                                                        (InputStream) url.getContent());
                                                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                                                // PNG is lossless, so the quality argument 0 has no
                                                // effect, and the stored bytes are the re-encoded
                                                // image. If the download or decode fails, byteArray
                                                // stays null and the stored row is left unchanged.
                                                bitmap.compress(Bitmap.CompressFormat.PNG, 0, stream);
                                                byteArray = stream.toByteArray();
                                            } catch (Exception e1) {
                                                e1.printStackTrace();
                                            }
                                            if (byteArray != null) {
                                                mAdvtImgAdapter
                                                        .updateData(
                                                                strkeycode,
                                                                Imgcursor.getString(Imgcursor
                                                                        .getColumnIndex("_id")),
                                                                byteArray, "P",
                                                                strportraitcode,
                                                                strbannerclick,
                                                                strbannerurl,
                                                                strbannerurlin);
                                            }
                                        } else {
                                            mAdvtImgAdapter.updateDataWithoutIMageByKey(strkeycode, "P",strportraitcode,strbannerclick,strbannerurl,strbannerurlin);
                                        }
                                    } else {
                                        // With no P row for this key yet, one is inserted only if
                                        // the download succeeds, so a failed download is tried
                                        // again the next time this reply is processed.
                                        byte[] byteArray = null;
                                        try {
                                            URL url = new URL(strportraitbanner);
                                            Bitmap bitmap = BitmapFactory.decodeStream(
                                                    (InputStream) url.getContent());
                                            ByteArrayOutputStream stream = new ByteArrayOutputStream();
                                            bitmap.compress(Bitmap.CompressFormat.PNG, 0, stream);
                                            byteArray = stream.toByteArray();
                                        } catch (Exception e1) {
                                            e1.printStackTrace();
                                        }
                                        if (byteArray != null) {
                                            mAdvtImgAdapter.insertdata(strkeycode,
                                                    byteArray,
                                                    "P",
                                                    strportraitcode,
                                                    strbannerclick,
                                                    strbannerurl,
                                                    strbannerurlin);
                                        }
                                    }
                                    // The same three cases as the portrait banner, applied to the
                                    // landscape image and its code.
                                    Imgcursor = mAdvtImgAdapter
                                            .fetchImageByTypeCode("L", strkeycode);
                                    Imgcursor.moveToFirst();
                                    if (Imgcursor.getCount() != 0) {
                                        if (!Imgcursor.getString(Imgcursor.getColumnIndex("ImageCode")).equals(strlandscapecode)) {
                                            byte[] byteArray = null;
                                            try {
                                                URL url = new URL(strlanscapebanner);
                                                Bitmap bitmap = BitmapFactory.decodeStream(
                                                        (InputStream) url.getContent());
                                                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                                                bitmap.compress(Bitmap.CompressFormat.PNG, 0, stream);
                                                byteArray = stream.toByteArray();
                                            } catch (Exception e1) {
                                                e1.printStackTrace();
                                            }
                                            if (byteArray != null) {
                                                mAdvtImgAdapter
                                                        .updateData(
                                                                strkeycode,
                                                                Imgcursor.getString(Imgcursor
                                                                        .getColumnIndex("_id")),
                                                                byteArray, "L",
                                                                strlandscapecode,
                                                                strbannerclick,
                                                                strbannerurl,
                                                                strbannerurlin);
                                            }
                                        } else {
                                            mAdvtImgAdapter
                                                    .updateDataWithoutIMageByKey(
                                                            strkeycode, "L", strlandscapecode,strbannerclick,strbannerurl,strbannerurlin);
                                        }
                                    } else {
                                        byte[] byteArray = null;
                                        try {
                                            URL url = new URL(strlanscapebanner);
                                            Bitmap bitmap = BitmapFactory.decodeStream(
                                                    (InputStream) url.getContent());
                                            ByteArrayOutputStream stream = new ByteArrayOutputStream();
                                            bitmap.compress(Bitmap.CompressFormat.PNG, 0, stream);
                                            byteArray = stream.toByteArray();
                                        } catch (Exception e1) {
                                            e1.printStackTrace();
                                        }
                                        if (byteArray != null) {
                                            mAdvtImgAdapter
                                                    .insertdata(
                                                            strkeycode,
                                                            byteArray,
                                                            "L",
                                                            strlandscapecode,
                                                            strbannerclick,
                                                            strbannerurl,
                                                            strbannerurlin);
                                        }
                                    }
                                    mAdvtImgAdapter.close();
                                }
                                cursor3.close();
                                // activation code masked for display
                                String tempkey="";
                                // Keeps only the first and ninth characters: for example,
                                // ABCDEFGHIJ becomes A***-***I. A key shorter than nine characters
                                // throws here and ends this reply's loop.
                                tempkey=strkeycode.substring(0, 1)	+ "***-***" + strkeycode.substring(8, 9);
                                // An expiry takes the place of the status-change notice: changed
                                // is cleared so only the expired message is posted for this key.
                                // fillSearch rebuilds the search lists because their queries
                                // depend on ValidPromoAccount.
                                boolean iscancel = mDbHelperPromo.UpdateExpiredPromoAccounts(strkeycode);
                                if(iscancel == true){
                                    changed = false;
                                    fillSearch();
                                    String mpromotext= getResources().getString(R.string.Your_activation_code)+tempkey+" "+getResources().getString(R.string.tap_here_to_see_details);
                                    String
                                            mpromotitle = getResources().getString(R.string.Activation_Code_Expired);
                                    long when = System.currentTimeMillis();
                                    NotificationManager nm;
                                    NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(NotificationServiceManager.this);
                                    nm = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
                                    Intent mintent =	new Intent(NotificationServiceManager.this, Promo.class);
                                    // Every activation notice uses request code 1 and carries no
                                    // extras, so they all resolve to one PendingIntent that opens
                                    // Promo.
                                    PendingIntent pitent = PendingIntent.getActivity(NotificationServiceManager.this, 1, mintent, 0);
                                    mBuilder.setStyle(new NotificationCompat.BigTextStyle()
                                            .bigText(mpromotext));
                                    Notification promonotif = mBuilder.setAutoCancel(true)
                                            .setTicker(mpromotext)
                                            .setContentTitle(mpromotitle)
                                            .setSmallIcon(R.drawable.ic_launcher)
                                            .setWhen(when).build();
                                    // Assigning flags after build() replaces whatever the builder
                                    // set, leaving only auto-cancel. The defaults then add lights,
                                    // vibration and sound.
                                    promonotif.contentIntent = pitent;
                                    promonotif.flags = Notification.FLAG_AUTO_CANCEL;
                                    promonotif.defaults |= Notification.DEFAULT_LIGHTS;
                                    promonotif.defaults |= Notification.DEFAULT_VIBRATE;
                                    promonotif.defaults |= Notification.DEFAULT_SOUND;
                                    // The notification ID is the key's position in the reply: with
                                    // three keys, the notices use IDs 0, 1 and 2, and a later
                                    // notice for the same position replaces the earlier one.
                                    nm.notify(i, promonotif);
                                }
                                if(changed == true){

                                    fillSearch();

                                    String mtext ="",mtitle="";

                                    // keystatus 0 means the key was switched off and 1 that it was
                                    // switched back on. The masked key sits between the two
                                    // resource strings.
                                    if(keystatus.equals("0")){
                                        mtitle = getResources().getString(R.string.Activation_Code_deactivated);

                                        mtext= getResources().getString(R.string.Your_activation_code)+tempkey+getResources().getString(R.string.deactivate_tap_here_to_see_details);
                                    }else{
                                        mtitle = getResources().getString(R.string.Activation_Code_Activated);
                                        mtext= getResources().getString(R.string.Your_activation_code)+tempkey+getResources().getString(R.string.reactivate_tap_here_to_see_details);
                                    }

                                    long when = System.currentTimeMillis();
                                    NotificationManager nm;
                                    NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(NotificationServiceManager.this);
                                    nm = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
                                    Intent mintent =	new Intent(NotificationServiceManager.this, Promo.class);
                                    PendingIntent pitent = PendingIntent.getActivity(NotificationServiceManager.this, 1, mintent, 0);

                                    mBuilder.setStyle(new NotificationCompat.BigTextStyle()
                                            .bigText(mtext));

                                    Notification notif = mBuilder.setAutoCancel(true)
                                            .setTicker(mtext)
                                            .setContentTitle(mtitle)
                                            .setSmallIcon(R.drawable.ic_launcher)
                                            .setWhen(when).build();

                                    notif.contentIntent = pitent;


                                    notif.flags = Notification.FLAG_AUTO_CANCEL;
                                    notif.defaults |= Notification.DEFAULT_LIGHTS;
                                    notif.defaults |= Notification.DEFAULT_VIBRATE;
                                    notif.defaults |= Notification.DEFAULT_SOUND;
                                    nm.notify(i, notif);

                                }

                            }
                            // Stamped again after the status loop, so the next daily window counts
                            // from the end of this pass.
                            mBackAdapter.updateTagTime("1", ymdformat.format(Calendar.getInstance().getTime()));

                        }
                    }catch (Exception e)
                    {
                        Log.e("Error", "Error Started 1");
                        e.printStackTrace();
                        Log.e("Error", "Error Finisted 1");
                    }

                        // Reached even after an error in the status step, so a failure waits a
                        // full interval: one hour on API 16 and up, two and a half hours below.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            ThreadTime = SystemClock.elapsedRealtime()+(3600000);
                        } else {
                            ThreadTime = SystemClock.elapsedRealtime() +(9000000);
                        }

                    }
                    else
                    {
                        // No promo key or no network: the phase is retried after one minute on API
                        // 16 and up, or after 90 minutes below.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            ThreadTime = SystemClock.elapsedRealtime()+(60000);
                        } else {
                            ThreadTime = SystemClock.elapsedRealtime() +(5400000);
                        }

                    }
                cursor2.close();
                // Set only while it is still 0, that is, on the first run of this block per
                // service instance. Later values come from the update phase.
                if(UpdateThreadTime <= 0 ){
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        UpdateThreadTime = SystemClock.elapsedRealtime()+70000;
                    }else{
                        UpdateThreadTime = SystemClock.elapsedRealtime() +5500000;
                    }
                }

                Log.d("AsyncTask","Promo service Stopped.");
                }
            // If GetValidLogin throws, the login counts as not valid, which skips the update check
            // for this pass without moving its deadline.
            boolean validlogin=false;
            try {
                validlogin=GetValidLogin();
            }catch (Exception ex){
                Log.e("Error", "Error Started 5");
                ex.printStackTrace();
                Log.e("Error", "Error Finisted 5");
            }
            // Update-check phase. It needs a passed deadline and a valid login, and it posts a
            // notice only when the server first reports pending changes.
            if(UpdateThreadTime <= SystemClock.elapsedRealtime() && validlogin){
                Log.d("AsyncTask","App Update service started.");
                UpdateDBManager updbManager = new UpdateDBManager(
                        NotificationServiceManager.this);
                try {
                    updbManager.createDataBase();

                } catch (IOException ioe) {
                    throw new Error("Unable to create database");
                }

                updbManager.close();
                // An update database whose fetchAllNotes throws is treated as unusable: the two
                // database files named below are deleted and the copy is created again before use.
                boolean NewDB=true;
                UpdateDBAdapter upDb = new UpdateDBAdapter(NotificationServiceManager.this);
                upDb.Open();
                try{
                    upDb.fetchAllNotes();
                    NewDB=false;
                }
                catch(Exception ex)
                {
                    NewDB=true;
                }
                finally {
                    upDb.close();
                }
                if(NewDB){
                    try {
                        deleteDatabase("NewUpdateDBTracker_aug16.db");
                    }catch (Exception ex1){

                    }
                    try {
                        deleteDatabase("NewUpdateDBTracker_dec18.db");
                    }catch (Exception ex1){

                    }
                    updbManager = new UpdateDBManager(
                            NotificationServiceManager.this);
                    try {
                        updbManager.createDataBase();
                    } catch (IOException ioe) {
                        throw new Error("Unable to create database");
                    }
                    updbManager.close();

                }
                upDb = new UpdateDBAdapter(NotificationServiceManager.this);
                try {
                    upDb.Open();
                    Cursor cursor=upDb.fetchAllNotes();
                    // Without a network, the check is retried after two minutes on API 16 and up,
                    // or after three hours below.
                    if (!isNetworkAvailable())
                    {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            UpdateThreadTime = SystemClock.elapsedRealtime()+(120000);
                        }
                        else
                        {
                            UpdateThreadTime = SystemClock.elapsedRealtime() +(10800000);
                        }
                    }
                    else
                    {
                        try {
                            // Fallback trigger IDs, used when the update table has no row. When a
                            // row exists, all four values come from it.
                            String drugtid="1939" ,assigntid="290",intertid="4134";
                            String synonymtid="0"  ;
                            if(cursor.getCount()!=0) {
                                cursor.moveToFirst();
                                drugtid = cursor.getString(cursor.getColumnIndex("DrugTriggerID"));
                                assigntid = cursor.getString(cursor.getColumnIndex("DrugAssignTriggerID"));
                                intertid = cursor.getString(cursor.getColumnIndex("InterTriggerID"));
                                synonymtid=cursor.getString(cursor.getColumnIndex("DrugSynTriggerID"));
                            }
                            Log.d("not_update_XML", URL+"?drugtid="+drugtid+"&intertid="+intertid+"&assigntid="+assigntid+"&synonymtid="+synonymtid);
                            XMLParser parser = new XMLParser();
                            String xml = parser.getXmlFromUrl( URL+"?drugtid="+drugtid+"&intertid="+intertid+"&assigntid="+assigntid+"&synonymtid="+synonymtid); // getting XML string from URL
                            Document mydoc = parser.getDomElement(xml); // getting DOM element
                            NodeList nl = mydoc.getElementsByTagName(KEY_DrugCenterTriggers);
                            int drugcount=0,intercount=0,assigncount=0,SynTriggersCount=0;
                            // Only the first DrugCenterTriggers element is read. A count that
                            // fails to parse leaves the counts after it at 0: for example, a bad
                            // interaction count leaves the assign and synonym counts at 0 even if
                            // they are valid.
                            if(nl.getLength() != 0){
                                Element e = (Element) nl.item(0);
                                try{
                                    drugcount=Integer.parseInt(parser.getValue(e, KEY_DurgTriggers));
                                    intercount=Integer.parseInt(parser.getValue(e, KEY_DurgInteractionTriggers));
                                    assigncount=Integer.parseInt(parser.getValue(e, KEY_DurgAssignTriggers));
                                    // synonym count is read only when the other counts parsed
                                    try{
                                        SynTriggersCount=Integer.parseInt(parser.getValue(e, KEY_DurgSynonymsTriggers));
                                    }catch(Exception ex7){

                                    }
                                }catch(Exception ex6){

                                }
                            }

                                boolean change=false;
                                // Timestamp stored as text with the counts: the month name, day,
                                // year, then the hour and minute on a 12-hour clock with AM/PM.
                                CharSequence currenttime =  DateFormat.format("MMMM d, yyyy , hh:mm AA", new Date().getTime());

                                // change starts true when the server reports any non-zero count.
                                if(drugcount!=0 || intercount!=0 || assigncount != 0 || SynTriggersCount != 0){
                                    change = true;
                                }
                                AppUpdateDBAdapter appUpdateDBAdapter = new AppUpdateDBAdapter(NotificationServiceManager.this);
                                appUpdateDBAdapter.Open();
                                Cursor cursor1 = appUpdateDBAdapter.fetchAllNotes();
                                String olddrugcount ="";
                                String oldintercount="";
                                String oldassigncount="";
                                String oldSynTriggersCount="";
                                // On the first check ever, the counts are stored and change keeps
                                // its value, so non-zero counts notify at once.
                                if(cursor1.getCount()==0){
                                    appUpdateDBAdapter.insertdata(currenttime.toString(), String.valueOf(drugcount), String.valueOf(intercount),String.valueOf(assigncount),String.valueOf(SynTriggersCount));
                                }
                                else {
                                    cursor1.moveToFirst();
                                    olddrugcount = cursor1.getString(cursor1.getColumnIndex("DrugCount"));
                                    oldintercount= cursor1.getString(cursor1.getColumnIndex("InterCount"));
                                    oldassigncount= cursor1.getString(cursor1.getColumnIndex("AssignCount"));
                                    oldSynTriggersCount= cursor1.getString(cursor1.getColumnIndex("SynCount"));
                                    // If any stored count was already non-zero from the previous
                                    // check, change is cleared. Example: stored 0,0,0,0 and reply
                                    // 3,0,1,0 notifies; the next reply 5,0,1,0 finds a stored 3
                                    // and stays quiet. The counts are stored whatever change is,
                                    // so a reply of all zeros rearms the notice.
                                    if(!olddrugcount.equals("0") || !oldintercount.equals("0") || !oldassigncount.equals("0") || !oldSynTriggersCount.equals("0")){
                                        change = false;
                                    }
                                    appUpdateDBAdapter.updateNote("1", currenttime.toString(),String.valueOf(drugcount),String.valueOf(intercount),String.valueOf(assigncount),String.valueOf(SynTriggersCount));
                                }
                                cursor1.close();
                                if(change){
                                    String mtitle = getResources().getString(R.string.Drug_Index_Data_Updated);
                                    String mtext= getResources().getString(R.string.Update_to_get_latest_version);
                                    long when = System.currentTimeMillis();
                                    NotificationManager nm;
                                    NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(NotificationServiceManager.this);
                                    nm = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
                                    Intent mintent =	new Intent(NotificationServiceManager.this, SyncActivity.class);
                                    PendingIntent pitent = PendingIntent.getActivity(NotificationServiceManager.this, 1, mintent, 0);

                                    mBuilder.setStyle(new NotificationCompat.BigTextStyle()
                                            .bigText(mtext));

                                    Notification lastnotif = mBuilder.setAutoCancel(true)
                                            .setTicker(mtitle)
                                            .setContentTitle(mtitle)
                                            .setSmallIcon(R.drawable.ic_launcher)
                                            .setWhen(when).build();
                                    lastnotif.contentIntent = pitent;
                                    lastnotif.flags = Notification.FLAG_AUTO_CANCEL;
                                    lastnotif.defaults |= Notification.DEFAULT_LIGHTS;
                                    lastnotif.defaults |= Notification.DEFAULT_VIBRATE;
                                    lastnotif.defaults |= Notification.DEFAULT_SOUND;

                                    // Fixed ID 2, so a new data-update notice replaces the
                                    // previous one.
                                    nm.notify(2, lastnotif);

                                }
                        }catch(Exception ex4){

                            Log.e("Error", "Error Started 2");
                            ex4.printStackTrace();
                            Log.e("Error", "Error Finisted 2");
                        }
                        // Set whether the request succeeded or failed: two hours on API 16 and up,
                        // five hours below.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            UpdateThreadTime = SystemClock.elapsedRealtime()+(7200000);
                        }
                        else
                        {
                            UpdateThreadTime = SystemClock.elapsedRealtime() +(18000000);
                        }
                    }
                    cursor.close();
                    upDb.close();
                    Log.d("AsyncTask","App Update service completed.");
                }
                catch(Exception ex4){
                    Log.e("Error", "Error Started 3");
                    ex4.printStackTrace();
                    Log.e("Error", "Error Finisted 3");
                }

            }
            }catch (Exception ex){
                Log.e("Error", "Error Started 3");
                ex.printStackTrace();
                Log.e("Error", "Error Finisted 3");
            }
            // Closes the adapter opened at the start of the task. It is also reached after an
            // exception caught by the catch just above, but not when opening failed, since that
            // path returned early.
            mDbHelperPromo.close();
        }
        catch(Exception ex){
            Log.e("Error", "Error Started 4");
            ex.printStackTrace();
            Log.e("Error", "Error Finisted 4");
        }

            Log.d("AsyncTask","AsyncTask service completed.");
            return null;
        }

        @Override
        protected void onPostExecute(String result) {

            super.onPostExecute(result);
        }

    }

    /**
     * Returns true only when the login table has a row and the new-login details table has none.
     * It creates the new-login database first, and it throws an Error if that fails. The LG route
     * uses the result to choose between login and MyAccount.
     */
    public boolean checkDetails() {

        LoginDBAdapter myDb;
        NewLoginManager myDbHelper;
        myDbHelper = new NewLoginManager(NotificationServiceManager.this);
        try {
            myDbHelper.createDataBase();
        } catch (IOException ioe) {
            throw new Error("Unable to create database");
        }
        myDbHelper.close();
        myDb = new LoginDBAdapter(NotificationServiceManager.this);
        myDb.Open();
        Cursor Loignmfoundcursor = myDb.fetchalllogin();
        boolean showlogin = false;
        if (Loignmfoundcursor.getCount() != 0) {
            NewLoginDBAdapter mNewLoginDbHelper = new NewLoginDBAdapter(this);
            mNewLoginDbHelper.Open();

            Cursor newLoignmfoundcursor = mNewLoginDbHelper
                    .fetchallLoginDetails();
            if (newLoignmfoundcursor.getCount() == 0) {
                showlogin = true;
            }
            newLoignmfoundcursor.close();
            mNewLoginDbHelper.close();
        }
        Loignmfoundcursor.close();
        myDb.close();
        return showlogin;

    }

    /**
     * Downloads and decodes an image synchronously, so it has to run off the main thread. It
     * returns null on an IOException and also when the bytes do not decode.
     */
    public Bitmap getBitmapFromURL(String src) {
        try {
            URL url = new URL(src);
            HttpURLConnection connection = (HttpURLConnection) url
                    .openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();

            Bitmap bitmap = BitmapFactory.decodeStream(input);
            return bitmap;
        } catch (IOException e) {

            e.printStackTrace();
            return null;
        }
    }

    /**
     * Rebuilds two shared application lists. Analyticarraylist receives categories (Drc), drugs
     * (Dr) and synonyms (Drs), each with a MakeCaps name and an id. DrugInteractionList receives
     * column 0 of every drug result row. A valid promo account switches the three queries to their
     * promo variants.
     */
    private void fillSearch() {
        ArrayList<SearchAppObject> tempList = new ArrayList<>();
        DrgusIndexDBManager dbManager =
                new DrgusIndexDBManager(NotificationServiceManager.this);

        // Creates the drugs and promo databases if they are missing, before the adapters read
        // them; a failure throws an Error.
        try {
            dbManager.createDataBase();
        } catch(IOException e) {
            throw new Error("Unable to create database");
        }
        dbManager.close();
        PromoDBManager pdbManager =
                new PromoDBManager(NotificationServiceManager.this);
        try {
            pdbManager.createDataBase();
        } catch(IOException e) {
            throw new Error("Unable to create database");
        }
        pdbManager.close();
        DrugsDBAdapter newmDbAdapter;
        PromoDBAdapter Promoadapter=new PromoDBAdapter(this);
        Promoadapter.Open();
        SearchAppObject srchobjct=null;
        if(Promoadapter.ValidPromoAccount()){
            // for cat
            newmDbAdapter =Singleton.getmDrugDbHelper();
            Cursor cursor=newmDbAdapter.fetchAllPromoCategories();
            cursor.moveToFirst();
            // Rows are added in cursor order, so the list holds the categories first, then the
            // drugs, then the synonyms, each in query order.
            for(int i = 0 ; i<cursor.getCount() ;i++){
                String Curcat=cursor
                        .getString(cursor
                                .getColumnIndex("cat_name"));
                Curcat=MakeCaps(Curcat);
                srchobjct =new SearchAppObject("Drc",Curcat ,cursor
                        .getString(cursor
                                .getColumnIndex("catid")));
                tempList.add(srchobjct);
                cursor.moveToNext();
            }
            cursor.close();
            // for druhs
            newmDbAdapter =Singleton.getmDrugDbHelper();
            cursor = newmDbAdapter.fetchAllSearchPromoDrugs();
            cursor.moveToFirst();
            for (int i = 0; i < cursor.getCount(); i++) {
                String CurDrug = cursor.getString(cursor.getColumnIndex("drugname"));
                CurDrug=MakeCaps(CurDrug);
                srchobjct = new SearchAppObject("Dr", CurDrug, cursor.getString(cursor.getColumnIndex("drug_id")));
                tempList.add(srchobjct);
                cursor.moveToNext();
            }
            cursor.close();
            //for synonyms
            newmDbAdapter =Singleton.getmDrugDbHelper();
            cursor = newmDbAdapter.fetchAllSearchPromoSynonyms();
            cursor.moveToFirst();
            for (int i = 0; i < cursor.getCount(); i++) {
                String Synonym = cursor.getString(cursor.getColumnIndex("synonym"));
                Synonym=MakeCaps(Synonym);
                String did = cursor.getString(cursor.getColumnIndex("drug_id"));
                srchobjct = new SearchAppObject("Drs", Synonym, did);
                tempList.add(srchobjct);
                cursor.moveToNext();
            }
            cursor.close();

        }else{
            // for cat
            newmDbAdapter =Singleton.getmDrugDbHelper();
            Cursor cursor=newmDbAdapter.fetchAllCategories();
            cursor.moveToFirst();
            for(int i = 0 ; i<cursor.getCount() ;i++){
                String Curcat=cursor
                        .getString(cursor
                                .getColumnIndex("cat_name"));
                Curcat=MakeCaps(Curcat);
                srchobjct =new SearchAppObject("Drc",Curcat ,cursor
                        .getString(cursor
                                .getColumnIndex("catid")));
                tempList.add(srchobjct);
                cursor.moveToNext();
            }
            cursor.close();
            // for druhs
            newmDbAdapter =Singleton.getmDrugDbHelper();
            cursor = newmDbAdapter.fetchAllSearchDrugs();
            cursor.moveToFirst();
            for (int i = 0; i < cursor.getCount(); i++) {
                String CurDrug = cursor.getString(cursor.getColumnIndex("drugname"));
                CurDrug=MakeCaps(CurDrug);
                srchobjct = new SearchAppObject("Dr", CurDrug, cursor.getString(cursor.getColumnIndex("drug_id")));
                tempList.add(srchobjct);
                cursor.moveToNext();
            }
            cursor.close();
            //for synonyms
            newmDbAdapter =Singleton.getmDrugDbHelper();
            cursor = newmDbAdapter.fetchAllSearchSynonyms();
            cursor.moveToFirst();
            for (int i = 0; i < cursor.getCount(); i++) {
                String Synonym = cursor.getString(cursor.getColumnIndex("synonym"));
                Synonym=MakeCaps(Synonym);
                String did = cursor.getString(cursor.getColumnIndex("drug_id"));
                srchobjct = new SearchAppObject("Drs", Synonym, did);
                tempList.add(srchobjct);
                cursor.moveToNext();
            }
            cursor.close();

        }

        if(Promoadapter.ValidPromoAccount() && Promoadapter.ValidatePromoAccountSection("DBH")){
            Log.d("valid","2");
            Cursor myDBHdbCursor = Promoadapter.GetPromoAccountSectionDetails("DBH");
            if(myDBHdbCursor.getCount()!=0){
                Log.d("valid","3");
            }
        }


        ((AppAnaylitics)getApplicationContext()).Analyticarraylist=tempList;

        // Built from the drug result helper whether or not a promo account is valid.
        ArrayList<String>  tempList1 =new ArrayList<>();
        DrugResultDBAdapterNew newDrugsResultmDBAdapter ;
        newDrugsResultmDBAdapter =Singleton.getmDrugResultDbHelper();
            // Takes column 0 of each row by position, not by name.
            Cursor cursor=newDrugsResultmDBAdapter.fetchAllDrugs();
        if(cursor!=null){
            cursor.moveToFirst();
            for(int i = 0 ; i<cursor.getCount() ;i++){

                tempList1.add(cursor
                                .getString(0)
                );
                cursor.moveToNext();
            }
        }
        cursor.close();

        ((AppAnaylitics)getApplicationContext()).DrugInteractionList = tempList1;
    }
    /**
     * Capitalizes each space-separated word: the first letter upper case, the rest lower case.
     * Example: "aSPIRIN tablet" gives "Aspirin Tablet", and "a  b" keeps its double space as "A
     * B", since an empty word adds its separator but no letters. Input starting with a space
     * yields an empty result, because every word is skipped when the first is empty. On an
     * exception, the input is appended as given; for null this appends the text null.
     */
    public String MakeCaps(String sourceString){
        StringBuilder value = new StringBuilder();
        try{
            String[] split=sourceString.split(" ");
            for(int j=0;j<split.length;j++){


                if(split[0].length()>0){

                    if(j==0){
                        if(split[j].length()==1){
                            value.append(Character.toUpperCase(split[j].charAt(0)));
                        }else{
                            value.append( Character.toUpperCase(split[j].charAt(0))+ split[j].subSequence(1, split[j].length()).toString().toLowerCase() );
                        }
                    }else{
                        value.append(" ");
                        if(split[j].length()==1){
                            value.append(Character.toUpperCase(split[j].charAt(0)));
                        }else if(split[j].length()>1){
                            value.append( Character.toUpperCase(split[j].charAt(0))+ split[j].subSequence(1, split[j].length()).toString().toLowerCase() );
                        }
                    }
                }

            }
        }catch(Exception e){
            value.append(sourceString);
        }

        return value.toString();
    }

    /**
     * Hands the running service instance to a bound client. onBind below returns null, so binding
     * yields no binder.
     */
    public class LocalBinder extends Binder {
        NotificationServiceManager getService() {
            return NotificationServiceManager.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    // The polling thread of this instance, stopped with it: the interrupt makes its next get()
    // throw, which ends the loop through the outer catch.
    private Thread th;

    @Override
    public void onDestroy() {
        // th is assigned in onCreate, which always runs before onDestroy.
        th.interrupt();
    }

    @Override
    public void onStart(Intent intent, int startId) {

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after killing it. The new
        // instance's onCreate starts a fresh thread with both deadlines back at 0, so its first
        // task runs the notification and key phases at once.
        return START_STICKY;
    }
}
