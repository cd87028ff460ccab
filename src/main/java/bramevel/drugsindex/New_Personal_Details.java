/*
 * Loads the saved profile row and picture into the form when the screen opens, lets the user pick
 * a new picture, and on Save sends the trimmed fields to the profile endpoint through an anonymous
 * ServerCall subclass. Between the click and the server's reply, the values wait in the
 * first…speciality fields and the picked picture waits in image_data. Only a reply whose Success
 * is true rewrites the ProfileDBAdapter row, plus the ProfileImageDBAdapter picture when one was
 * picked. Each adapter is opened, used and closed within the single step that needs it.
 */
package bramevel.drugsindex;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.io.ByteArrayOutputStream;
import java.net.URLEncoder;

import org.w3c.dom.Element;

/**
 * Edits the stored profile: first and last name, country, profession, speciality and the
 * picture. HomeFragment's completeness dialog opens it with "percentage", MyAccount without it.
 * A picked picture is resolved to its file through RealPathUtil, shrunk and kept in
 * ProfileImageDBAdapter when the details are saved.
 */
public class New_Personal_Details extends AppCompatActivity {

    /**
     * saveDetails appends the email, name, country, profession and speciality query parameters to
     * this base address.
     */
    String UpdateProfileURL = "https://app.example/android_apps/Vaccine_Reminder/Update_User_Profile.aspx";
    /**
     * Request code passed to startActivityForResult; onActivityResult ignores results carrying any
     * other code.
     */
    static final int PICK_IMAGE = 1;
    /**
     * Longest side of the stored picture, in pixels.
     */
    static final int IMAGE_SIZE = 300;

