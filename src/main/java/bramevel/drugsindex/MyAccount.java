/*
 * onCreate records the screen view, colours the status bar, sets the title and wires the Edit and
 * Log out buttons. The profile fields and the picture are filled in onResume from the profile
 * store and the profile-image store. logOut clears each store in turn before starting
 * StartupScreen as a new task, so no earlier screen stays under it.
 */
package bramevel.drugsindex;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

/**
 * The stored profile: picture, name, email, mobile, country, profession and speciality. Edit
 * opens New_Personal_Details; Log out empties the login, login-details, skip, profile and picture
 * stores, so the next launch of splash finds nothing and shows StartupScreen.
 */
public class MyAccount extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_account);

        // One screen-view hit is sent per creation, not per resume.
        Tracker mTracker = ((AppAnaylitics) getApplication()).getTracker(AppAnaylitics.TrackerName.APP_TRACKER);
        mTracker.setScreenName("My Account");
        mTracker.send(new HitBuilders.AppViewBuilder().build());
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.status_bar));
        }
        getSupportActionBar().setTitle(getResources().getString(R.string.acc_my_account));

        Button edit = (Button) findViewById(R.id.btnAccountEdit);
        edit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // This screen is not finished, so returning from the edit screen resumes it here.
                startActivity(new Intent(MyAccount.this, New_Personal_Details.class));
            }
        });

        Button logout = (Button) findViewById(R.id.btnAccountLogout);
        logout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Logging out needs the Yes button. No has a null listener, so it only dismisses
                // the dialog.
                new AlertDialog.Builder(MyAccount.this).setTitle(getResources().getString(R.string.acc_log_out))
                        .setMessage(getResources().getString(R.string.acc_log_out_confirm))
                        .setPositiveButton(R.string.Yes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                logOut();
                            }
                        })
                        .setNegativeButton(R.string.No, null).show();
            }
        });
    }

    /**
     * Read again on every resume, so edits made in New_Personal_Details show on return.
     */
    @Override
    protected void onResume() {
        super.onResume();
        TextView name = (TextView) findViewById(R.id.txtAccountName);
        TextView email = (TextView) findViewById(R.id.txtAccountEmail);
        TextView mobile = (TextView) findViewById(R.id.txtAccountMobile);
        TextView country = (TextView) findViewById(R.id.txtAccountCountry);
        TextView profession = (TextView) findViewById(R.id.txtAccountProfession);
        TextView speciality = (TextView) findViewById(R.id.txtAccountSpeciality);

        ProfileDBAdapter mProfileDbHelper = new ProfileDBAdapter(this);
        mProfileDbHelper.Open();
        Cursor c = mProfileDbHelper.fetchallProfileDetails();
        // Only the first profile row is shown. With no row, the fields keep the text from the
        // layout.
        if (c != null && c.getCount() != 0) {
            c.moveToFirst();
            name.setText(c.getString(c.getColumnIndex("username")));
            email.setText(c.getString(c.getColumnIndex("email")));
            // The number is built as "+", country code, "-" and number. For example, code 91 and
            // number 98765 give "+91-98765".
            mobile.setText("+" + c.getString(c.getColumnIndex("country_code")) + "-" + c.getString(c.getColumnIndex("mobno")));
            country.setText(c.getString(c.getColumnIndex("country")));
            profession.setText(c.getString(c.getColumnIndex("profession")));
            speciality.setText(c.getString(c.getColumnIndex("speciality")));
        }
        if (c != null) {
            c.close();
        }
        mProfileDbHelper.close();

        ImageView picture = (ImageView) findViewById(R.id.imgAccountPicture);
        // The default picture is set first. A missing image row or a null blob then leaves it in
        // place instead of an earlier bitmap.
        picture.setImageResource(R.drawable.profile);
        ProfileImageDBAdapter dbimgmanager = new ProfileImageDBAdapter(this);
        dbimgmanager.Open();
        Cursor Imgcursor = dbimgmanager.fetchallProfileDetails();
        if (Imgcursor != null && Imgcursor.getCount() != 0) {
            Imgcursor.moveToFirst();
            byte[] prof_image = Imgcursor.getBlob(Imgcursor.getColumnIndex("image_data"));
            if (prof_image != null) {
                picture.setImageBitmap(
                        BitmapFactory.decodeByteArray(prof_image, 0, prof_image.length));
            }
        }
        if (Imgcursor != null) {
            Imgcursor.close();
        }
        dbimgmanager.close();
    }

    /**
     * All four stores are cleared before the next screen starts. A store left with rows would
     * still count as a signed-in user.
     */
    private void logOut() {
        LoginDBAdapter mDbHelper = new LoginDBAdapter(this);
        mDbHelper.Open();
        mDbHelper.deleteAllLogin();
        mDbHelper.close();

        NewLoginDBAdapter mNewDbHelper = new NewLoginDBAdapter(this);
        mNewDbHelper.Open();
        mNewDbHelper.deleteAllLoginDetails();
        // The skip row goes too, so an earlier skip-until time does not outlast the logout.
        mNewDbHelper.deleteAllSkipDetails();
        mNewDbHelper.close();

        ProfileDBAdapter mProfileDbHelper = new ProfileDBAdapter(this);
        mProfileDbHelper.Open();
        mProfileDbHelper.deleteAllProfile();
        // Professions and educations are cleared along with the profile row.
        mProfileDbHelper.deleteAllProfessions();
        mProfileDbHelper.deleteAllEducations();
        mProfileDbHelper.close();

        ProfileImageDBAdapter dbimgmanager = new ProfileImageDBAdapter(this);
        dbimgmanager.Open();
        dbimgmanager.deleteAllImages();
        dbimgmanager.close();

        Intent intent = new Intent(MyAccount.this, StartupScreen.class);
        // NEW_TASK with CLEAR_TASK removes every activity in the task, so Back cannot return to
        // account screens. finish ends this one as well.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }
}
