/*
 * Shows one drug's information as HTML in a WebView, either as a full page with every section or
 * as a single section picked by an intent extra. onCreate fades the action bar to a new colour and
 * reads the extras "show", "drug_id", "drug_name" and "temp". It then queries the drug, dosing,
 * renal, hepatic and promo-account tables through helpers and joins the results into one HTML
 * string, which is loaded once at the end. The drawer toggle puts the page title back when the
 * drawer closes, and the options menu opens the rating, settings, feedback, about and share
 * actions.
 */
package bramevel.drugsindex;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;

/**
 * Uses members inherited from MainActivity: setBanner, mDrawerLayout, mDrawerToggle, menuSearch
 * and menuSync.
 */
public class Web_Drug_Details extends MainActivity {
    public static final String TAG = Web_Drug_Details.class.getSimpleName();
    /**
     * Builds the object directly, so none of the intent extras that onCreate reads are set.
     */
    public static Web_Drug_Details newInstance() {
        return new Web_Drug_Details();
    }
    FrameLayout content;
    View rootView;
    /**
     * Runs the animation steps that the drawable callback schedules for the action bar background
     * on older platform levels.
     */
    private final Handler handler = new Handler();
    private Drawable oldBackground = null;
    /**
     * Start colour of the action bar fade; onCreate replaces it with the target colour once the
     * start layer has been built from it.
     */
    private int currentColor = 0xFF666666;
   /**
    * Set to the upper-cased drug name when the drawer closes in full-page mode.
    */
   String mtitle="";
    /**
     * show picks the mode ("show" gives the full page), drugid keys every query, drug_name is the
     * full-page title and temp names the single section.
     */
    String drug_name,show,drugid, temp;