    ImageView picture;
    EditText edtFirst, edtLast, edtCountry, edtProfession, edtSpeciality;
    /**
     * JPEG bytes of the picked picture; null until a pick decodes successfully, and only a
     * non-null value replaces the stored picture on save.
     */
    byte[] image_data = null;
    /**
     * Taken from the profile row; it stays empty when no row exists, and the empty value is still
     * sent as the email parameter.
     */
    String email = "";
    /**
     * Set at the Save click and read again in the server reply handler, so the local row gets
     * exactly the values that were sent.
     */
    String first = "", last = "", country = "", profession = "", speciality = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_personal_details);

        // Reports one screen view per activity creation, not per return to the screen.
        Tracker mTracker = ((AppAnaylitics) getApplication()).getTracker(AppAnaylitics.TrackerName.APP_TRACKER);
        mTracker.setScreenName("Personal Details");
        mTracker.send(new HitBuilders.AppViewBuilder().build());
        // The status bar is coloured only on releases after KitKat; older ones keep the theme's
        // bar.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.status_bar));
        }
        getSupportActionBar().setTitle(getResources().getString(R.string.acc_personal_details));

        TextView txtPercentage = (TextView) findViewById(R.id.txtDetailsPercentage);
        // Only the completeness dialog supplies this extra; without it the percentage line is
        // hidden, not left blank.
        String percentage = getIntent().getStringExtra("percentage");
        if (percentage != null) {
            txtPercentage.setText(getResources().getString(R.string.acc_percent_complete, percentage));
        } else {
            txtPercentage.setVisibility(View.GONE);
        }

        picture = (ImageView) findViewById(R.id.imgDetailsPicture);
        // Default image shown when no picture row exists or its blob is null.
        picture.setImageResource(R.drawable.profile);
        edtFirst = (EditText) findViewById(R.id.edtFirstName);
        edtLast = (EditText) findViewById(R.id.edtLastName);
        edtCountry = (EditText) findViewById(R.id.edtDetailsCountry);
        edtProfession = (EditText) findViewById(R.id.edtProfession);
        edtSpeciality = (EditText) findViewById(R.id.edtSpeciality);

        ProfileDBAdapter mProfileDbHelper = new ProfileDBAdapter(this);
        mProfileDbHelper.Open();
        // fetchallProfileDetails has already moved this cursor to its first row; the moveToFirst
        // below repeats that before the columns are read.
        Cursor c = mProfileDbHelper.fetchallProfileDetails();
        // With no profile row, every field stays empty and email stays "", so a later save sends
        // an empty email.
        if (c != null && c.getCount() != 0) {
            c.moveToFirst();
            email = c.getString(c.getColumnIndex("email"));
            edtFirst.setText(c.getString(c.getColumnIndex("first_name")));
            edtLast.setText(c.getString(c.getColumnIndex("last_name")));
            edtCountry.setText(c.getString(c.getColumnIndex("country")));
            edtProfession.setText(c.getString(c.getColumnIndex("profession")));
            edtSpeciality.setText(c.getString(c.getColumnIndex("speciality")));
        }
        if (c != null) {
            c.close();
        }
        mProfileDbHelper.close();

        ProfileImageDBAdapter dbimgmanager = new ProfileImageDBAdapter(this);
        dbimgmanager.Open();
        // This cursor comes from a plain query with no current row, so moveToFirst below is
        // required before getBlob.
        Cursor Imgcursor = dbimgmanager.fetchallProfileDetails();
        if (Imgcursor != null && Imgcursor.getCount() != 0) {
            Imgcursor.moveToFirst();
            byte[] prof_image = Imgcursor.getBlob(Imgcursor.getColumnIndex("image_data"));
            if (prof_image != null) {
                picture.setImageBitmap(BitmapFactory.decodeByteArray(prof_image, 0, prof_image.length));
            }
        }
        if (Imgcursor != null) {
            Imgcursor.close();
        }
        dbimgmanager.close();

        TextView change = (TextView) findViewById(R.id.txtChangePicture);
        change.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Any content provider that serves images can answer; the result comes back
                // through onActivityResult with PICK_IMAGE.
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(intent, PICK_IMAGE);
            }
        });

        Button save = (Button) findViewById(R.id.btnDetailsSave);
        save.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                first = edtFirst.getText().toString().trim();
                last = edtLast.getText().toString().trim();
                country = edtCountry.getText().toString().trim();
                profession = edtProfession.getText().toString().trim();
                speciality = edtSpeciality.getText().toString().trim();
                // Only the first name is required; last name, country, profession and speciality
                // may be saved empty.
                if (first.length() == 0) {
                    Toast.makeText(New_Personal_Details.this, getResources().getString(R.string.acc_fill_all_fields), Toast.LENGTH_SHORT).show();
                    return;
                }
                // No request is started offline; the typed values stay in the form.
                if (isNetworkAvailable() == true) {
                    saveDetails();
                } else {
                    Toast.makeText(New_Personal_Details.this, getResources().getString(R.string.No_internet_connection), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * The picked image's Uri becomes a file path through RealPathUtil's method for this API level;
     * the file is decoded at a reduced size and kept as JPEG bytes until Save.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks, other request codes and results without a Uri leave image_data and the
        // shown picture unchanged.
        if (requestCode != PICK_IMAGE || resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        Uri uri = data.getData();
        try {
            String realPath;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                realPath = RealPathUtil.getRealPathFromURI_BelowAPI11(this, uri);
            } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                realPath = RealPathUtil.getRealPathFromURI_API11to18(this, uri);
            } else {
                realPath = RealPathUtil.getRealPathFromURI_API19(this, uri);
            }
            Log.d("profile_image_path", String.valueOf(realPath));

            BitmapFactory.Options bounds = new BitmapFactory.Options();
            // The first decode reads only the dimensions into outWidth and outHeight, so the full
            // bitmap is never loaded just to measure it.
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(realPath, bounds);
            BitmapFactory.Options imgoptions = new BitmapFactory.Options();
            imgoptions.inSampleSize = 1;
            // The sample size doubles while the halved longest side still reaches IMAGE_SIZE. For
            // example, a 4000×3000 image goes 1→2→4→8, then stops because 4000/16 = 250 < 300, so
            // it decodes to about 500×375. A source whose longest side is under 600 keeps sample
            // size 1.
            while (Math.max(bounds.outWidth, bounds.outHeight) / (imgoptions.inSampleSize * 2) >= IMAGE_SIZE) {
                imgoptions.inSampleSize *= 2;
            }
            // If the path does not decode, this returns null and compress throws. The catch below
            // then logs it, and image_data keeps its earlier value.
            Bitmap bitmap = BitmapFactory.decodeFile(realPath, imgoptions);
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // Quality 90 JPEG; these bytes, not the bitmap, are what saveDetails stores.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream);
            image_data = stream.toByteArray();
            picture.setImageBitmap(bitmap);
        } catch (Exception e) {
            Log.d("profile_image", String.valueOf(e.getMessage()));
        }
    }

    /**
     * Update_User_Profile.aspx answers UpdateProfile{Success, Message}; on success the stored
     * profile row is rewritten with the new values and a picked picture replaces the stored one.
     */
    private void saveDetails() {
        // Joins the two names with a space and trims the result, so first "Anna" with an empty
        // last name gives "Anna" rather than "Anna ".
        final String username = (first + " " + last).trim();
        new ServerCall(New_Personal_Details.this, getResources().getString(R.string.acc_personal_details)) {
            Runnable read(XMLParser parser, Element e) {
                // Success is trimmed and compared case-insensitively with "true"; any other value
                // shows the server's Message and writes nothing locally.
                if (!parser.getValue(e, "Success").trim().toLowerCase().equals("true")) {
                    return message(parser.getValue(e, "Message"));
                }
                ProfileDBAdapter mProfileDbHelper = new ProfileDBAdapter(New_Personal_Details.this);
                mProfileDbHelper.Open();
                mProfileDbHelper.updatePersonalDetails(username, first, last, country, profession, speciality);
                mProfileDbHelper.close();
                // Without a new pick, the stored picture is left alone. With one, deleting before
                // inserting keeps the table at a single picture row.
                if (image_data != null) {
                    ProfileImageDBAdapter dbimgmanager = new ProfileImageDBAdapter(New_Personal_Details.this);
                    dbimgmanager.Open();
                    dbimgmanager.deleteAllImages();
                    dbimgmanager.insertImage(image_data);
                    dbimgmanager.close();
                }
                // The returned Runnable does the toast and finish; the database writes above
                // happen before it is returned.
                return new Runnable() {
                    public void run() {
                        Toast.makeText(New_Personal_Details.this, getResources().getString(R.string.acc_details_saved), Toast.LENGTH_SHORT).show();
                        finish();
                    }
                };
            }
        }.start(getResources().getString(R.string.acc_saving), UpdateProfileURL + "?email=" + URLEncoder.encode(email)
                + "&name=" + URLEncoder.encode(username) + "&country=" + URLEncoder.encode(country)
                + "&profession=" + URLEncoder.encode(profession) + "&speciality=" + URLEncoder.encode(speciality), "UpdateProfile");
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // A non-null active network is enough; its connected state is not checked.
        return activeNetworkInfo != null;
    }
}
