/*
 * Lets the user build a list of drugs from an autocomplete field, counts locally how many selected
 * pairs have a known interaction, and fetches the full interaction text from a web service.
 * onCreate loads a bundled list of interacting id pairs and the drug names (each reused from the
 * application object when already filled), and sets the size limit on the list. Picking a name
 * adds it and its id to two parallel lists, and a row button removes the same position from both;
 * after each change RefreshIntercount runs on a worker thread, rebuilds the comma-joined id string
 * and relabels the result button. The result button sends that id string, turns the XML reply into
 * HTML, stores it as a recent check and opens the result screen, asking for disclaimer consent
 * first when it has not been given.
 */
package bramevel.drugsindex;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Relies on the superclass for the drawer layout and toggle, the search and sync menu items, the
 * banner and the agreement helpers used below.
 */
public class DrugInteraction extends MainActivity {
	
	/**
	 * Base address of the interaction service; each result request appends a drugid query
	 * parameter to it.
	 */
	static final String InterURL = "https://www.sample-clinic.example/android_apps/Sample_Clinic/Interaction/Default.aspx";
	View rootView;
	private ArrayAdapter<String> itemAdapter;
	/**
	 * Selected drug names in list order, shown through itemAdapter; position n here must always
	 * match position n in itemArrey_id.
	 */
	private ArrayList<String> itemArrey;
	private ListView lvItem;
	Button btnResult;
    /**
     * Drug ids for itemArrey at the same positions; every add and remove must touch both lists,
     * because myClickHandler removes one shared position from each.
     */
    private ArrayList<String> itemArrey_id;

	Button del;

	Cursor intercursor;

	FrameLayout content;
	/**
	 * Shown before each RefreshIntercount call and closed by that method on the UI thread, so each
	 * show needs a matching refresh.
	 */
	ProgressDialog progressdialog;
    /**
     * Progress dialog for the result request; the worker's finally block dismisses it and sets it
     * back to null.
     */
    ProgressDialog dialog1=null;

	/**
	 * Created along with the activity, so the drawable callbacks below post their runnables to the
	 * main thread.
	 */
	private final Handler handler = new Handler();
	/**
	 * Starting state of the action bar colour fade; after onCreate it holds the layer the fade
	 * ended on.
	 */
	private Drawable oldBackground = null;
	private int currentColor = 0xFF666666;
	
	/**
	 * Upper bound on the number of drugs in the list; onCreate replaces this starting 5 with 10,
	 * or with 25 when ValidDrugIndexAccess returns true.
	 */
	int maxinters=5;
	/**
	 * Ids of the selected drugs joined by commas in list order, for example "12,40,7"; rebuilt by
	 * RefreshIntercount and sent with the result request.
	 */
	String drugidlistcomma = "";

    /**
     * Known interacting pairs, one asset line each, compared as "id:id" strings such as "7:40" in
     * RefreshIntercount.
     */
    ArrayList<String> interreclist = new ArrayList<String>();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Tracker t = ((AppAnaylitics) getApplication()).getTracker(
				AppAnaylitics.TrackerName.APP_TRACKER);
		t.setScreenName(getResources().getString(R.string.Drug_Interaction_Cal));
		t.send(new HitBuilders.AppViewBuilder().build());
		
		// Marks the "DI" notification menu entry as read ("1") whenever this screen is created.
		NotificationsInAppDBAdapter ndb=new NotificationsInAppDBAdapter(DrugInteraction.this);
        ndb.Open();
		ndb.updateNotificationMenuRead("DI", "1");
		ndb.close();
        getSupportActionBar().setTitle(String.valueOf(getResources().getString(
                R.string.Drug_Interaction)));

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
		LayoutInflater inflater = (LayoutInflater) getSystemService(
			      Context.LAYOUT_INFLATER_SERVICE);
		
		 // Inflated without a parent; it is attached to the content frame only at the end of
		 // onCreate.
		 rootView = inflater.inflate(R.layout.drug_interaction, null,
	                false);
		
		// On Honeycomb and later the action bar fades from the grey layered background to the new
		// colour; older versions get the new colour set directly.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){

			final ColorDrawable background = new ColorDrawable(currentColor);
	        final Drawable stripes = getResources().getDrawable(R.drawable.actionbar_bottom);
	        // The layer list draws the solid colour first and the stripes drawable on top of it.
	        oldBackground = new LayerDrawable(new Drawable[] {background, stripes});

