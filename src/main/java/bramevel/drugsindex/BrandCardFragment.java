/*
 * One tab page that lists the brands of a single drug: position 0 shows prescribed brands, 1
 * generic, 2 mixture, and any other position shows a blank layout. newInstance stores the spinner,
 * drug id and title array in static fields, so every page shares the values from the most recent
 * call. For positions 0 to 2, onCreateView shows a progress view and starts a thread. That thread
 * maps the spinner's country to a code, fetches rows through BrandJsonAdapter, tags and sorts
 * them, and then posts to the UI thread to bind the list and QuickScroll and to put the row count
 * in the tab title. Tapping a row logs the brand in RecentDBAdapter and opens Brand_Details.
 */
package bramevel.drugsindex;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.andraskindler.quickscroll.QuickScroll;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class BrandCardFragment extends Fragment {

    /**
     * Bundle key for the page index, which is the only value kept per instance.
     */
    private static final String ARG_POSITION = "position";

    private int position;

    /**
     * Static and shared: the array reference is kept, so writing sTITLES[i] changes the array the
     * caller passed in.
     */
    public static String sTITLES[];
    public static Spinner brndspin;
    public static int branddrugid;

    /**
     * Only position goes into the arguments bundle; the spinner, drug id and titles overwrite the
     * shared statics for every page.
     */
    public static BrandCardFragment newInstance(int position, Spinner countryspin, int drugid,String ttls[]) {
        BrandCardFragment f = new BrandCardFragment();
        Bundle b = new Bundle();
        b.putInt(ARG_POSITION, position);
        f.setArguments(b);
        brndspin = countryspin;
        branddrugid = drugid;
        sTITLES = ttls;
        
        return f;
    }
    boolean loaded_first = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    	setHasOptionsMenu(true);
        // Requires arguments set by newInstance; getArguments() is null otherwise and this line
        // throws.
        position = getArguments().getInt(ARG_POSITION);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

    	View v;  
    	setHasOptionsMenu(true);
    	
    	//Load prescribed brand list
    	if(position==0)
    	{
    		
    		 // All three branches inflate the same layout. They differ only in fetch flags, row
    		 // flags, empty message, title slot and the mixture value recorded on click.
    		 v = inflater.inflate(R.layout.drug_a_z_brand, container, false);
    		 final ListView listView1 = (ListView) v.findViewById(R.id.art_list);
    		 final QuickScroll quickscroll = (QuickScroll) v.findViewById(R.id.quickscroll);
    		 final TextView brandCountView = (TextView) v.findViewById(R.id.brandcount);
    		 final  RelativeLayout progressspinner = (RelativeLayout)v.findViewById(R.id.progressspinner);
    		 final RelativeLayout listdata = (RelativeLayout)v.findViewById(R.id.listdata);
    		 final ProgressBar progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
    		 final TextView txt_nobrands = (TextView)v.findViewById(R.id.txt_nobrands);
    		 final RelativeLayout nobrands = (RelativeLayout)v.findViewById(R.id.nobrands);
    		 // The progress view stays up and the list stays hidden until the background thread
    		 // posts its results.
    		 progressspinner.setVisibility(View.VISIBLE);
    		 progressBar.setVisibility(View.VISIBLE);
    		 listdata.setVisibility(View.GONE);
    		 // The fetch runs off the UI thread; the spinner selection is read on that thread when
    		 // it starts.
    		 new Thread(new Runnable(){
    		     public void run(){
    		    	 
    		    	 
    		    	 // Maps the spinner label to a code, e.g. "USA" gives "us"; any other label
    		    	 // leaves the code empty and passes it on as is.
    		    	 String country_code="";
    			    	 if(brndspin.getSelectedItem().toString().equals("ALL"))
    			    	 {
    			    		 country_code="all";
    			    	 }
    			    	 else if(brndspin.getSelectedItem().toString().equals("INDIA"))
    			    	 {
    			    		 country_code="in";
    			    	 }
    			    	 else if(brndspin.getSelectedItem().toString().equals("USA"))
    			    	 {
    			    		 country_code="us";
    			    	 }
    			    	 else if(brndspin.getSelectedItem().toString().equals("EUROPE"))
    			    	 {
    			    		 country_code="eu";
    			    	 }
    			    	 else if(brndspin.getSelectedItem().toString().equals("CANADA"))
    			    	 {
    			    		 country_code="can";
    			    	 }
    			    
    			    	 // This tab passes "False","False" and true; the generic tab passes
    			    	 // "True","False",false and the mixture tab "False","True",true.
    			    	 ArrayList<BrandDetails_RowItem> formList=new BrandJsonAdapter(getContext()).fetchbrandsbydruglist(branddrugid, country_code,"False","False", true);
    			    	 // Overwrites the flags on every row so each is marked prescribed only,
    			    	 // with showicon off, whatever the fetch returned.
    			    	 for(int f=0;f<formList.size();f++)
    			    	 {
    			    		 formList.get(f).prescribe =true;
    			    		 formList.get(f).generic =false;
    			    		 formList.get(f).mixture =false;
    			    		 formList.get(f).showicon =false;
    			    	 }
    			     // Sorts by name with String.compareTo, which is case-sensitive: "Zyrtec"
    			     // sorts before "aspirin" because uppercase letters come first.
    			     Collections.sort(formList, new CustomComparator());
    		    	 // A final reference is needed so the anonymous UI Runnable can capture the
    		    	 // list.
    		    	 final ArrayList<BrandDetails_RowItem> rowItems = formList;     	             
    		
    		
    	      		    
    		    	 // Only exceptions thrown while posting are caught. For example, if the
    		    	 // fragment was detached and getActivity() returns null, the exception is
    		    	 // ignored and nothing is shown. Exceptions inside the posted Runnable are not
    		    	 // caught here.
    		    	 try{
    		    		 getActivity().runOnUiThread(new Runnable(){
    			              public void run() {
    		    			 
    		    			 final Brand_Names_adapter adapater;
    		    			 adapater = new Brand_Names_adapter(getContext(),rowItems);
    		    			 listView1.setAdapter(adapater);
			    		    	// Called after setAdapter because QuickScroll is given the same
			    		    	// adapter the list uses.
			    		    	quickscroll.init(3,listView1, adapater, 1);
			    		    		
			    		    	quickscroll.setFixedSize(1);
			    		    	    
			    		    	quickscroll
			    		    	    .setPadding(
			    		    	            0,                   
			    		    	            0,
			    		    	            0
			    		    	           , 0);
			    		    
			    		    	quickscroll.setTextSize(TypedValue.COMPLEX_UNIT_DIP,48);
    			    		    	progressspinner.setVisibility(View.GONE);
    			 		    	    progressBar.setVisibility(View.GONE);
    			 		    	    listdata.setVisibility(View.VISIBLE);
    			 		    	    // An empty result shows the no-brands message and hides the
    			 		    	    // list again, undoing the VISIBLE set just above.
    			 		    	    if(rowItems.size()==0)
    			 		    	    {
    			 		    	    	txt_nobrands.setText("No prescribed brands are available for this drug.");
    			 		    	    	nobrands.setVisibility(View.VISIBLE);
    			 		    	    	listdata.setVisibility(View.GONE);
    			 		    	    }
    			 		    		// Writes into the shared title array, for example 12 rows
    			 		    		// gives "Prescribed (12)", and redraws the tab strip with it.
    			 		    		sTITLES[0]="Prescribed ("+rowItems.size()+")";
    			 		    		((com.astuetz.PagerSlidingTabStrip) getActivity().findViewById(R.id.tabs)).notifyDataSetChanged();
    			    		    	
    		    		 
    			              }
    			         });
    		    	 }catch (Exception e) {
    		         }
    		     }
    		 }).start();
    		     	    
    	    
    	    // Attached right away, before data arrives. It reads the values from the tapped row's
    	    // own TextViews, so it depends on the row layout filling title, drugid, brandcountry
    	    // and title_manf.
    	    listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
    			public void onItemClick(AdapterView<?> parent, View view,
    					int position, long id) {
    						    				
    						TextView title = (TextView) view.findViewById(R.id.title);
    				    	
    	    	
    			    	TextView drugid = (TextView) view.findViewById(R.id.drugid);
    			    	
    			    	TextView country = (TextView) view.findViewById(R.id.brandcountry);
    			    	
    			    	TextView manufacturer = (TextView) view.findViewById(R.id.title_manf);

    			    
    			    	// Opens, writes and closes the recent-items database on the UI thread for
    			    	// each tap; prescribed entries are recorded with mixture "False".
    			    	RecentDBAdapter mDbhelper = new RecentDBAdapter(view.getContext());
    					mDbhelper.Open();
    					mDbhelper.insertBrand(title.getText().toString(),drugid.getText().toString(),country.getText().toString(),manufacturer.getText().toString(),"False" );
    					mDbhelper.close();
    			    			       
    			    	final Intent goToIntent = new Intent(view.getContext(),Brand_Details.class);
    			      	// The brand id sent to Brand_Details is the text of the row's drugid view.
    			      	goToIntent.putExtra("brand_id", drugid.getText().toString());
    			    	goToIntent.putExtra("brand_name", title.getText().toString());
    			    	goToIntent.putExtra("brand_manuf", manufacturer.getText().toString());
    			    	goToIntent.putExtra("brand_country", country.getText().toString());
    			    	goToIntent.putExtra("brand_mixture", "False");
    			
    			    	startActivity(goToIntent);
    			
    					
    		        }
    		        
    		      });
        }
    	
    	//generic brand list
    	else if(position==1)
    	{
    		 // Same flow as the prescribed tab; only the flags, message and title slot below
    		 // differ.
    		 v = inflater.inflate(R.layout.drug_a_z_brand, container, false);
    		 final ListView listView1 = (ListView) v.findViewById(R.id.art_list);
    		 final QuickScroll quickscroll = (QuickScroll) v.findViewById(R.id.quickscroll);
    		 final TextView brandCountView = (TextView) v.findViewById(R.id.brandcount);
    		 final  RelativeLayout progressspinner = (RelativeLayout)v.findViewById(R.id.progressspinner);
    		 final RelativeLayout listdata = (RelativeLayout)v.findViewById(R.id.listdata);
    		 final ProgressBar progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
    		 final TextView txt_nobrands = (TextView)v.findViewById(R.id.txt_nobrands);
    		 final RelativeLayout nobrands = (RelativeLayout)v.findViewById(R.id.nobrands);
    		 progressspinner.setVisibility(View.VISIBLE);
    		 progressBar.setVisibility(View.VISIBLE);
    		 listdata.setVisibility(View.GONE);
    		 new Thread(new Runnable(){
    		     public void run(){
    		    	 
    		    	 String country_code="";
    			    	 if(brndspin.getSelectedItem().toString().equals("ALL"))
    			    	 {
    			    		 country_code="all";
    			    	 }
    			    	 else if(brndspin.getSelectedItem().toString().equals("INDIA"))
    			    	 {
    			    		 country_code="in";
    			    	 }
    			    	 else if(brndspin.getSelectedItem().toString().equals("USA"))
    			    	 {
    			    		 country_code="us";
    			    	 }
    			    	 else if(brndspin.getSelectedItem().toString().equals("EUROPE"))
    			    	 {
    			    		 country_code="eu";
    			    	 }
    			    	 else if(brndspin.getSelectedItem().toString().equals("CANADA"))
    			    	 {
    			    		 country_code="can";
    			    	 }
    			    	    	            	   			    	
    			    	 // Generic fetch: "True","False" with the boolean false, unlike the other
    			    	 // two tabs.
    			    	 ArrayList<BrandDetails_RowItem> formList=new BrandJsonAdapter(getContext()).fetchbrandsbydruglist(branddrugid, country_code,"True","False", false);
    			    	 for(int f=0;f<formList.size();f++)
    			    	 {
    			    		 // Every row is marked generic only, with showicon off.
    			    		 formList.get(f).prescribe =false;
    			    		 formList.get(f).generic =true;
    			    		 formList.get(f).mixture =false;
    			    		 formList.get(f).showicon =false;
    			    	 }
    			     Collections.sort(formList, new CustomComparator());
    		    	 final ArrayList<BrandDetails_RowItem> rowItems = formList;     	             
    		
    		    	 try{
    		    		 getActivity().runOnUiThread(new Runnable(){
    			              public void run() {
    		    			 
    		    			 final Brand_Names_adapter adapater;
    		    			 adapater = new Brand_Names_adapter(getContext(),rowItems);
    		    			 listView1.setAdapter(adapater);
			    		    	quickscroll.init(3,listView1, adapater, 1);
			    		    		
			    		    	quickscroll.setFixedSize(1);
			    		    	    
			    		    	quickscroll
			    		    	    .setPadding(
			    		    	            0,                   
			    		    	            0,
			    		    	            0
			    		    	           , 0);
			    		    
			    		    	quickscroll.setTextSize(TypedValue.COMPLEX_UNIT_DIP,48);
			    		    	progressspinner.setVisibility(View.GONE);
				 		    	    progressBar.setVisibility(View.GONE);
				 		    	    listdata.setVisibility(View.VISIBLE);
				 		    	   if(rowItems.size()==0)
				 		    	    {
				 		    	    	txt_nobrands.setText("No generic brands are available for this drug.");
				 		    	    	nobrands.setVisibility(View.VISIBLE);
				 		    	    	listdata.setVisibility(View.GONE);
				 		    	    }
			    		    		// Fills title slot 1, e.g. an empty result gives "Generic
			    		    		// (0)".
			    		    		sTITLES[1]="Generic ("+rowItems.size()+")";
			    		    		((com.astuetz.PagerSlidingTabStrip) getActivity().findViewById(R.id.tabs)).notifyDataSetChanged();
    		    		 
    			              }
    			         });
    		    	 }catch (Exception e) {
    		         }
    		     }
    		 }).start();
    		     	    
    	    
    	    listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
    			public void onItemClick(AdapterView<?> parent, View view,
    					int position, long id) {
    						    				
    						TextView title = (TextView) view.findViewById(R.id.title);
    				    	
    	    	
    			    	TextView drugid = (TextView) view.findViewById(R.id.drugid);
    			    	
    			    	TextView country = (TextView) view.findViewById(R.id.brandcountry);
    			    	
    			    	TextView manufacturer = (TextView) view.findViewById(R.id.title_manf);

    			    	// Unlike the other tabs, the mixture value comes from the row's txtmix
    			    	// view instead of a fixed string, and it is passed to both the recent
    			    	// entry and the intent.
    			    	TextView mixture = (TextView) view.findViewById(R.id.txtmix);
    			    	
    			    	RecentDBAdapter mDbhelper = new RecentDBAdapter(view.getContext());
    					mDbhelper.Open();
    					mDbhelper.insertBrand(title.getText().toString(),drugid.getText().toString(),country.getText().toString(),manufacturer.getText().toString(),mixture.getText().toString());
    					mDbhelper.close();
    			    			       
    			    	final Intent goToIntent = new Intent(view.getContext(),Brand_Details.class);
    			      	goToIntent.putExtra("brand_id", drugid.getText().toString());
    			    	goToIntent.putExtra("brand_name", title.getText().toString());
    			    	goToIntent.putExtra("brand_manuf", manufacturer.getText().toString());
    			    	goToIntent.putExtra("brand_country", country.getText().toString());
    			    	goToIntent.putExtra("brand_mixture", mixture.getText().toString());
    			
    			    	startActivity(goToIntent);
    			
    					
    		        }
    		        
    		      });
    	
    	}
    	
    	
  //Mixture brand list
    	else if(position==2)
    	{
    		 v = inflater.inflate(R.layout.drug_a_z_brand, container, false);
    		 final ListView listView1 = (ListView) v.findViewById(R.id.art_list);
    		 final QuickScroll quickscroll = (QuickScroll) v.findViewById(R.id.quickscroll);
    		 final TextView brandCountView = (TextView) v.findViewById(R.id.brandcount);
    		 final  RelativeLayout progressspinner = (RelativeLayout)v.findViewById(R.id.progressspinner);
    		 final RelativeLayout listdata = (RelativeLayout)v.findViewById(R.id.listdata);
    		 final ProgressBar progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
    		 final TextView txt_nobrands = (TextView)v.findViewById(R.id.txt_nobrands);
    		 final RelativeLayout nobrands = (RelativeLayout)v.findViewById(R.id.nobrands);
    		 progressspinner.setVisibility(View.VISIBLE);
    		 progressBar.setVisibility(View.VISIBLE);
    		 listdata.setVisibility(View.GONE);
    		 new Thread(new Runnable(){
    		     public void run(){
    		    	 
    		    	 String country_code="";
    			    	 if(brndspin.getSelectedItem().toString().equals("ALL"))
    			    	 {
    			    		 country_code="all";
    			    	 }
    			    	 else if(brndspin.getSelectedItem().toString().equals("INDIA"))
    			    	 {
    			    		 country_code="in";
    			    	 }
    			    	 else if(brndspin.getSelectedItem().toString().equals("USA"))
    			    	 {
    			    		 country_code="us";
    			    	 }
    			    	 else if(brndspin.getSelectedItem().toString().equals("EUROPE"))
    			    	 {
    			    		 country_code="eu";
    			    	 }
    			    	 else if(brndspin.getSelectedItem().toString().equals("CANADA"))
    			    	 {
    			    		 country_code="can";
    			    	 }
    			    	    	            	   			    	
    			    	 // Mixture fetch: "False","True" with the boolean true.
    			    	 ArrayList<BrandDetails_RowItem> formList=new BrandJsonAdapter(getContext()).fetchbrandsbydruglist(branddrugid, country_code,"False","True", true);
    			    	 for(int f=0;f<formList.size();f++)
    			    	 {
    			    		 // Every row is marked mixture only, with showicon off.
    			    		 formList.get(f).prescribe =false;
    			    		 formList.get(f).generic =false;
    			    		 formList.get(f).mixture =true;
    			    		 formList.get(f).showicon =false;
    			    	 }
    			     Collections.sort(formList, new CustomComparator());
    		    	 final ArrayList<BrandDetails_RowItem> rowItems = formList;     	             
    		
    		    	 try{
    		    		 getActivity().runOnUiThread(new Runnable(){
    			              public void run() {
    		    			 
    		    			 final Brand_Names_adapter adapater;
    		    			 adapater = new Brand_Names_adapter(getContext(),rowItems);
    		    			 listView1.setAdapter(adapater);
			    		    	quickscroll.init(3,listView1, adapater, 1);
			    		    	quickscroll.setFixedSize(1);
			    		    	    
			    		    	quickscroll
			    		    	    .setPadding(
			    		    	            0,                   
			    		    	            0,
			    		    	            0
			    		    	           , 0);
			    		    
			    		    	quickscroll.setTextSize(TypedValue.COMPLEX_UNIT_DIP,48);
			    		    	progressspinner.setVisibility(View.GONE);
				 		    	    progressBar.setVisibility(View.GONE);
				 		    	    listdata.setVisibility(View.VISIBLE);
				 		    	   if(rowItems.size()==0)
				 		    	    {
				 		    	    	txt_nobrands.setText("No mixture brands are available for this drug.");
				 		    	    	nobrands.setVisibility(View.VISIBLE);
				 		    	    	listdata.setVisibility(View.GONE);
				 		    	    }
			    		    		// Fills title slot 2; the shared array must have at least
			    		    		// three entries.
			    		    		sTITLES[2]="Mixture ("+rowItems.size()+")";
			    		    		((com.astuetz.PagerSlidingTabStrip) getActivity().findViewById(R.id.tabs)).notifyDataSetChanged();
    		    		 
    			              }
    			         });
    		    	 }catch (Exception e) {
    		         }
    		     }
    		 }).start();
    		     	    
    	    
    	    listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
    			public void onItemClick(AdapterView<?> parent, View view,
    					int position, long id) {
    						    				
    						TextView title = (TextView) view.findViewById(R.id.title);
    				    	
    	    	
    			    	TextView drugid = (TextView) view.findViewById(R.id.drugid);
    			    	
    			    	TextView country = (TextView) view.findViewById(R.id.brandcountry);
    			    	
    			    	TextView manufacturer = (TextView) view.findViewById(R.id.title_manf);

    			    	
    			    	RecentDBAdapter mDbhelper = new RecentDBAdapter(view.getContext());
    					mDbhelper.Open();
    					// Mixture taps are always recorded with "True", matching the extra sent to
    					// Brand_Details.
    					mDbhelper.insertBrand(title.getText().toString(),drugid.getText().toString(),country.getText().toString(),manufacturer.getText().toString(),"True" );
    					mDbhelper.close();
    			    			       
    			    	final Intent goToIntent = new Intent(view.getContext(),Brand_Details.class);
    			      	goToIntent.putExtra("brand_id", drugid.getText().toString());
    			    	goToIntent.putExtra("brand_name", title.getText().toString());
    			    	goToIntent.putExtra("brand_manuf", manufacturer.getText().toString());
    			    	goToIntent.putExtra("brand_country", country.getText().toString());
    			    	goToIntent.putExtra("brand_mixture", "True");
    			
    			    	startActivity(goToIntent);
    			
    					
    		        }
    		        
    		      });
    	
    	}
 else
    	{
    	 	// Positions other than 0 to 2 get an empty layout with no loading and no click
    	 	// handling.
    	 	v = inflater.inflate(R.layout.blank, container, false);
    	}
       
	loaded_first = true;
       return v;
    } 
   
    
    /**
     * Orders rows by brand name; a row with a null name throws a NullPointerException during the
     * sort.
     */
    public class CustomComparator implements Comparator<BrandDetails_RowItem> {
  	    @Override
  	    public int compare(BrandDetails_RowItem o1, BrandDetails_RowItem o2) {
  	          return o1.getBrandName().compareTo(o2.getBrandName());
  	    }
  	}
    
    /**
     * Picks the asset file from the country code, ignoring case, so "US" gives "us_brand.txt". Any
     * other code, including "all", leaves the file name empty. Returns null when the open or read
     * throws IOException.
     */
    public String loadJSONFromAsset(String brand_country) {
    	String json=null;
    	String filename ="";
    	if(brand_country.toLowerCase().equals("in"))
    	{
    		filename ="in_brand.txt";
    	}
    	else if(brand_country.toLowerCase().equals("us"))
    	{
    		filename ="us_brand.txt";
    	}
    	else if(brand_country.toLowerCase().equals("eu"))
    	{
    		filename ="eu_brand.txt";
    	}
    	else if(brand_country.toLowerCase().equals("can"))
    	{
    		filename ="can_brand.txt";
    	}
    	
    	
    	    try {
    	        InputStream is = getActivity().getAssets().open(filename);
    	        // The buffer is sized from available(), and a single read call is used to fill it.
    	        int size = is.available();
    	        byte[] buffer = new byte[size];
    	        is.read(buffer);
    	        is.close();
    	        // The bytes are decoded as UTF-8 into one string.
    	        json = new String(buffer, "UTF-8");
    	    } catch (IOException ex) {
    	        ex.printStackTrace();
    	        return null;
    	    }
    	   return json;
    	}
    
    
  
    /**
     * Reports every menu item as handled without acting on any of them.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
     
                return true;     	
    }
}
