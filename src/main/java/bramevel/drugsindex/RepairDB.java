/*
 * Checks the app's SQLite stores one at a time and rebuilds any that fail. Each check opens a
 * store through its adapter and runs one query; a thrown exception marks the store as broken. The
 * store's file is then removed with Context.deleteDatabase, and the matching manager's
 * createDataBase builds it again. The repair routines share this probe, delete and recreate
 * pattern in a fixed order, and share only the Context and three tracker-id fields. Other steps
 * create stores through their managers, move a profile row from an earlier profile store into the
 * current one, and seed or adjust the rows that hold update ids.
 */
package bramevel.drugsindex;

import android.content.Context;
import android.database.Cursor;
import android.text.format.DateFormat;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;

public class RepairDB {
/**
 * Context passed to every adapter, manager and deleteDatabase call in this class; the constructor
 * sets it once.
 */
private final Context myContext;
    /**
     * RepairALLDB sets diseasetriggerid, conftriggerid and journaltoctriggerid from the tracker
     * row, or to "0" when that table is empty, and writes them back through updateNote.
     */
    String drugsyntriggerid,drugtriggerid,assigndrugtriggerid,intertriggerid,diseasetriggerid,conftriggerid,journaltoctriggerid;

    RepairDB(Context context) {
        this.myContext = context;
    }

    /**
     * Makes sure both profile stores exist and answer a query, rebuilding either one whose probe
     * throws, then moves the stored profile from the previous store into the current one. The
     * probes come first, so the copy runs against stores that either answered a query or were just
     * rebuilt.
     */
    public void TransferProfileDB() {


        // Set true only when a probe query throws: the database must be rebuilt. The flag is reset
        // to false before each later probe.
        boolean needtoupdate=false;

        // createDataBase runs for the previous store and then for the current one before either is
        // probed; an IOException from either becomes an Error and ends the method before any
        // probe.
        ProfilePreviousManager appDbManagertemp= new ProfilePreviousManager(myContext);
            try {
                appDbManagertemp.createDataBase();

            } catch (IOException ioe) {
                // Error is not a subclass of Exception, so none of the catch(Exception) blocks in
                // this class intercept it, and the failure reaches the caller.
                throw new Error("Unable to create database");
            }

            appDbManagertemp.close();

        ProfileManager appDbManagertemp1= new ProfileManager(myContext);
        try {
            appDbManagertemp1.createDataBase();

        } catch (IOException ioe) {
            throw new Error("Unable to create database");
        }
        appDbManagertemp1.close();

        // Probe of the previous store: only whether fetchallProfileDetails throws matters, and its
        // result is discarded. Open runs outside the try, so a failure there is not taken as a
        // broken store; it leaves the method instead.
        ProfilePreviousDBAdapter dbAdapteroldchk = new ProfilePreviousDBAdapter(myContext);
        dbAdapteroldchk.Open();

        try {
            dbAdapteroldchk.fetchallProfileDetails();
        }
        catch(Exception e){
            needtoupdate=true;
        }finally {
            dbAdapteroldchk.close();
        }

        if(needtoupdate){
            Log.d("profile_repair_delete","start");
            try {
                // The boolean result is ignored and any exception is swallowed, so a missing file
                // does not stop the rebuild that follows.
                myContext.deleteDatabase("my_ped_profile.db");
            }
            catch (Exception e){

            }
            Log.d("profile_repair_delete","end");
            ProfilePreviousManager appDbManagerchk = new ProfilePreviousManager(myContext);
            try {
                appDbManagerchk.createDataBase();

            } catch (IOException ioe) {
                throw new Error("Unable to create database");
            }
            appDbManagerchk.close();
        }
        // Cleared so the current store's probe is judged only on its own outcome.
        needtoupdate=false;

        // Same probe for the current store; a throw here deletes only pedi.db and rebuilds it
        // through ProfileManager, leaving the previous store as it is.
        ProfileDBAdapter dbAdapterchk = new ProfileDBAdapter(myContext);
        dbAdapterchk.Open();

        try {
            dbAdapterchk.fetchallProfileDetails();
        }
        catch(Exception e){
            needtoupdate=true;
        }finally {
            dbAdapterchk.close();
        }

        if(needtoupdate){
            Log.d("profile_repair_delete","start");
            try {
                myContext.deleteDatabase("pedi.db");
            }
            catch (Exception e){

            }
            Log.d("profile_repair_delete","end");

            ProfileManager appDbManagerchk1 = new ProfileManager(myContext);
            try {
                appDbManagerchk1.createDataBase();

            } catch (IOException ioe) {
                throw new Error("Unable to create database");
            }
            appDbManagerchk1.close();
        }
        // The transfer step: read the previous store, write its row into the current store, then
        // empty the previous store. Every exception in this block is swallowed by the empty catch
        // below.
        ProfilePreviousDBAdapter dbAdapterold = new ProfilePreviousDBAdapter(myContext);
        dbAdapterold.Open();

        Cursor cursoroldp = null;
        try {
            cursoroldp = dbAdapterold.fetchallProfileDetails();
            // A null cursor or an empty previous store skips the transfer. A call made after a
            // successful transfer therefore does nothing, because that transfer emptied the
            // previous store.
            if(cursoroldp!=null) {
                if (cursoroldp.getCount() != 0) {

                    // Only the row at the first position is read. With three rows, row 0 is copied
                    // and all three are removed by deleteAllProfile below.
                    cursoroldp.moveToFirst();

                    ProfileDBAdapter dbAdapternew = new ProfileDBAdapter(myContext);
                    // Column 3 is split into two parts that fill the last two insert fields. A
                    // split that throws (a null name) does so inside this try before the new store
                    // is opened or emptied, so both stores stay as they were.
                    ArrayList<String> medsplit = dbAdapternew.getNameSplit(cursoroldp.getString(3));
                    // The current store is opened only after the split has returned, so a split
                    // failure never leaves it open.
                    dbAdapternew.Open();

                    // The new store is emptied first so it ends up holding only the transferred
                    // row.
                    dbAdapternew.deleteAllProfile();

                    // Columns 1 to 21 are passed in order, column 0 is skipped, and the two split
                    // parts come last. medsplit needs at least two entries. A shorter list makes
                    // get(1) throw while the arguments are built, after the current store was
                    // already emptied, and the previous store keeps its rows.
                    dbAdapternew.insertDetailData(cursoroldp.getString(1),
                            cursoroldp.getString(2),
                            cursoroldp.getString(3),
                            cursoroldp.getString(4),
                            cursoroldp.getString(5),
                            cursoroldp.getString(6),
                            cursoroldp.getString(7),
                            cursoroldp.getString(8),
                            cursoroldp.getString(9),
                            cursoroldp.getString(10),
                            cursoroldp.getString(11),
                            cursoroldp.getString(12),
                            cursoroldp.getString(13),
                            cursoroldp.getString(14),
                            cursoroldp.getString(15),
                            cursoroldp.getString(16),
                            cursoroldp.getString(17),
                            cursoroldp.getString(18),
                            cursoroldp.getString(19),
                            cursoroldp.getString(20),
                            cursoroldp.getString(21),
                            medsplit.get(0).toString(),
                            medsplit.get(1).toString()

                    );
                    dbAdapternew.close();


                    // Reached only after insertDetailData has returned, so the previous store's
                    // rows are dropped only once the copy has been written.
                    dbAdapterold.deleteAllProfile();
                }
            }
        }
        catch (Exception e){

        }
        finally {
            // The cursor and the previous-store adapter are closed whether the transfer worked,
            // was skipped or threw.
            if (cursoroldp != null) cursoroldp.close();
            dbAdapterold.close();
        }

    }