    @SuppressLint("NewApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Both backgrounds stack a plain colour layer under the actionbar_bottom drawable, and a
        // TransitionDrawable fades from the old stack to the new one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            ColorDrawable colorDrawable = new ColorDrawable(currentColor);
            Drawable bottomDrawable = getResources().getDrawable(R.drawable.actionbar_bottom);
            LayerDrawable ld = new LayerDrawable(new Drawable[] { colorDrawable, bottomDrawable });
            oldBackground = ld;
            currentColor = Color.parseColor("#ff869212");
            ColorDrawable colorDrawable2 = new ColorDrawable(currentColor);
            Drawable bottomDrawable2 = getResources().getDrawable(
                    R.drawable.actionbar_bottom);
            LayerDrawable ld2 = new LayerDrawable(new Drawable[] { colorDrawable2, bottomDrawable2 });
            // Below JELLY_BEAN_MR1 the drawable is not set on the bar directly; drawableCallback
            // re-sets it on each invalidate, so every frame of the fade reaches the bar.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                ld2.setCallback(drawableCallback);
            } else {
                getSupportActionBar().setBackgroundDrawable(ld2);
            }
            TransitionDrawable td = new TransitionDrawable(new Drawable[] { oldBackground, ld2 });
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                td.setCallback(drawableCallback);
            } else {
                getSupportActionBar().setBackgroundDrawable(td);
            }
            // Fades from the first layer stack to the second over 20 ms.
            td.startTransition(20);
            getSupportActionBar().setDisplayShowTitleEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(true);
            // Keeps the new stack as the start point for any later fade.
            oldBackground = ld2;
        } else {
            getSupportActionBar()
                    .setBackgroundDrawable(
                            new ColorDrawable(Color.parseColor("#ff869212")));
        }

        String Banner_name = "DLI";// as major activity is drugs list index
        // page(DLI) - DLI is Drugs List
        // Index
        setBanner(Banner_name);

		Bundle extras1 = getIntent().getExtras();
		if (extras1 != null) {
			// In "show" mode the drug name is read for the title; in any other mode temp names the
			// one section to build.
			show = extras1.getString("show");

			if (show.toLowerCase().equals("show")) {
				drugid = extras1.getString("drug_id");
				drug_name = extras1.getString("drug_name");
			} else {
				temp= extras1.getString("temp");
				drugid = extras1.getString("drug_id");

			}
			Log.d("temp_string", temp + drugid);
		}

		LayoutInflater lInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View myView = lInflater.inflate(R.layout.web_drug_details, null, false);
		String doseform;
        // Both the drug helper and the dosing helper come from Singleton, so this screen does not
        // open or close them.
        DrugsDBAdapter mDrugdetailsHelper=Singleton.getmDrugDbHelper();

		Cursor DD = mDrugdetailsHelper.fetchDrugByDrugid(drugid);
		// Font size from preferences: S, M, L or X
		String fontsize = loadSavedPreferences("fntsize");
		// Font size in pixels. The stored default "L" gives 18; an unknown code keeps 14.
		int fontsize_value = 14;
		if(fontsize.equals("S"))
		{
			fontsize_value = 14;
		}
		else if(fontsize.equals("M"))
		{
			fontsize_value = 16;
		}
		else if(fontsize.equals("L"))
		{
			fontsize_value =18 ;
		}
		else if(fontsize.equals("X"))
		{
			fontsize_value = 20;
		}
        DrugDosingAdapter mDrugdetailsHelper1=Singleton.getmDrugDoseDbHelper();
		Cursor DDosingform = mDrugdetailsHelper1.fetchDrugByDrugid(drugid);

		// The head styles links black without underline, and the body font size comes from the
		// preference, so "M" gives font-size:16px.
		String display = "<html><head><style>a{color:black;text-decoration:none;}</style></head><body bgcolor='#f7f7f7' style='margin:5px;text-align:justify;font-size:"+fontsize_value+"px;'>";

        // The dosing-form section appears only when DDH_check is true. That needs a valid promo
        // account with a validated "DDH" section whose detail query returns at least one row.
        boolean DDH_check = false;
        PromoDBAdapter mDbHelper = new PromoDBAdapter(myView.getContext());
        mDbHelper.Open();
        if (mDbHelper.ValidPromoAccount()) {
            Log.d("valid", "1");
            if (mDbHelper.ValidatePromoAccountSection("DDH")) {
                Log.d("valid", "2");
                Cursor promoaccountcheck = mDbHelper
                        .GetPromoAccountSectionDetails("DDH");
                if (promoaccountcheck.getCount() != 0) {
                    Log.d("valid", "3");
                    DDH_check = true;
                }
                promoaccountcheck.close();
            }
        }
        // The promo helper is opened and closed here, unlike the shared helpers.
        mDbHelper.close();


			// The full page joins every section in a fixed order: dosing form, mechanism,
			// indication, contraindication, dosing, adverse effect, interaction, renal, hepatic.
			// Each section with a null or blank value is left out. Description appears only in
			// single-section mode.
			if(show.toLowerCase().equals("show"))
			{
                getSupportActionBar().setTitle(String.valueOf(drug_name.toUpperCase().trim()));

				if (DDosingform.getCount()!=0 && DDH_check !=false)
				{
					display=display+"<p><span style='color:#157efb;font-size:22px;'><b>Dosing Form : </b></span><br>";
					// keeps the last found form name when a form id has no match
					String strengthform = "";
					// Each dosing row becomes a numbered line. For example, strength "500 mg"
					// whose formid maps to "Tablet" gives "1. 500 mg Tablet".
					for(int i =0;i<DDosingform.getCount();i++)
					{
						DDosingform.moveToPosition(i);
						String Formid = DDosingform.getString(DDosingform.getColumnIndex("formid"));
						Log.d("Formmid", Formid);
						String strength = DDosingform.getString(DDosingform.getColumnIndex("strength_value"));
						Log.d("Drugdetailsstrength", strength);
						// Looks up the form name by formid. Only the first matching row is used,
						// and the cursor is closed on every iteration.
						Cursor FormnameS = mDrugdetailsHelper1.fetchFormName(Formid);
						if(FormnameS.getCount()!=0)
						{
							FormnameS.moveToFirst();
							strengthform = FormnameS.getString(FormnameS.getColumnIndex("dosingform"));
							Log.d("Drugdetailsformname", strengthform);
						}
						FormnameS.close();

						doseform = strength+" "+strengthform;


						Log.d("detaisDoseform", doseform );
						int j =i+1;


						display=display+"<b>"+j+". </b>"+doseform+"<br>";


					}

						}
				// Each text field is trimmed. A null or blank value takes the empty branch and
				// adds nothing.
				if(DD.getString(DD.getColumnIndex("mechanism")) == null || DD.getString(DD.getColumnIndex("mechanism")).trim().equals(""))
				{

				}
				else
				{

					display=display+"<p><span style='color:#157efb;font-size:22px;'><b> Mechanism </b></span><br>"+DD.getString(DD.getColumnIndex("mechanism")).trim()+"</p>";
				}
				if(DD.getString(DD.getColumnIndex("Indication")) == null || DD.getString(DD.getColumnIndex("Indication")).trim().equals(""))
				{

				}
				else
				{
					display=display+"<p><span style='color:#157efb;font-size:22px;'><b> Indication </b></span><br>"+DD.getString(DD.getColumnIndex("Indication")).trim()+"</p>";
				}
				if(DD.getString(DD.getColumnIndex("Contrdiction")) == null || DD.getString(DD.getColumnIndex("Contrdiction")).trim().equals(""))
				{

				}
				else
				{

					display=display+"<p><span style='color:#157efb;font-size:22px;'><b> Contraindication </b></span><br>"+DD.getString(DD.getColumnIndex("Contrdiction")).trim()+"</p>";
				}

				if(DD.getString(DD.getColumnIndex("dosing")) == null || DD.getString(DD.getColumnIndex("dosing")).trim().equals(""))
				{

				}
				else
				{

					// Only the dosing text has its newlines turned into <br>, because HTML would
					// otherwise fold them into spaces.
					display=display+"<p><span style='color:#157efb;font-size:22px;'><b> Dosing </b></span><br>"+DD.getString(DD.getColumnIndex("dosing")).trim().replace("\n", "<br>")+"</p>";
				}
				if(DD.getString(DD.getColumnIndex("adv_effect")) == null  || DD.getString(DD.getColumnIndex("adv_effect")).trim().equals(""))
				{

				}
				else
				{
					display=display+"<p><span style='color:#157efb;font-size:22px;'><b> Adverse effect </b></span><br>"+DD.getString(DD.getColumnIndex("adv_effect")).trim()+"</p>";
				}
				if(DD.getString(DD.getColumnIndex("interaction")) == null || DD.getString(DD.getColumnIndex("interaction")).trim().equals(""))
				{

				}
				else
				{

					display=display+"<p><span style='color:#157efb;font-size:22px;'><b> Interaction </b></span><br>"+DD.getString(DD.getColumnIndex("interaction")).trim()+"</p>";
				}





				// drugid must parse as an integer here; a non-numeric id throws
				// NumberFormatException.
				Cursor dose = mDrugdetailsHelper.fetchImpairmByDrugID(Integer.parseInt(drugid));
				// Records whether the renal-impairment block was written, so that the "Renal dose"
				// heading appears once whether or not renal-replacement rows follow.
				Boolean barru = false;

				if (dose != null )
					if (dose.getCount() != 0) {

						barru=true;
						dose.moveToFirst();
						display=display+"<p><span style='color:#157efb;font-size:22px;'><b> Renal dose </b></span><br />";

						display=display+"<b style='font-size:16px;'>Dose in Renal Impairment GFR (mL/min)</b>";

						// Each impairment row adds a line "gfr: dose", with newlines inside either
						// value turned into <br />.
						for (int j = 0; j < dose.getCount(); j++) {


							String gfr = dose.getString(dose.getColumnIndex("gfr")).trim();
							String doseurination = dose.getString(dose.getColumnIndex("dose")).trim();

							gfr=gfr.replace("\n", "<br />");
							doseurination=doseurination.replace("\n", "<br />");


							display = display+"<br />"+gfr+": "+doseurination;

							dose.moveToNext();

						}


						display = display+"</p>";


					}
				if (dose != null) dose.close();
				// After an impairment block, the renal-replacement rows follow under a sub-heading
				// only. Without one, they open the "Renal dose" heading themselves.
				if (barru) {
					Cursor dose1 = mDrugdetailsHelper
							.fetchThearpymByDrugID(Integer.parseInt(drugid));
					if (dose1 != null)
						if (dose1.getCount() != 0) {

							dose1.moveToFirst();
							display=display+"<p><b style='font-size:16px;'>Dose in Patients undergoing Renal Replacement Therapies</b>";

							for (int m = 0; m < dose1.getCount(); m++) {

								String thearpy_name = dose1.getString(dose1.getColumnIndex("thearpy_name")).trim();
								String doseurination = dose1.getString(dose1.getColumnIndex("dose")).trim();

								thearpy_name=thearpy_name.replace("\n", "<br />");
								doseurination=doseurination.replace("\n", "<br />");


								display=display+"<br />"+thearpy_name+": "+doseurination;

								dose1.moveToNext();

							}

							display=display+"</p>";
						}
					if (dose1 != null) dose1.close();
				} else {
					Cursor dose1 = mDrugdetailsHelper
							.fetchThearpymByDrugID(Integer.parseInt(drugid));
					if (dose1 != null) {
						if (dose1.getCount() != 0) {

							dose1.moveToFirst();

							display=display+"<p><span style='color:#157efb;font-size:22px;'><b> Renal dose </b></span><br />";

							display=display+"<b style='font-size:16px;'>Dose in Patients undergoing Renal Replacement Therapies</b>";

							for (int n = 0; n < dose1.getCount(); n++) {

								String thearpy_name = dose1.getString(dose1
										.getColumnIndex("thearpy_name")).trim();
								String doseurination = dose1.getString(dose1
										.getColumnIndex("dose")).trim();

								thearpy_name = thearpy_name.replace("\n", "<br />");
								doseurination = doseurination.replace("\n","<br />");

								display = display+"<br />"+thearpy_name+": "+doseurination;

								dose1.moveToNext();

							}

							display = display+"</p>";
						}
						dose1.close();
					}
				}
				// Only the first hepatic row is read, and a value that is blank after trimming
				// adds no section.
				Cursor dose2 = mDrugdetailsHelper.fetchHepaticmByDrugID(Integer
						.parseInt(drugid));
				if (dose2 != null)
					if (dose2.getCount() != 0) {

						dose2.moveToFirst();
						String hepatic = dose2.getString(
								dose2.getColumnIndex("hepatic_dose")).trim();
						if (!hepatic.equals("")) {
							display = display +"<p><span style='color:#157efb;font-size:22px;'><b> Hepatic dose </b></span><br />";

							display = display+dose2.getString(
									dose2.getColumnIndex("hepatic_dose")).trim()+"</p>";

						}
					}
				if (dose2 != null) dose2.close();
	    }
			else
			{
				// Section keys are compared lowercased: dosing_form, description, mechanism,
				// indication, contradiction, dosing, adverse_effect, interaction, renal, hepatic.
				// Each is a separate if, and a key matches at most one, so one section is built.
				if(temp.toLowerCase().equals("dosing_form"))
				{
                    getSupportActionBar().setTitle("Dosing Form");
                    if (DDosingform.getCount()!=0 && DDH_check !=false)
					{
						display=display+"<p>";
						// keeps the last found form name when a form id has no match
						String strengthform = "";
						for(int i =0;i<DDosingform.getCount();i++)
						{
							DDosingform.moveToPosition(i);
							String Formid = DDosingform.getString(DDosingform.getColumnIndex("formid"));
							Log.d("Formmid", Formid);
							String strength = DDosingform.getString(DDosingform.getColumnIndex("strength_value"));
							Log.d("Drugdetailsstrength", strength);
							Cursor FormnameS = mDrugdetailsHelper1.fetchFormName(Formid);
							if(FormnameS.getCount()!=0)
							{
								FormnameS.moveToFirst();
								strengthform = FormnameS.getString(FormnameS.getColumnIndex("dosingform"));
								Log.d("Drugdetailsformname", strengthform);
							}
							FormnameS.close();

							doseform = strength+" "+strengthform;


							Log.d("detaisDoseform", doseform );
							int j=i+1;


							display=display+"<b>"+j+". </b>"+doseform+"<br>";
						}
					}
				}
				if(temp.toLowerCase().equals("description"))
				{
                    getSupportActionBar().setTitle("Description");
					if(DD.getString(DD.getColumnIndex("drug_desc")) != null && !DD.getString(DD.getColumnIndex("drug_desc")).trim().equals(""))
						display=display+"<p>"+DD.getString(DD.getColumnIndex("drug_desc")).trim()+"</p>";
				}
				if(temp.toLowerCase().equals("mechanism"))
				{
                    getSupportActionBar().setTitle("Mechanism");
					if(DD.getString(DD.getColumnIndex("mechanism")) == null || DD.getString(DD.getColumnIndex("mechanism")).trim().equals(""))
					{

					}
					else
					{

						display=display+"<p>"+DD.getString(DD.getColumnIndex("mechanism")).trim()+"</p>";
					}
				}
				if(temp.toLowerCase().equals("indication"))
				{
                    getSupportActionBar().setTitle("Indication");
					if(DD.getString(DD.getColumnIndex("Indication")) == null || DD.getString(DD.getColumnIndex("Indication")).trim().equals(""))
					{

					}
					else
					{
						display=display+"<p>"+DD.getString(DD.getColumnIndex("Indication")).trim()+"</p>";
					}
				}
				if(temp.toLowerCase().equals("contradiction"))
				{
                    getSupportActionBar().setTitle("Contraindication");
					if(DD.getString(DD.getColumnIndex("Contrdiction")) == null || DD.getString(DD.getColumnIndex("Contrdiction")).trim().equals(""))
					{

					}
					else
					{
						display=display+"<p>"+DD.getString(DD.getColumnIndex("Contrdiction")).trim()+"</p>";
					}
				}
				if(temp.toLowerCase().equals("dosing"))
				{
                    getSupportActionBar().setTitle("Dosing");
					if(DD.getString(DD.getColumnIndex("dosing"))== null || DD.getString(DD.getColumnIndex("dosing")).trim().equals(""))
					{}
					else
					{
						display=display+"<p>"+DD.getString(DD.getColumnIndex("dosing")).trim().replace("\n", "<br>")+"</p>";
					}
				}
				if(temp.toLowerCase().equals("adverse_effect"))
				{
                    getSupportActionBar().setTitle("Adverse Effect");
					if(DD.getString(DD.getColumnIndex("adv_effect")) == null  || DD.getString(DD.getColumnIndex("adv_effect")).trim().equals(""))
					{
					}
					else
					{
						display=display+"<p>"+DD.getString(DD.getColumnIndex("adv_effect")).trim()+"</p>";
					}
				}
				if(temp.toLowerCase().equals("interaction"))
				{
                    getSupportActionBar().setTitle("Interaction");
					if(DD.getString(DD.getColumnIndex("interaction")) == null || DD.getString(DD.getColumnIndex("interaction")).trim().equals(""))
					{
					}
					else
					{
						display=display+"<p>"+DD.getString(DD.getColumnIndex("interaction")).trim()+"</p>";
					}
				}
				// The renal section shows impairment rows, then renal-replacement rows, each under
				// its own sub-heading, with no main heading because the title already names it.
				if(temp.toLowerCase().equals("renal"))
				{
                    getSupportActionBar().setTitle("Renal dose");
					Cursor dose = mDrugdetailsHelper.fetchImpairmByDrugID(Integer.parseInt(drugid));
					if (dose != null)
						if (dose.getCount() != 0) {
							dose.moveToFirst();
							display=display+"<p><b style='font-size:16px;'>Dose in Renal Impairment GFR (mL/min)</b>";
						for(int j=0;j<dose.getCount();j++){

							String gfr = dose.getString(dose.getColumnIndex("gfr")).trim();
							String doseurination =dose.getString(dose.getColumnIndex("dose")).trim();
							gfr=gfr.replace("\n", "<br />");
							doseurination=doseurination.replace("\n", "<br />");
							display = display+"<br />"+gfr+": "+doseurination;

							dose.moveToNext();

						}
						display = display+"</p>";
						}
					if (dose != null) dose.close();

					Cursor dose1 = mDrugdetailsHelper.fetchThearpymByDrugID(Integer.parseInt(drugid));
					if (dose1 != null)
						if (dose1.getCount() != 0) {
							dose1.moveToFirst();
							display=display+"<p><b style='font-size:16px;'>Dose in Patients undergoing Renal Replacement Therapies</b>";
							for(int m=0;m<dose1.getCount();m++){

								String thearpy_name =dose1.getString(dose1.getColumnIndex("thearpy_name")).trim();
								String doseurination = dose1.getString(dose1.getColumnIndex("dose")).trim();

								thearpy_name=thearpy_name.replace("\n", "<br />");
								doseurination=doseurination.replace("\n", "<br />");

								display =display+"<br />"+thearpy_name+": "+doseurination;

								dose1.moveToNext();

							}

							display=display+"</p>";
						}
					if (dose1 != null) dose1.close();
				}
				// As in the full page, only the first hepatic row is used and blank text is
				// skipped.
				if(temp.toLowerCase().equals("hepatic"))
				{
                    getSupportActionBar().setTitle("Hepatic dose");
					Cursor dose2 = mDrugdetailsHelper.fetchHepaticmByDrugID(Integer.parseInt(drugid));
					if (dose2 != null)
						if (dose2.getCount() != 0) {
							dose2.moveToFirst();
							String hepatic = dose2.getString(dose2.getColumnIndex("hepatic_dose")).trim();
							if(!hepatic.equals(""))
							{

							display=display+"<p>"+dose2.getString(dose2.getColumnIndex("hepatic_dose")).trim()+"</p>";
							}
						}
					if (dose2 != null) dose2.close();
				}
			}
		// The disclaimer is added in both modes, after the sections and before the markers are
		// replaced.
		display=display+"<br /><span style='font-size:12px;text-align:justify;color:#7e7e7e;font-family: \'Arial Narrow\', Arial\'>Disclaimer: Every effort has been made to ensure that the information provided by Example Health is accurate, up-to-date, and complete, but no guarantee is made to that effect. Example Health does not assume any responsibility for any aspect of healthcare administered with the aid of information that Example Health provides. "
				+"The information contained herein is not intended to cover all possible uses, directions, precautions, warnings, drug interactions, allergic reactions, or adverse effects.</span>";
		// Stored text marks bold with -bold- and -cbold-, so "-bold-Note-cbold-" becomes
		// "<b>Note</b>". The replacement runs over the whole page once, after every section is
		// added.
		display=display.replace("-bold-", "<b>");
		display=display.replace("-cbold-", "</b>");


		display=display+"</body></html>";
		 WebView webview = (WebView)myView.findViewById(R.id.webview);

		 // JavaScript is turned on for the generated page; the HTML built here contains no
		 // scripts.
		 webview.getSettings().setJavaScriptEnabled(true);///added for js
		// The page is loaded from the string with a null base URL, as UTF-8 text/html.
		webview.loadDataWithBaseURL(null, display, "text/html", "utf-8", null);

		// These two cursors serve both branches, so they are closed only after the HTML is
		// finished.
		DD.close();
		DDosingform.close();

		// The listener returns true, which uses up every long press, so the WebView starts none of
		// its own long-press handling, such as text selection.
		webview.setOnLongClickListener(new View.OnLongClickListener() {

		      @Override
		      public boolean onLongClick(View v) {
		         return true;
		      }
		   });
			webview.setLongClickable(false);

		content = (FrameLayout) findViewById(R.id.content);
		// Inserts the inflated layout at index 0 of the inherited content frame, beneath any views
		// already there.
		content.addView(myView, 0);

		mDrawerToggle = new ActionBarDrawerToggle(this, /* host Activity */
				mDrawerLayout, /* DrawerLayout object */
				R.drawable.ic_drawer,
				R.string.drawer_open
		) {
			// Restores the mode's title after the drawer set the app name. "description", "renal"
			// and "hepatic" take the empty branch and leave the title unchanged.
			@Override
			public void onDrawerClosed(View view) {
				if(show.toLowerCase().equals("show"))
				{
					getSupportActionBar().setTitle(String.valueOf(drug_name.toUpperCase().trim()));
					mtitle=drug_name.toUpperCase().trim();

				}
				else if(temp.toLowerCase().equals("dosing_form"))
				{
					getSupportActionBar().setTitle("Dosing Form");

				}else if(temp.toLowerCase().equals("mechanism"))
				{
					getSupportActionBar().setTitle("Mechanism");
				}else if(temp.toLowerCase().equals("indication"))
				{
					getSupportActionBar().setTitle("Indication");
				}else if(temp.toLowerCase().equals("contradiction"))
				{
					getSupportActionBar().setTitle("Contraindication");
				}else if(temp.toLowerCase().equals("dosing"))
				{
					getSupportActionBar().setTitle("Dosing");
				}else if(temp.toLowerCase().equals("adverse_effect"))
				{
					getSupportActionBar().setTitle("Adverse Effect");
				}else if(temp.toLowerCase().equals("interaction"))
				{
					getSupportActionBar().setTitle("Interaction");
				}
				else
				{

				}
				invalidateOptionsMenu(); // calls onPrepareOptionsMenu()
			}

			@Override
			public void onDrawerOpened(View drawerView) {
				// The app name replaces the page title while the drawer is open; onDrawerClosed
				// puts the page title back.
				getSupportActionBar().setTitle(
						getResources().getString(R.string.app_name));
				invalidateOptionsMenu(); // calls onPrepareOptionsMenu()
			}
		};

		// With the drawer indicator off, the home button shows the up arrow, and
		// onOptionsItemSelected treats it as back.
		mDrawerToggle.setDrawerIndicatorEnabled(false);
		mDrawerLayout.setDrawerListener(mDrawerToggle);

	}


	@Override
	public void onBackPressed() {

		super.onBackPressed();
	}

	/**
	 * Returns the stored string for the key, or "L" when none is saved, so a new install gets the
	 * large font.
	 */
	private String loadSavedPreferences(String savedata) {
		SharedPreferences sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());
		String savedValue = sharedPreferences
				.getString(savedata, "L");
		return savedValue;
	}
	@SuppressLint("NewApi")
	private Drawable.Callback drawableCallback = new Drawable.Callback() {
		@Override
		public void invalidateDrawable(Drawable who) {
			getSupportActionBar().setBackgroundDrawable(who);

		}

		@Override
		public void scheduleDrawable(Drawable who, Runnable what, long when) {
			// postAtTime takes an uptime timestamp, which matches the 'when' value a drawable
			// passes for its next frame.
			handler.postAtTime(what, when);
		}

		@Override
		public void unscheduleDrawable(Drawable who, Runnable what) {
			handler.removeCallbacks(what);
		}
	};
	/*
	 * Hides 'Search' when opened from the search, and always hides 'Sync'
	 */

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The parent builds the menu and sets menuSearch and menuSync before they are hidden here.
		super.onCreateOptionsMenu(menu);
		try {
			Bundle extradata = getIntent().getExtras();
			if (extradata != null) {
				String frmdrugsearch = extradata.getString("frmsrch");

				// Only the extra "frmsrch" equal to "y" hides Search; a missing or other value
				// leaves it visible.
				if (frmdrugsearch != null && frmdrugsearch.equals("y")) {
					menuSearch.setVisible(false);
				}
			}

			menuSync.setVisible(false);
		} catch (Exception e) {
		}

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		int id = item.getItemId();
		// The up arrow acts as the back button.
		if (id == android.R.id.home) {
			super.onBackPressed();
			return false;
		}

		switch (id) {
			case R.id.action_rate:

				// Opening the store page needs a network. Before opening it, the flag
				// "dontshowagain" is stored in the "apprater1" preferences.
				if (isNetworkAvailable()) {
					try {
						SharedPreferences sp = getSharedPreferences(
								"apprater1", 0);
						SharedPreferences.Editor spe = sp.edit();
						spe.putBoolean("dontshowagain", true);
						spe.commit();
					} catch (Exception e) {
					}

					Intent android = new Intent(
							Intent.ACTION_VIEW,
							Uri.parse("market://details?id=bramevel.drugsindex"));
					startActivity(android);

				} else {
					Toast.makeText(this, getResources().getString(R.string.Connectivity_unavailable),
							Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.action_settings:
				Intent settingsActivity = new Intent(this,
						Settings.class);
				startActivity(settingsActivity);
				break;

			case R.id.action_send_feedback:
				// Offers every app that handles ACTION_SEND through a chooser, with the recipient
				// and subject filled in and an empty body.
				Intent email = new Intent(Intent.ACTION_SEND);
				email.setType("text/email");
				email.putExtra(Intent.EXTRA_EMAIL,
						new String[] { "feedback@app.example" });
				email.putExtra(Intent.EXTRA_SUBJECT,
						"Feedback to Example Health - Drug Center Android App");
				email.putExtra(Intent.EXTRA_TEXT, "");
				startActivity(Intent.createChooser(email, "Send Feedback:"));
				break;
			case R.id.action_about:
				Intent aboutActivity = new Intent(this, About.class);
				startActivity(aboutActivity);
				break;
			case R.id.action_share:
				Intent shareintent = new Intent(android.content.Intent.ACTION_SEND);
				shareintent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.ShareMailSubject));
				shareintent.putExtra(Intent.EXTRA_TEXT, getString(R.string.Share_Mail_Text));
				shareintent.setType("text/plain");
				startActivity(Intent.createChooser(shareintent, "Share This"));
				break;
		}

		// Every handled item also returns false, just like the home case.
		return false;
	}

	private boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager = (ConnectivityManager) this
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager
				.getActiveNetworkInfo();
		// True whenever the system reports an active network, without checking whether it is
		// connected.
		return activeNetworkInfo != null;
	}

	

}
