/*
 * Launch screen that shows a slider of four captioned image slides and a sign-in button. The
 * button opens the email entry screen only when a network is active. onCreate colors the status
 * bar and the action bar; the action bar background fades between two layered drawables. On older
 * API levels drawableCallback applies those drawables to the action bar. A back press arms a
 * two-second window in which a second press exits the app. RemindTask, run on the UI thread,
 * advances pager through pages 0, 1, 2 and 3 and then wraps to 0.
 */
package bramevel.drugsindex;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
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
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.daimajia.slider.library.Animations.DescriptionAnimation;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.TextSliderView;
import com.daimajia.slider.library.Tricks.ViewPagerEx;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class StartupScreen extends AppCompatActivity implements BaseSliderView.OnSliderClickListener, ViewPagerEx.OnPageChangeListener {

    protected CharSequence mDrawerTitle;
    protected CharSequence mTitle;
    RelativeLayout main,signin;

    ViewPager pager;
    Timer timer;
    /**
     * Starts at 3, but RemindTask's first run sets it to 0 through firststart.
     */
    int page = 3;
    int[] images;

    /**
     * Makes the first RemindTask run jump to page 0 instead of advancing from the current page.
     */
    boolean firststart = true;

    private Drawable oldBackground = null;
    /**
     * Opaque grey in ARGB form. onCreate replaces it with the green used for the new background.
     */
    private int currentColor = 0xFF666666;

    String[] text;
    String from="";



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_startup);

        // The status bar color is set only above KitKat. Older versions keep the default status
        // bar.
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.KITKAT) {

            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.status_bar));
        }

        Log.d("asd_get","please show");

        try {
            // The Google Play services version code is only logged. If the package is missing, the
            // stack trace is printed and startup continues.
            int versionCodeForPackage = getPackageManager().getPackageInfo("com.google.android.gms", 0).versionCode;
            Log.d("asd",""+versionCodeForPackage);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        getSupportActionBar().setTitle(String.valueOf(getResources().getString(R.string.Drugs_Index)));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {


            // The starting background layers a grey color under the actionbar_bottom drawable.
            ColorDrawable colorDrawable = new ColorDrawable(currentColor);
            Drawable bottomDrawable = getResources().getDrawable(R.drawable.actionbar_bottom);
            oldBackground = new LayerDrawable(new Drawable[]{colorDrawable, bottomDrawable});



            // The target background uses the same layering with the green color.
            currentColor = Color.parseColor("#ff869212");
            ColorDrawable colorDrawable1 = new ColorDrawable(currentColor);
            Drawable bottomDrawable1 = getResources().getDrawable(R.drawable.actionbar_bottom);
            LayerDrawable ld1 = new LayerDrawable(new Drawable[]{colorDrawable1, bottomDrawable1});

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                ld1.setCallback(drawableCallback);
            } else {
                getSupportActionBar().setBackgroundDrawable(ld1);
            }



            // Fades from the grey layering to the green one over 20 ms.
            TransitionDrawable td = new TransitionDrawable(new Drawable[]{oldBackground, ld1});
            // below API 17 the action bar background is updated through drawableCallback
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                td.setCallback(drawableCallback);
            } else {
                getSupportActionBar().setBackgroundDrawable(td);
            }

            td.startTransition(20);

            getSupportActionBar().setDisplayShowTitleEnabled(true);

            getSupportActionBar().setDisplayShowTitleEnabled(true);



            // Keeps the green layering as the current background.
            oldBackground = ld1;


        } else {
            // Below Honeycomb, the action bar gets a flat green background with no layering or
            // fade.
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#ff869212")));


        }

        main = (RelativeLayout) findViewById(R.id.themain);
        signin = (RelativeLayout)findViewById(R.id.btn_signin);


        SliderLayout mDemoSlider = (SliderLayout)findViewById(R.id.slider);

        // Keys are captions and values are drawables. A HashMap does not keep insertion order, so
        // the slide order follows key hashing, not the order of the put calls.
        HashMap<String,Integer> file_maps = new HashMap<String, Integer>();
        file_maps.put("Drug Center",R.drawable.slide4);
        file_maps.put("Drug Index",R.drawable.slide3);
        file_maps.put("Drug Interaction",R.drawable.slide2);
        file_maps.put("Drug Center Home",R.drawable.slide1);

        HashMap<String,Integer> file_maps_last = new HashMap<String, Integer>();
        file_maps_last.put("Drug Center Home",R.drawable.slide1);
        file_maps_last.put("Drug Interaction",R.drawable.slide2);
        file_maps_last.put("Drug Index",R.drawable.slide3);
        file_maps_last.put("Drug Center",R.drawable.slide4);



        // Each slide gets its caption, its image scaled with Fit, and this activity as click
        // listener.
        for(String name : file_maps.keySet()){
            TextSliderView textSliderView = new TextSliderView(this);
            textSliderView
                    .description(name)
                    .image(file_maps.get(name))
                    .setScaleType(BaseSliderView.ScaleType.Fit)
                    .setOnSliderClickListener(this);

            // store the slide name as extra information
            textSliderView.bundle(new Bundle());
            textSliderView.getBundle()
                    .putString("extra",name);

            mDemoSlider.addSlider(textSliderView);
        }


        mDemoSlider.setPresetTransformer(SliderLayout.Transformer.Accordion);
        mDemoSlider.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
        mDemoSlider.setCustomAnimation(new DescriptionAnimation());
        mDemoSlider.setDuration(3000);

        mDemoSlider.addOnPageChangeListener(this);





        signin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // Without an active network, a toast is shown and no screen is opened.
                if (isNetworkAvailable() == true)
                {
                    Intent intent = new Intent(StartupScreen.this,
                            EnterEmailScreen.class);
                    startActivity(intent);

                }
                else
                {
                    Toast.makeText(StartupScreen.this,getResources().getString(R.string.No_internet_connection), Toast.LENGTH_SHORT).show();
                }
            }
        });


    }

    private final Handler handler = new Handler();
    /**
     * Lets a drawable that is not attached to a view reach the action bar. Each invalidation
     * resets the background, and animation steps run through handler.
     */
    private Drawable.Callback drawableCallback = new Drawable.Callback() {
        @Override
        public void invalidateDrawable(Drawable who) {
            getSupportActionBar().setBackgroundDrawable(who);
        }

        @Override
        public void scheduleDrawable(Drawable who, Runnable what, long when) {
            // Drawable.Callback passes when as an uptime-based time, which matches
            // Handler.postAtTime.
            handler.postAtTime(what, when);
        }

        @Override
        public void unscheduleDrawable(Drawable who, Runnable what) {
            handler.removeCallbacks(what);
        }
    };

    @Override
    public void onSliderClick(BaseSliderView slider) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }


    /**
     * Treats the network as available whenever getActiveNetworkInfo returns a non-null value.
     */
    private boolean isNetworkAvailable()
    {
        ConnectivityManager connectivityManager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();

        return activeNetworkInfo != null;
    }

    class RemindTask extends TimerTask {

        @Override
        public void run() {

            // As the TimerTask run on a seprate thread from UI thread we have
            // to call runOnUiThread to do work on UI thread.
            runOnUiThread(new Runnable() {

                public void run() {


                    if(firststart)
                    {
                        pager.setCurrentItem(0);
                        page = 0;
                        firststart=false;
                    }
                    else
                    {
                        // Advances from the pager's actual current item, for example 2 to 3 and 3
                        // back to 0. Any other value leaves the page unchanged.
                        page = pager.getCurrentItem();

                        if (page == 0) {
                            pager.setCurrentItem(1);
                            page=1;
                        } else if (page == 1) {
                            pager.setCurrentItem(2);
                            page=2;
                        }
                        else if (page == 2) {
                            pager.setCurrentItem(3);
                            page=3;
                        }
                        else if (page == 3) {
                            pager.setCurrentItem(0);
                            page=0;
                        }
                    }



                }
            });

        }

    }


    /**
     * Set by the first back press and cleared 2000 ms later.
     */
    boolean doubleBackToExitPressedOnce;
    @Override
    public void onBackPressed() {

        if (doubleBackToExitPressedOnce)
        {
            // A second press within the window exits through CloseApp.
            CloseApp.exitApplicationAnRemoveFromRecent(this);
            return;
        }
        this.doubleBackToExitPressedOnce = true;
        Toast.makeText(this, getResources().getString(R.string.Press_Back_again_to_exit), Toast.LENGTH_SHORT).show();

        // After 2000 ms the flag resets, so a later press shows the toast again instead of
        // exiting.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                doubleBackToExitPressedOnce=false;
            }
        }, 2000);
    }



}