    /**
     * Runs createDataBase and then close on fifteen managers in a fixed order, from the drug index
     * store to the brands store, with no probing or deletion. The first IOException is rethrown as
     * an Error, so the managers after it are not reached.
     */
    public void CreateDB() {
        DrgusIndexDBManager appDbManager = new DrgusIndexDBManager(myContext);
        try {
            appDbManager.createDataBase();

        } catch (IOException ioe) {

            throw new Error("Unable to create database");
        }
        appDbManager.close();

        DrgusResultDBManager appDbManager2 = new DrgusResultDBManager(myContext);
        try {
            appDbManager2.createDataBase();

        } catch (IOException ioe) {

            throw new Error("Unable to create database");
        }
        appDbManager2.close();

        PromoDBManager appDbManager3 = new PromoDBManager(myContext);
        try {
            appDbManager3.createDataBase();

        } catch (IOException ioe) {

            throw new Error("Unable to create database");
        }
        appDbManager3.close();

        CountryManager appDbManagerc= new CountryManager(myContext);
        try {
            appDbManagerc.createDataBase();

        } catch (IOException ioe) {

            throw new Error("Unable to create database");
        }
        appDbManagerc.close();

        // Log lines under the profile_repair tag bracket the current profile store's creation, so
        // its start and end can be found in logcat.
        Log.d("profile_repair","start");

        ProfileManager appDbManagere= new ProfileManager(myContext);
        try {
            appDbManagere.createDataBase();

        } catch (IOException ioe) {

            throw new Error("Unable to create database");
        }
        appDbManagere.close();
        Log.d("profile_repair","end");

        ProfileImageManager appDbManagere1 = new ProfileImageManager(myContext);
        try {
            appDbManagere1.createDataBase();

        } catch (IOException ioe) {

            throw new Error("Unable to create database");
        }
        appDbManagere1.close();

        UpdateDBManager appDbManagerfff = new UpdateDBManager(myContext);
        try {
            appDbManagerfff.createDataBase();

        } catch (IOException ioe) {

            throw new Error("Unable to create database");
        }
        appDbManagerfff.close();

        AppUpdateDBManager appDbManager5 = new AppUpdateDBManager(myContext);
        try {
            appDbManager5.createDataBase();

        } catch (IOException ioe) {

            throw new Error("Unable to create database");
        }
        appDbManager5.close();

        AdvtImageManager appDbManager3adv = new AdvtImageManager(myContext);
        try {
            appDbManager3adv.createDataBase();

        } catch (IOException ioe) {

            throw new Error("Unable to create database");
        }
        appDbManager3adv.close();

        OldPromoDBManager appDbManagerold = new OldPromoDBManager(myContext);
        try {
            appDbManagerold.createDataBase();

        } catch (IOException ioe) {

            throw new Error("Unable to create database");
        }
        appDbManagerold.close();

        OldAdvtImageManager appDbManager2advold = new OldAdvtImageManager(myContext);
        try {
            appDbManager2advold.createDataBase();

        } catch (IOException ioe) {

            throw new Error("Unable to create database");
        }
        appDbManager2advold.close();

        NotificationsInAppDBManager appDbManagernotify = new NotificationsInAppDBManager(myContext);
        try {
            appDbManagernotify.createDataBase();

        } catch (IOException ioe) {

            throw new Error("Unable to create database");
        }
        appDbManagernotify.close();

        BackgroundUpdateManager appDbManageraa = new BackgroundUpdateManager(myContext);
        try {
            appDbManageraa.createDataBase();

        } catch (IOException ioe) {

            throw new Error("Unable to create database");
        }
        appDbManageraa.close();

        DrugDosingDBManager appDbManagerjj = new DrugDosingDBManager(myContext);
        try {
            appDbManagerjj.createDataBase();

        } catch (IOException ioe) {

            throw new Error("Unable to create database");
        }
        appDbManagerjj.close();

        New_Brands_Manager appDbManagern = new New_Brands_Manager(myContext);
        try {
            appDbManagern.createDataBase();

        } catch (IOException ioe) {

            throw new Error("Unable to create database");
        }
        appDbManagern.close();


    }