	        currentColor =  Color.parseColor("#ff869212");
	        final ColorDrawable background1 = new ColorDrawable(currentColor);
	        final Drawable stripes1 = getResources().getDrawable(R.drawable.actionbar_bottom);
	        final LayerDrawable background1animation = new LayerDrawable(new Drawable[] {background1, stripes1});
		
	        // Below JELLY_BEAN_MR1 the drawables are driven through drawableCallback, which
	        // re-sets the action bar background on each invalidate; newer versions take the
	        // drawable directly.
	        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
	            background1animation.setCallback(drawableCallback);
	        } else {
	            getSupportActionBar().setBackgroundDrawable(background1animation);
	        }
	        TransitionDrawable td = new TransitionDrawable(new Drawable[] {oldBackground, background1animation});
	        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
	            td.setCallback(drawableCallback);
	        } else {
	            getSupportActionBar().setBackgroundDrawable(td);
	        }
	        // Runs the cross-fade over 20 milliseconds.
	        td.startTransition(20);

	        getSupportActionBar().setDisplayShowTitleEnabled(true);
			
			getSupportActionBar().setDisplayShowTitleEnabled(true);
			
			// Keeps the finished layer as the starting point for any later colour change.
			oldBackground = background1animation;
			
		}else{
			
			getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#ff869212")));
			
		}
		
		
		// Title switches with the drawer state; the indicator is disabled just below, so the home
		// icon acts as an up button and is handled in onOptionsItemSelected.
		mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout,
				R.drawable.ic_drawer,
				R.string.drawer_open) {
			
			@Override
			public void onDrawerClosed(View view) {
				getSupportActionBar().setTitle("Drug Interaction");
				invalidateOptionsMenu(); // calls onPrepareOptionsMenu()
			}

			/** Called when a drawer has settled in a completely open state. */
			@Override
			public void onDrawerOpened(View drawerView) {
				getSupportActionBar().setTitle(
						getResources().getString(R.string.app_name));
				invalidateOptionsMenu(); // calls onPrepareOptionsMenu()
			}
		};

		// Set the drawer toggle as the DrawerListener
		mDrawerToggle.setDrawerIndicatorEnabled(false);
		
		mDrawerLayout.setDrawerListener(mDrawerToggle);

		// The drug database helper is only used to make sure the database exists and opens; it is
		// closed straight after.
		DrgusResultDBManagerNew myDbHelper = new DrgusResultDBManagerNew(
				this);

		try {

			// The database is created (copied when missing) before it is opened. An IOException
			// from creation is turned into an Error, which ends the activity.
			myDbHelper.createDataBase();

			myDbHelper.openDataBase();

		} catch (IOException ioe) {
			throw new Error("Unable to create database");
		}

		myDbHelper.close();

		// Baseline limit for the drug list; the promo check below can raise it.
		maxinters=10;
		
		PromoDBManager myDbPromoDB = new PromoDBManager(DrugInteraction.this);
		try {
 			myDbPromoDB.createDataBase();
 		} catch (IOException ioe) {
 			throw new Error("Unable to create database");
 		}
		
		myDbPromoDB.close();
		
		PromoDBAdapter dbprmotemp=new PromoDBAdapter(DrugInteraction.this);
		dbprmotemp.Open();
		// Access granted through the promo database raises the list limit from 10 to 25.
		if(dbprmotemp.ValidDrugIndexAccess())
		{
			maxinters=25;
		}
		dbprmotemp.close();
		
		btnResult = (Button) rootView.findViewById(R.id.btnResult);

		lvItem = (ListView) rootView.findViewById(R.id.listView_items);
		itemArrey = new ArrayList<String>();
		itemArrey.clear();

        itemArrey_id = new ArrayList<String>();
        itemArrey_id.clear();

        // The pair list is read from assets only once per process: the first activity stores its
        // own list object on the application, and later instances copy from it. Any failure is
        // printed and leaves interreclist partly filled or empty, so counts come out lower or as
        // zero.
        try {
            if (((AppAnaylitics) getApplicationContext()).DrugInteractionListStrings.size() == 0) {
                StringBuilder text = new StringBuilder();
                InputStream is = getAssets().open("interid_list.txt");
                BufferedReader br = new BufferedReader(new InputStreamReader(is, StandardCharsets.UTF_8));
                String line = null;
                while ((line = br.readLine()) != null) {
                    text.append(line);
                    interreclist.add(line);
                }
                br.close();
                ((AppAnaylitics) getApplicationContext()).DrugInteractionListStrings = interreclist;
            } else {
                interreclist.clear();
                interreclist.addAll(((AppAnaylitics) getApplicationContext()).DrugInteractionListStrings);

            }
        }catch (Exception e) {
            e.printStackTrace();
        }

		// The adapter wraps itemArrey itself, so adding or removing items there followed by
		// notifyDataSetChanged updates the list view.
		itemAdapter = new ArrayAdapter<String>(this, R.layout.inter_item,
				R.id.nameText, itemArrey);

		lvItem.setAdapter(itemAdapter);

		// A recent check reopens its stored result (the hidden results view of its row).
		((ListView) rootView.findViewById(R.id.recent_inter_list)).setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent i = new Intent(DrugInteraction.this, DrugIntResults.class);
				i.putExtra("DrugResult", ((TextView) view.findViewById(R.id.results)).getText().toString());
				startActivity(i);
			}
		});

		
		
		// Closed by the RefreshIntercount call below; with empty lists that call simply sets the
		// label to "Get Interaction".
		progressdialog = ProgressDialog.show(DrugInteraction.this, "Preparing..","Please Wait", false);

		new Thread(new Runnable() {
							public void run() {

								RefreshIntercount();

							}
						}).start();

		final ArrayList<String> medname = new ArrayList<String>();
		// When the application holds no cached names, the interaction data is repaired and the
		// first column of every row from fetchAllDrugs becomes a suggestion; otherwise the cached
		// names are copied. The names loaded here are not written back to the application.
		if(((AppAnaylitics) getApplicationContext()).DrugInteractionList.size()==0) {
            RepairDB rdb = new RepairDB(DrugInteraction.this);
            rdb.repairinter();
            DrugResultDBAdapterNew dbn = Singleton.getmDrugResultDbHelper();
            medname.clear();

            Cursor cursor = dbn.fetchAllDrugs();

            if (cursor != null) {
                cursor.moveToFirst();
                for (int i = 0; i < cursor.getCount(); i++) {
                    medname.add(cursor.getString(0));
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }else{
            medname.clear();
            medname.addAll(((AppAnaylitics) getApplicationContext()).DrugInteractionList);
        }
		
		
		// btn Result Event
		btnResult.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// A check needs at least two drugs; with zero or one the else branch shows a toast
				// and nothing is fetched.
				if (itemArrey.size() > 1) {
					dialog1 = ProgressDialog.show(DrugInteraction.this,getResources().getString(R.string.PLEASE_WAIT),getResources().getString(R.string.Loading_Interactions), false);
					if(dialog1==null) {
                        dialog1 = ProgressDialog.show(DrugInteraction.this,getResources().getString(R.string.PLEASE_WAIT),getResources().getString(R.string.Loading_Interactions), false);
                    }
					new Thread() {

						public void run() {
							try {
								super.run();

								String drugList = "";
								String interactiontext = "";
								// interactiontext joins the names as "A + B + C" and becomes the
								// title of the stored recent check.
								for (int i = 0; i < itemArrey.size(); i++) {
									if (drugList.equals("")) {
										drugList = "'"
												+ itemArrey.get(i)
												+ "'";
										interactiontext = itemArrey.get(i);
									} else {
										drugList = drugList
												+ ",'"
												+ itemArrey.get(i)
												+ "'";

										interactiontext = interactiontext
												+ " + "
												+ itemArrey.get(i);
									}
								}
                                Singleton.getmDrugResultDbHelper();
								
								XMLParser parser = new XMLParser();
								
								String xml = null,interdetail="";
								// The request sends the id string last built by RefreshIntercount,
								// trimmed and URL-encoded, so commas travel as %2C.
								xml = parser.getXmlFromUrl(InterURL+"?drugid="+URLEncoder.encode(drugidlistcomma.trim()));
								
								Document doc = parser.getDomElement(xml); // getting DOM element
								NodeList getinter = doc.getElementsByTagName("GetInteraction");
								// Only the first GetInteraction element is read; its Success and
								// InterCount children decide whether details are collected.
								Element bookinter = (Element) getinter.item(0);
								String success=parser.getValue(bookinter, "Success");
								String intercount=parser.getValue(bookinter, "InterCount");
								
								// InterCount is parsed before Success is checked. A missing or
								// non-numeric value throws here and is caught by the outer catch,
								// so no result screen opens and the error toast shows.
								int totalint=Integer.parseInt(intercount);
								// Details are collected only when Success is exactly "True" and
								// the count is not "0"; each interdetail adds a bold "druga +
								// drugb" heading and its text with line breaks turned into <br>.
								if(success.equals("True") && intercount.equals("0")==false)
								{
									NodeList interlist=doc.getElementsByTagName("interdetail");
									
									for(int i=0;i<interlist.getLength();i++)
									{
										Element ainter = (Element) interlist.item(i);
										String interdruga=parser.getValue(ainter, "druga");
										String interdrugb=parser.getValue(ainter, "drugb");
										String interact=parser.getValue(ainter, "interaction");
										interdetail=interdetail+"<b>"+interdruga+" + "+interdrugb+"</b><br />";
										interdetail=interdetail+interact.replace("\n","<br>")+"<br><br>";
									}
								}

									String toset = "";
									// An empty detail string shows a toast, stores no recent check
									// and opens no result screen.
									if (interdetail.equals("")) {
										
										runOnUiThread(new Runnable() {
 	 					    	   		    public void run() {
 	 					    	   		    	Toast toast = Toast.makeText(DrugInteraction.this,getResources().getString(R.string.No_Interactions_Found_with_select_drug),
 													        Toast.LENGTH_SHORT);
 										toast.setGravity(Gravity.CENTER, 0, 0);
 										toast.show();
 	 					    	   		    }
 	 					    	   		});
									} else {
										// Font size comes from the "fntsize" preference: S is
										// 12px, M 14px, L 16px and X 18px; any other value keeps
										// 12px, and a missing one reads as "L", giving 16px.
										int tsize=12;
										
										
										String fntsize = loadSavedPreferences("fntsize");
										
										if(fntsize.equals("S"))
											tsize=12;
										else if(fntsize.equals("M"))
											tsize=14;
										else if(fntsize.equals("L"))
											tsize=16;
										else if(fntsize.equals("X"))
											tsize=18;
										
										// Wraps the details in a page with a banner showing the
										// total from InterCount and a disclaimer at the end.
										toset += "<html><body style='font-size:"+tsize+"px;'><br><center><span style='padding:5px;background-color:#304878;color:white;border-radius:4px;'>Total "+String.valueOf(totalint)+" interaction found.</span></center><br>"
												+ interdetail
												+ "<br /><span style='font-size:12px;text-align:justify;color:#7e7e7e;font-family: 'Arial Narrow', Arial'>Disclaimer: Every effort has been made to ensure that the information provided by Sample Clinic is accurate, up-to-date, and complete, but no guarantee is made to that effect. Sample Clinic does not assume any responsibility for any aspect of healthcare administered with the aid of information that Sample Clinic provides. The information contained herein is not intended to cover all possible uses, directions, precautions, warnings, drug interactions, allergic reactions, or adverse effects.</span></body></html>";
										
										// The recent entry stores only the detail HTML, not the
										// full page, together with the title and the total.
										RecentDBAdapter rdba=new RecentDBAdapter(DrugInteraction.this);
										rdba.Open();
										rdba.insertInteraction(interactiontext, interdetail, String.valueOf(totalint));
										rdba.close();
										

										final Intent i = new Intent(
												DrugInteraction.this,
												DrugIntResults.class);

										i.putExtra("DrugResult", toset);
										
										// With consent already recorded the result opens at once;
										// otherwise a dialog on the UI thread asks first, and the
										// check stays stored in recents either way.
										if(isAgree())
										{
											// Show the interaction results
											startActivity(i);
										}else{
											runOnUiThread(new Runnable() {
	 	 					    	   		    public void run() {
	 	 					    	   		    	DialogInterface.OnClickListener listenerClick = new DialogInterface.OnClickListener() {

	 													@Override
	 													public void onClick(
	 															DialogInterface dialog,
	 															int which) {
	 														// Agreeing records consent through changeAgree, so
	 														// later checks skip the dialog.
	 														changeAgree("true");
	 														startActivity(i);
	 														
	 													}
	 												};
	 								   
	 								   
	 													DialogInterface.OnClickListener cancelbtnclick = new DialogInterface.OnClickListener() {
	 					
	 														@Override
	 														public void onClick(
	 																DialogInterface dialog,
	 																int which) {
	 															dialog.cancel();
	 														}
	 													};
	 													AlertDialog.Builder builder = new AlertDialog.Builder(DrugInteraction.this);
	 														
	 														builder.setTitle(getResources().getString(R.string.drug_disclaim_title));
	 														// Cannot be dismissed without pressing one of the
	 														// two buttons.
	 														builder.setCancelable(false);
	 														builder.setMessage(getResources().getString(R.string.drug_disclaim_text));
	 														
	 														builder.setPositiveButton(getResources().getString(R.string.drug_agree), listenerClick);
	 														builder.setNegativeButton(getResources().getString(R.string.cancel), cancelbtnclick);
	 														builder.show();
	 	 					    	   		    }
	 	 					    	   		});
											
											
										}
											
										
									}
								
							} catch (Exception e) {

								// Network errors, parse failures and a non-numeric InterCount all
								// end here.
								System.out.println("EXc=" + e);
								// A failed request or an unreadable reply is reported, not left silent.
								runOnUiThread(new Runnable() {
									public void run() {
										Toast toast = Toast.makeText(DrugInteraction.this, getResources().getString(R.string.acc_connect_and_retry), Toast.LENGTH_SHORT);
										toast.setGravity(Gravity.CENTER, 0, 0);
										toast.show();
									}
								});

							} finally {
								
								
								// Runs on every path, success or failure, so the loading dialog
								// never stays on screen.
								dialog1.dismiss();
								dialog1 = null;
							}

						}
					}.start();
				} else {
					Toast toast = Toast.makeText(DrugInteraction.this,
							getResources().getString(R.string.Enter_atleat_2_drug_for_result), Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}

			}
		});

		final ArrayAdapter<String> adapter_sub_content = new ArrayAdapter<String>(
				this, android.R.layout.simple_dropdown_item_1line, medname);

		final AutoCompleteTextView acTextView = (AutoCompleteTextView) rootView
				.findViewById(R.id.txtDrugs);

		// Suggestions appear after one typed character.
		acTextView.setThreshold(1);
		acTextView.setAdapter(adapter_sub_content);

		acTextView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// The limit is checked before duplicates; once the list holds maxinters drugs,
				// every pick shows the limit and clears the field.
				if (itemArrey.size() < maxinters) {
						// Duplicates are detected by exact name, so the same drug cannot be added
						// twice.
						if (itemArrey.contains(parent.getItemAtPosition(position).toString()) == false) {
							itemArrey.add(itemArrey.size(), parent
									.getItemAtPosition(position).toString());
							


                            DrugResultDBAdapterNew dbtemp = Singleton.getmDrugResultDbHelper();
                            // The id comes from the drugid column of the first row matching the
                            // picked name and is appended so it sits at the same position as the
                            // name.
                            Cursor cursortemp = dbtemp.fetchdrugdetailbydrugname(parent.getItemAtPosition(position).toString());
                            if (cursortemp != null) {
                                cursortemp.moveToFirst();
                                String Index_drugid = cursortemp.getString(cursortemp
                                        .getColumnIndex("drugid"));
                                itemArrey_id.add(Index_drugid);
                            }
                            cursortemp.close();
							acTextView.setText("");
							((ArrayAdapter) lvItem.getAdapter())
									.notifyDataSetChanged();

							// Each addition recounts the interacting pairs on a worker thread,
							// which also closes this dialog.
							progressdialog = ProgressDialog.show(
									DrugInteraction.this, "Adding drug..",
									"Please Wait", false);

							new Thread(new Runnable() {
								public void run() {

									RefreshIntercount();

								}
							}).start();

						} else {
							Toast toast = Toast
									.makeText(
											DrugInteraction.this,
											getResources().getString(
													R.string.Selected_drug_already_add_list),
											Toast.LENGTH_SHORT);
							toast.setGravity(Gravity.CENTER, 0, 0);
							toast.show();

							acTextView.setText("");
						}

				} else {
					Toast toast = Toast
							.makeText(
									DrugInteraction.this,
									getResources()
											.getString(
													R.string.Maximum)
											+ maxinters
											+ getResources()
													.getString(
															R.string.drugs_added_inlist),
									Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
					
					acTextView.setText("");
				}
			}
		});

		acTextView.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Swallow the enter key so it does not leave the field
				if (keyCode == KeyEvent.KEYCODE_ENTER) {
					return true;
				}

				return false;
			}
		});

		// The content frame comes from the superclass layout; the inflated view is inserted as its
		// first child.
		content = (FrameLayout) findViewById(R.id.content);
		
		content.addView(rootView, 0);
		setBanner("DIH");
	}
	
	/**
	 * Returns the stored string for the key, or "L" when it has never been set.
	 */
	private String loadSavedPreferences(String key) {

    	SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
    	String value=sharedPreferences.getString(key, "L");
    	return value;
	 } 
	
	/**
	 * Runs on a worker thread: it counts the selected pairs found in interreclist and rebuilds
	 * drugidlistcomma, then updates the button on the UI thread. For ids [7, 40, 12] with "7:40"
	 * listed, pair (0,1) matches, (1,0) is skipped as already seen, and the button reads "View 1
	 * Interaction".
	 */
	public void RefreshIntercount() {

		// Cleared first, so the loop below rebuilds the string from the current ids in list order.
		drugidlistcomma = "";

		Singleton.getmDrugResultDbHelper();
		final ArrayList<String> drginterlist = new ArrayList<String>();
		
		
		ArrayList<String> retrunchksatus = new ArrayList<String>();

		// Count the selected drug pairs that have a known interaction
		for (int i = 0; i < itemArrey_id.size(); i++) {

				for (int j = 0; j < itemArrey_id
						.size(); j++) {

					String checktemp = itemArrey_id.get(i)
							+ ":"
							+ itemArrey_id.get(j);
					

					// Skips a drug paired with itself and any pair already handled in the other
					// order, so each unordered pair is tested once.
					if (i != j && retrunchksatus.contains(checktemp) == false) {
						String interactiondrug1;
						int interid1 = Integer.parseInt(itemArrey_id.get(i));
						int interid2 = Integer.parseInt(itemArrey_id.get(j));

						// Ids are compared as numbers and the smaller goes first, for example 40
						// and 7 give "7:40"; a pair matches only if the asset lists it in that
						// same order.
						if (interid1 < interid2) {
							interactiondrug1 = interid1 + ":" + interid2;
						} else {
							interactiondrug1 = interid2 + ":" + interid1;
						}

                        if (interreclist.contains(interactiondrug1) == true) {
                            drginterlist.add(itemArrey_id.get(i)
                                    + ":"
                                    + itemArrey_id.get(j));
                        }

						retrunchksatus.add(itemArrey_id.get(i)
								+ ":"
								+ itemArrey_id.get(j));

						retrunchksatus.add(itemArrey_id.get(j)
								+ ":"
								+ itemArrey_id.get(i));

					}
				}

			// Appended once per outer index, so the string holds each selected id exactly once.
			if (drugidlistcomma.equals("")) {
				drugidlistcomma = itemArrey_id.get(i);
			} else {
				drugidlistcomma += ","
						+ itemArrey_id.get(i);
			}
		}
		runOnUiThread(new Runnable() {
			public void run() {

				// Zero matches reads "Get Interaction", one reads "View 1 Interaction", and more
				// use the plural, for example "View 3 Interactions".
				if (drginterlist.size() == 0) {

					btnResult.setText("Get Interaction");
				} else if (drginterlist.size() == 1) {

					btnResult.setText("View " + drginterlist.size()
							+ " Interaction");
				} else {

					btnResult.setText("View " + drginterlist.size()
							+ " Interactions");
				}

				// Closes whichever progress dialog the caller opened before starting this refresh.
				progressdialog.cancel();
				progressdialog.hide();

			}
		});

	}
	@Override
	public boolean onOptionsItemSelected(MenuItem menu) {
	    switch (menu.getItemId()) {
	    case R.id.action_share:
	    	
	    	// Offers the share text from resources to any app that accepts plain text.
	    	Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
			emailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.ShareMailSubject));
			emailIntent.putExtra(Intent.EXTRA_TEXT,
					getString(R.string.Share_Mail_Text));
			
          
			emailIntent.setType("text/plain");
			startActivity(Intent.createChooser(emailIntent, "Share This"));
			break;
			
			
			
	    case R.id.action_send_feedback:
		    
			// Opens a feedback mail with a fixed recipient and subject and an empty body through a
			// chooser.
			emailIntent = new Intent(Intent.ACTION_SEND);
			
			emailIntent.setType("text/email");
			emailIntent.putExtra(Intent.EXTRA_EMAIL,
					new String[] { "feedback@sample-clinic.example" });
			emailIntent.putExtra(Intent.EXTRA_SUBJECT,
					"Feedback to Sample Clinic - Drug Center Android App");
			emailIntent.putExtra(
					Intent.EXTRA_TEXT,
					"");

			// creating the chooser
			Intent chooser = Intent.createChooser(emailIntent, "Send Feedback:");
			startActivity(chooser);
			break;
			
	    case R.id.action_rate:
			
	    	// Only when a network is active: sets "dontshowagain" in the "apprater1" preferences,
	    	// so that prompt stays hidden, then opens this app's store page.
	    	if (isNetworkAvailable()) {
				try {
					SharedPreferences settings = getSharedPreferences("apprater1", 0);
					SharedPreferences.Editor editor = settings.edit();
					editor.putBoolean("dontshowagain", true);
			        editor.commit();
				}catch(Exception e)
				{}
				startActivity(new Intent(
						android.content.Intent.ACTION_VIEW,
						Uri.parse("market://details?id=bramevel.drugsindex")));
			} else {
				Toast.makeText(this, getResources().getString(R.string.Connectivity_unavailable), Toast.LENGTH_SHORT).show();
			   
					}
			break;
			
	    case R.id.action_settings:
	    	
	    	Intent i = new Intent(this, Settings.class);
			startActivity(i);

			break;
				
	    case R.id.action_about:

            startActivity(new Intent(DrugInteraction.this, About.class));
			
			break;
			
		// Returns to the home screen with CLEAR_TOP and then closes this screen through the back
		// action.
		case android.R.id.home:	
			
            Intent intent = new Intent(DrugInteraction.this, HomeFragment.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
			super.onBackPressed();
			
			return false;
				
	    default:
	    	break;		    
		    
	    }
	    // Every item, handled or not, reports false here.
	    return false;
	}
	
	/**
	 * Any active network counts as available, whether or not it is connected at the moment.
	 */
	private boolean isNetworkAvailable() {
	    ConnectivityManager connectivityManager 
	          = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
	    return activeNetworkInfo != null;
	}

	/**
	 * Called from a row's remove button: the row's position removes the name and the id together,
	 * keeping the two lists aligned, then the count is refreshed.
	 */
	public void myClickHandler(View view) {

		int positionToRemove = lvItem.getPositionForView(view);
		itemArrey.remove(positionToRemove);
        itemArrey_id.remove(positionToRemove);
        ((ArrayAdapter) lvItem.getAdapter()).notifyDataSetChanged();

		progressdialog = ProgressDialog.show(
				DrugInteraction.this, "Removing drug..",
				"Please Wait", false);

		new Thread(new Runnable() {
			public void run() {

				RefreshIntercount();

			}
		}).start();

	}

	/**
	 * Used only below JELLY_BEAN_MR1, where it re-applies the changing drawable on each invalidate
	 * and runs its scheduled frames through handler.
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
	public boolean onCreateOptionsMenu(Menu menu) {
		
		// Hides search when the screen was opened with extra "frmsrch" set to "y", and always
		// hides sync; any exception, such as a menu item not yet set, is ignored.
		super.onCreateOptionsMenu(menu);

		try {
			Bundle extras = getIntent().getExtras();
			
			if (extras != null) {
				String frmsrch = extras.getString("frmsrch");

				if (frmsrch != null) {
					if (frmsrch.equals("y")) {
						menuSearch.setVisible(false);
					}
				}
			}
			
			menuSync.setVisible(false);

		} catch (Exception e) {
		}
		
		return true;
	}
   	
   @Override
   protected void onResume() {
	   super.onResume();
	   // Rebound on every resume, so a check just made is listed on return from its result.
	   ((ListView) rootView.findViewById(R.id.recent_inter_list)).setAdapter(new RecentInterCursorAdapter(this, new RecentDBAdapter(this).Open().fetchallInterSearches()));
   }

   /**
    * Leaves back handling to the superclass.
    */
   @Override
   public void onBackPressed() {
           // Let the system handle the back button
           super.onBackPressed();
   }
}