    /**
     * Checks the old and the new login store, deleting and rebuilding each one whose probe throws.
     * It then calls AddFirstLastName on the current profile store and probes that store as well.
     */
    public void RepairLoginDB() {

        boolean needtoupdate=false;
        // Probe of the old login store; as elsewhere, Open sits outside the try, and only an
        // exception from the query marks the store for rebuilding.
        LoginDBAdapter dbAdapterold = new LoginDBAdapter(myContext);
        dbAdapterold.Open();
        try {
            dbAdapterold.fetchalllogin();
        }
        catch(Exception e){
            needtoupdate=true;
        }finally {
            dbAdapterold.close();
        }
        // Only the old login file is removed and rebuilt through LoginManager; the new login store
        // is checked on its own next.
        if(needtoupdate){
            try {
                myContext.deleteDatabase("login.db");
            }
            catch (Exception e){

            }
            LoginManager appDbManagerold = new LoginManager(myContext);
            try {
                appDbManagerold.createDataBase();

            } catch (IOException ioe) {
                throw new Error("Unable to create database");
            }
            appDbManagerold.close();

        }
        // Cleared so the new login store's probe is not affected by the old store's result.
        needtoupdate=false;
        NewLoginDBAdapter dbAdapter = new NewLoginDBAdapter(myContext);
        dbAdapter.Open();
        try {
            dbAdapter.fetchallLoginDetails();
        }
        catch(Exception e){
            needtoupdate=true;
        }finally {
            dbAdapter.close();
        }
        if(needtoupdate){
            try {
                myContext.deleteDatabase("new_login.db");
            }
            catch (Exception e){

            }
            // create new db
            NewLoginManager appDbManagerold3 = new NewLoginManager(myContext);
            try {
                appDbManagerold3.createDataBase();

            } catch (IOException ioe) {
                throw new Error("Unable to create database");
            }


            appDbManagerold3.close();
        }





        // AddFirstLastName runs on the current profile store before its probe, so the probe below
        // checks the store as that call left it. An exception from Open or AddFirstLastName
        // becomes an Error and ends the method before the probe.
        ProfileDBAdapter dbAdapterk = new ProfileDBAdapter(myContext);
        try {
            dbAdapterk.Open();
            dbAdapterk.AddFirstLastName();
        }
        catch(Exception e){
            throw new Error("Unable to create database");

        }
        dbAdapterk.close();


        // Unlike RepairALLDB, a failed profile probe here deletes only pedi.db, so the previous
        // profile store's file is kept.
        needtoupdate=false;
        ProfileDBAdapter dbAdapterchk = new ProfileDBAdapter(myContext);
        dbAdapterchk.Open();
        try {
            dbAdapterchk.fetchallProfileDetails();
        }
        catch(Exception e){
            needtoupdate=true;
        }finally {
            dbAdapterchk.close();
        }
        if(needtoupdate){
            try {
                myContext.deleteDatabase("pedi.db");
            }
            catch (Exception e){

            }
            ProfileManager appDbManagerchk1 = new ProfileManager(myContext);
            try {
                appDbManagerchk1.createDataBase();

            } catch (IOException ioe) {
                throw new Error("Unable to create database");
            }
            appDbManagerchk1.close();
        }
    }

    /**
     * Repairs the remaining stores. It removes a set of files outright, probes each store in turn
     * and rebuilds every one whose query throws. It then makes sure the app-update table has a
     * row, and either raises the update-tracker row's ids to their floors or resets them when the
     * tracker was rebuilt. A failed rebuild throws an Error and skips all later steps, the tracker
     * adjustment included.
     */
    public void RepairALLDB() {


        // These four files are removed on every call, before any probe and whether or not they
        // exist; deletion errors are swallowed.
        try {
            myContext.deleteDatabase("drugs_index_jan19.db");
        }
        catch (Exception e){

        }
        try {
            myContext.deleteDatabase("drugs_index_dec18.db");
        }
        catch (Exception e){

        }
        try {
            myContext.deleteDatabase("new_drug_index_july.db");
        }
        catch (Exception e){

        }

        try {
            myContext.deleteDatabase("NewUpdateDBTracker.db");
        }
        catch (Exception e){

        }
        boolean needtoupdate=false;
        DrugsDBAdapter dbAdapterold = new DrugsDBAdapter(myContext);
        dbAdapterold.Open();
        try {
            // All seven queries run in order inside one try. The first one to throw skips the rest
            // and marks the drug index store for rebuilding; none of their results are kept.
            dbAdapterold.fetchAllFirstCategories();

            dbAdapterold.fetchAllFirstDrugs();

            dbAdapterold.fetchAllFirstSynonyms();

            dbAdapterold.fetchAllFirstDrugAssignments();

            dbAdapterold.fetchAllFirstGFRImpair();

            dbAdapterold.fetchAllFirstGFRTherapy();

            dbAdapterold.fetchAllFirstHepatic();


        }
        catch(Exception e){
            needtoupdate=true;
        }finally {
            dbAdapterold.close();
        }

        if(needtoupdate){



            try {
                myContext.deleteDatabase("drugs_index_jul20.db");
            }
            catch (Exception e){

            }

            DrgusIndexDBManager appDbManagerchkdrug = new DrgusIndexDBManager(myContext);
            try {
                appDbManagerchkdrug.createDataBase();

            } catch (IOException ioe) {
                throw new Error("Unable to create database");
            }
            appDbManagerchkdrug.close();
        }

        needtoupdate=false;
        // The result store and the interaction store below are probed with the same method name
        // but through different adapters, and each failure rebuilds only its own file.
        DrugResultDBAdapter dbAdapterold22 = new DrugResultDBAdapter(myContext);
        dbAdapterold22.Open();
        try {

            dbAdapterold22.fetchAllFirstNewsLetter();
        }
        catch(Exception e){
            needtoupdate=true;
        }finally {
            dbAdapterold22.close();
        }
        //New_Drug_Result.db

        if(needtoupdate){
            try {
                myContext.deleteDatabase("New_Drug_Result.db");
            }
            catch (Exception e){

            }
            DrgusResultDBManager appDbManager2 = new DrgusResultDBManager(myContext);
            try {
                appDbManager2.createDataBase();

            } catch (IOException ioe) {

                throw new Error("Unable to create database");
            }
            appDbManager2.close();
        }

        needtoupdate=false;

        // The same check repairinter performs on its own; a failure here removes that store's file
        // and rebuilds it through DrgusResultDBManagerNew.
        DrugResultDBAdapterNew dbAdapterold23 = new DrugResultDBAdapterNew(myContext);
        dbAdapterold23.Open();
        try {

            dbAdapterold23.fetchAllFirstNewsLetter();
        }
        catch(Exception e){
            needtoupdate=true;
        }finally {
            dbAdapterold23.close();
        }

        if(needtoupdate){

            try {
                myContext.deleteDatabase("drug_inter_may19.db");
            }
            catch (Exception e){

            }
            DrgusResultDBManagerNew appDbManager3 = new DrgusResultDBManagerNew(myContext);
            try {
                appDbManager3.createDataBase();

            } catch (IOException ioe) {

                throw new Error("Unable to create database");
            }
            appDbManager3.close();
        }

        needtoupdate=false;
        // From here on, each store gets its own probe, deletion and manager rebuild. The flag is
        // cleared before each one, so a failure never carries over to the next check.
        PromoDBAdapter dbAdapteroldpi = new PromoDBAdapter(myContext);
        dbAdapteroldpi.Open();
        try {
            dbAdapteroldpi.fetchAllPromos();
        }
        catch(Exception e){
            needtoupdate=true;
        }finally {
            dbAdapteroldpi.close();
        }
        if(needtoupdate){

            try {
                myContext.deleteDatabase("ped_promo.db");
            }
            catch (Exception e){

            }
            PromoDBManager appDbManagerpi = new PromoDBManager(myContext);
            try {
                appDbManagerpi.createDataBase();

            } catch (IOException ioe) {

                throw new Error("Unable to create database");
            }
            appDbManagerpi.close();
        }
        needtoupdate=false;

        // Probe of the profile image store; fetchallProfileDetails is that adapter's query, and a
        // throw rebuilds profile_image.db through ProfileImageManager.
        ProfileImageDBAdapter dbAdapteroldap = new ProfileImageDBAdapter(myContext);
        dbAdapteroldap.Open();
        try {
            dbAdapteroldap.fetchallProfileDetails();
        }
        catch(Exception e){
            needtoupdate=true;
        }finally {
            dbAdapteroldap.close();
        }
        if(needtoupdate){

            try {
                myContext.deleteDatabase("profile_image.db");
            }
            catch (Exception e){

            }
            ProfileImageManager appDbManagerap = new ProfileImageManager(myContext);
            try {
                appDbManagerap.createDataBase();

            } catch (IOException ioe) {

                throw new Error("Unable to create database");
            }
            appDbManagerap.close();
        }
        needtoupdate=false;

        // The probe checks only the current profile store, yet a failure deletes both the previous
        // and the current profile files. Only ProfileManager rebuilds afterwards, so the previous
        // store is not recreated in this method.
        ProfileDBAdapter dbAdapterchk = new ProfileDBAdapter(myContext);
        dbAdapterchk.Open();
        try {
            dbAdapterchk.fetchallProfileDetails();
        }
        catch(Exception e){
            needtoupdate=true;
        }finally {
            dbAdapterchk.close();
        }
        if(needtoupdate){
            Log.d("profile_repair_delete","start");
            try {
                myContext.deleteDatabase("my_ped_profile.db");
            }
            catch (Exception e){

            }

            try {
                myContext.deleteDatabase("pedi.db");
            }
            catch (Exception e){

            }
            Log.d("profile_repair_delete","end");
            ProfileManager appDbManagerchk1 = new ProfileManager(myContext);
            try {
                appDbManagerchk1.createDataBase();

            } catch (IOException ioe) {
                throw new Error("Unable to create database");
            }
            appDbManagerchk1.close();
        }
        needtoupdate=false;
        // Country store probe; a throw removes Country.db and rebuilds it through CountryManager.
        SimpleDBAdapter dbAdapterchko = new SimpleDBAdapter(myContext);
        dbAdapterchko.Open();
        try {
            dbAdapterchko.fetchallFirstCountries();
        }
        catch(Exception e){
            needtoupdate=true;
        }finally {
            dbAdapterchko.close();
        }
        if(needtoupdate) {
            try {
                myContext.deleteDatabase("Country.db");
            } catch (Exception e) {

            }
            CountryManager appDbManagerchko = new CountryManager(myContext);
            try {
                appDbManagerchko.createDataBase();

            } catch (IOException ioe) {
                throw new Error("Unable to create database");
            }
            appDbManagerchko.close();
        }
        needtoupdate=false;
        // This probe and its possible rebuild must come before the tracker-row step at the end of
        // the method. That step reads this table without a try and branches on tracker_rebuilt.
        UpdateDBAdapter dbAdapterchktracker = new UpdateDBAdapter(myContext);
        dbAdapterchktracker.Open();
        try {
            dbAdapterchktracker.fetchAllNotes();
        }
        catch(Exception e){
            needtoupdate=true;
        }finally {
            dbAdapterchktracker.close();
        }
        if(needtoupdate) {
            // Both tracker file names are removed before UpdateDBManager rebuilds. The outcome of
            // this probe is kept in tracker_rebuilt for the id reset below.
            try {
                myContext.deleteDatabase("NewUpdateDBTracker_aug16.db");
            } catch (Exception e) {

            }
            try {
                myContext.deleteDatabase("NewUpdateDBTracker_dec18.db");
            } catch (Exception e) {

            }
            UpdateDBManager appDbManagerchktracker = new UpdateDBManager(myContext);
            try {
                appDbManagerchktracker.createDataBase();

            } catch (IOException ioe) {
                throw new Error("Unable to create database");
            }
            appDbManagerchktracker.close();
        }
        // remembered so the tracker ids can be reset below when the tracker db was recreated
        boolean tracker_rebuilt=needtoupdate;
        needtoupdate=false;

        // CHKDBfetchAllNotifications serves as the probe query for the notifications store; only
        // whether it throws is used.
        NotificationsInAppDBAdapter notificationsInAppDBAdapter = new NotificationsInAppDBAdapter(myContext);
        notificationsInAppDBAdapter.Open();
        try {
            notificationsInAppDBAdapter.CHKDBfetchAllNotifications();
        }
        catch(Exception e){
            needtoupdate=true;
        }finally {
            notificationsInAppDBAdapter.close();
        }

        if(needtoupdate)
        {
            try {
                myContext.deleteDatabase("notify.db");
            } catch (Exception e) {

            }
            NotificationsInAppDBManager notificationsInAppDBManager = new NotificationsInAppDBManager(myContext);
            try {
                notificationsInAppDBManager.createDataBase();

            } catch (IOException ioe) {
                throw new Error("Unable to create database");
            }
            notificationsInAppDBManager.close();
        }


        needtoupdate=false;
        // Probe of the current banner image store; the older banner store is checked separately
        // further down with its own adapter and manager.
        AdvtImageDBAdapter adtadp = new AdvtImageDBAdapter(myContext);
        adtadp.Open();
        try {
            adtadp.fetchallImages();
        }
        catch(Exception e){
            needtoupdate=true;
        }finally {
            adtadp.close();
        }
        if(needtoupdate) {

            try {
                myContext.deleteDatabase("ped_advt_banner_image.db");
            } catch (Exception e) {

            }
            AdvtImageManager appDbManageradvadp = new AdvtImageManager(myContext);
            try {
                appDbManageradvadp.createDataBase();

            } catch (IOException ioe) {

                throw new Error("Unable to create database");
            }

            appDbManageradvadp.close();
        }
        needtoupdate=false;
        OldPromoDBAdapter dbAdapteroldpiz = new OldPromoDBAdapter(myContext);
        dbAdapteroldpiz.Open();
        try {
            dbAdapteroldpiz.fetchAllPromos();
        }
        catch(Exception e){
            needtoupdate=true;
        }finally {
            dbAdapteroldpiz.close();
        }
        if(needtoupdate) {
            try {
                myContext.deleteDatabase("promo.db");
            } catch (Exception e) {

            }
            OldPromoDBManager appDbManagerpiz = new OldPromoDBManager(myContext);
            try {
                appDbManagerpiz.createDataBase();

            } catch (IOException ioe) {
                throw new Error("Unable to create database");
            }
            appDbManagerpiz.close();
        }
        needtoupdate=false;
        OldAdvtImageDBAdapter adtadpold = new OldAdvtImageDBAdapter(myContext);
        adtadpold.Open();
        try {
            adtadpold.fetchallImages();
        }
        catch(Exception e){
            needtoupdate=true;
        }finally {
            adtadpold.close();
        }
        if(needtoupdate) {
            try {
                myContext.deleteDatabase("advt_banner_image.db");
            } catch (Exception e) {

            }
            OldAdvtImageManager appDbManagerivoldapdp = new OldAdvtImageManager(myContext);
            try {
                appDbManagerivoldapdp.createDataBase();

            } catch (IOException ioe) {

                throw new Error("Unable to create database");
            }

            appDbManagerivoldapdp.close();
        }
        needtoupdate=false;

        // The app-update store is checked here because the seeding step below queries the same
        // table without a try.
        AppUpdateDBAdapter dbAdapterchk7 = new AppUpdateDBAdapter(myContext);
        dbAdapterchk7.Open();
        try {
            dbAdapterchk7.fetchAllNotes();
        }
        catch(Exception e){
            needtoupdate=true;
        }finally {
            dbAdapterchk7.close();
        }
        if(needtoupdate) {
            try {
                myContext.deleteDatabase("AppUpdate.db");
            } catch (Exception e) {

            }
            AppUpdateDBManager appDbManagerUpdate = new AppUpdateDBManager(myContext);
            try {
                appDbManagerUpdate.createDataBase();

            } catch (IOException ioe) {
                throw new Error("Unable to create database");
            }
            appDbManagerUpdate.close();
        }
        needtoupdate=false;
        DrugDosingAdapter dbAdapterchk8 = new DrugDosingAdapter(myContext);
        dbAdapterchk8.Open();
        try {
            dbAdapterchk8.fetchAllNotes();
        }
        catch(Exception e){
            needtoupdate=true;
        }finally {
            dbAdapterchk8.close();
        }
        if(needtoupdate) {
            // Three dosing file names are removed before DrugDosingDBManager rebuilds, so a failed
            // probe clears every one of them.
            try {
                myContext.deleteDatabase("drug_dosing.db");
            } catch (Exception e) {

            }
            try {
                myContext.deleteDatabase("drug_dosing_dec18.db");
            } catch (Exception e) {

            }
            try {
                myContext.deleteDatabase("drug_dosing_mar19.db");
            } catch (Exception e) {

            }
            DrugDosingDBManager appDbManagerdds = new DrugDosingDBManager(myContext);
            try {
                appDbManagerdds.createDataBase();

            } catch (IOException ioe) {
                throw new Error("Unable to create database");
            }
            appDbManagerdds.close();
        }

        needtoupdate=false;


        // Dose icon store probe; fetchAllDosages is the query, and a throw rebuilds doseicon.db
        // through DoseIconDBManager.
        DrugIconDBAdapter dbAdapterchkdi = new DrugIconDBAdapter(myContext);
        dbAdapterchkdi.Open();
        try {
            dbAdapterchkdi.fetchAllDosages();
        }
        catch(Exception e){
            needtoupdate=true;
        }finally {
            dbAdapterchkdi.close();
        }
        if(needtoupdate) {
            try {
                myContext.deleteDatabase("doseicon.db");
            } catch (Exception e) {

            }
            DoseIconDBManager appDbManagerddi = new DoseIconDBManager(myContext);
            try {
                appDbManagerddi.createDataBase();

            } catch (IOException ioe) {
                throw new Error("Unable to create database");
            }
            appDbManagerddi.close();
        }

        needtoupdate=false;


        // Recent-search store probe; a throw rebuilds RecentSearchBrand20.db through
        // RecentDBManager.
        RecentDBAdapter dbAdapterchkdb = new RecentDBAdapter(myContext);
        dbAdapterchkdb.Open();
        try {
            dbAdapterchkdb.fetchallBrandSearches();
        }
        catch(Exception e){
            needtoupdate=true;
        }finally {
            dbAdapterchkdb.close();
        }
        if(needtoupdate) {
            try {
                myContext.deleteDatabase("RecentSearchBrand20.db");
            } catch (Exception e) {

            }
            RecentDBManager appDbManagerdsb = new RecentDBManager(myContext);
            try {
                appDbManagerdsb.createDataBase();

            } catch (IOException ioe) {
                throw new Error("Unable to create database");
            }
            appDbManagerdsb.close();
        }





        needtoupdate=false;

        // Last probe, for the background update store; after it, the method switches from repairs
        // to seeding and adjusting id rows.
        BackgroundUpdateDBAdapter dbAdapterchkdbu = new BackgroundUpdateDBAdapter(myContext);
        dbAdapterchkdbu.Open();
        try {
            dbAdapterchkdbu.fetchAllUpdates();
        }
        catch(Exception e){
            needtoupdate=true;
        }finally {
            dbAdapterchkdbu.close();
        }
        if(needtoupdate) {
            try {
                myContext.deleteDatabase("background_update.db");
            } catch (Exception e) {

            }
            BackgroundUpdateManager appDbManagerdub = new BackgroundUpdateManager(myContext);
            try {
                appDbManagerdub.createDataBase();

            } catch (IOException ioe) {
                throw new Error("Unable to create database");
            }
            appDbManagerdub.close();
        }





        // Timestamp for a fresh app-update row, built with android.text.format.DateFormat: full
        // month name, day, four-digit year, then 12-hour time with an AM/PM marker.
        CharSequence strDate = DateFormat.format("MMMM d, yyyy , hh:mm AA", new java.util.Date().getTime());
        AppUpdateDBAdapter dbAdapter7 = new AppUpdateDBAdapter(myContext);
        dbAdapter7.Open();

        // A row is inserted only when the table is empty; an existing row is left unchanged, so
        // repeated calls do not add rows.
        Cursor cc = dbAdapter7.fetchAllNotes();
        if (cc.getCount() == 0) {
            dbAdapter7.insertdata(strDate.toString(), "1939", "4134", "290","0");
        }
        cc.close();
        dbAdapter7.close();

        //update date tracker
        // get date and global tracker values
        String tempstrDate ="-";
        // Defaults used when the tracker table is empty. The inter and drug-assign defaults also
        // serve as floors below, while the DrugTriggerID floor is "1938".
        String globaltrackerid = "1939",tempdrugassignid="290";
        String tempintertrackerid="4134";
        String tempdiseasetrackerid="0",tempconftrackerid="0",tempjournaltrackerid="0",tempdrugsyntrackerid="0";

        UpdateDBAdapter dbAdapter99 = new UpdateDBAdapter(myContext);
        dbAdapter99.Open();

        Cursor c = dbAdapter99.fetchAllNotes();

        // An empty tracker gets a single row with "-" as the sync date, the defaults, and "0" as
        // the final field. The three fields are set to "0" to match what was written.
        if (c.getCount() == 0) {
            dbAdapter99.insertdata(tempstrDate, globaltrackerid,tempdrugassignid, tempintertrackerid,tempdiseasetrackerid,tempconftrackerid,tempdrugsyntrackerid,tempjournaltrackerid,"0");
            diseasetriggerid=tempdiseasetrackerid;
            conftriggerid=tempconftrackerid;
            journaltoctriggerid=tempjournaltrackerid;
        }
        else
        {
            c.moveToFirst();

            // Columns are read by name from the first row only. The disease, conference, journal
            // and synonym ids pass through unchanged to updateNote.
            tempstrDate = c.getString(c.getColumnIndex("Last_sync_Date"));
            globaltrackerid = c.getString(c.getColumnIndex("DrugTriggerID"));

            tempdrugassignid=c.getString(c.getColumnIndex("DrugAssignTriggerID"));
            tempintertrackerid=c.getString(c.getColumnIndex("InterTriggerID"));

            diseasetriggerid=c.getString(c.getColumnIndex("DiseaseTriggerID"));
            conftriggerid=c.getString(c.getColumnIndex("ConfAbstractTriggerID"));

            tempdrugsyntrackerid=c.getString(c.getColumnIndex("DrugSynTriggerID"));
            journaltoctriggerid=c.getString(c.getColumnIndex("JournalTriggerID"));

            // When the tracker was rebuilt in this call, the three ids are set to fixed values
            // whatever the new row holds.
            if(tracker_rebuilt) {
                globaltrackerid = "1939";
                tempintertrackerid = "4134";
                tempdrugassignid="290";
            }
            else{
                // Otherwise each id is raised to a floor and never lowered. For example, a stored
                // DrugTriggerID of "1500" becomes "1938", an InterTriggerID of "5000" stays
                // "5000", and a DrugAssignTriggerID of "100" becomes "290". All three must parse
                // as decimal integers; any other value makes parseInt throw NumberFormatException,
                // which nothing here catches.
                int chkid=Integer.parseInt(globaltrackerid);
                int intertemp = Integer.parseInt(tempintertrackerid);
                int drugassigntemp = Integer.parseInt(tempdrugassignid);
                if(chkid<1938){
                    globaltrackerid="1938";
                }
                if(intertemp<4134){
                    tempintertrackerid="4134";
                }
                if(drugassigntemp<290){
                    tempdrugassignid="290";
                }
            }

            // The row is rewritten by its _id with the stored sync date kept, so only the three
            // adjusted ids can differ from what was read.
            dbAdapter99.updateNote(c.getString(c.getColumnIndex("_id")),tempstrDate.toString(), globaltrackerid,tempdrugassignid, tempintertrackerid,diseasetriggerid,conftriggerid,tempdrugsyntrackerid,journaltoctriggerid);
        }
        c.close();
        dbAdapter99.close();
    }

    /**
     * Checks only the interaction store: if its probe throws, the file is deleted and
     * DrgusResultDBManagerNew rebuilds it, the same steps RepairALLDB takes for this store. An
     * IOException during the rebuild becomes an Error.
     */
    public void repairinter() {
        boolean needtoupdate = false;

        DrugResultDBAdapterNew dbAdapterold23 = new DrugResultDBAdapterNew(myContext);
        dbAdapterold23.Open();
        try {

            dbAdapterold23.fetchAllFirstNewsLetter();
        } catch (Exception e) {
            needtoupdate = true;
        } finally {
            dbAdapterold23.close();
        }

        if (needtoupdate) {

            try {
                myContext.deleteDatabase("drug_inter_may19.db");
            } catch (Exception e) {

            }
            DrgusResultDBManagerNew appDbManager3 = new DrgusResultDBManagerNew(myContext);
            try {
                appDbManager3.createDataBase();

            } catch (IOException ioe) {

                throw new Error("Unable to create database");
            }
            appDbManager3.close();
        }
    }


}
