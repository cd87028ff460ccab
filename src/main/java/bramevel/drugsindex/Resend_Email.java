/*
 * Shows the resend-email screen under the Forgot_Password title and lets the user go back to
 * EnterEmailScreen. onCreate reads email, UserTitle and UserName from the launching intent; the
 * button passes them back with from set to resendemail, while the back key opens EnterEmailScreen
 * with no extras.
 */
package bramevel.drugsindex;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

public class Resend_Email extends AppCompatActivity {

    String email = "";
    String UserTitle = "";
    String UserName = "";
    View rootView;
    Toolbar toolbar;
    FrameLayout content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.resend__email);
        ActionBar actionBar = getSupportActionBar();
        // getSupportActionBar is null when the theme supplies no action bar, so this screen needs
        // a theme that has one.
        actionBar.setTitle(getResources().getString(R.string.Forgot_Password));

        // Status bar colouring applies from API 21 up; older devices keep the default bar.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
// clear FLAG_TRANSLUCENT_STATUS flag:
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
// finally change the color
            window.setStatusBarColor(getResources().getColor(R.color.status_bar));

        }

        // The launching intent must carry extras, since getExtras returns null otherwise and the
        // reads below would throw.
        Bundle extras = getIntent().getExtras();
        email = extras.getString("email");
        UserTitle = extras.getString("UserTitle");
        UserName = extras.getString("UserName");

        Button refer = (Button) findViewById(R.id.backtologin);
        refer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // from tells EnterEmailScreen where it was opened from; the three user values are
                // passed back unchanged.
                Bundle extras = new Bundle();
                extras.putString("from", "resendemail");
                extras.putString("email", email);
                extras.putString("UserTitle", UserTitle);
                extras.putString("UserName", UserName);
                Intent found = new Intent(Resend_Email.this, EnterEmailScreen.class);
                found.putExtras(extras);
                startActivity(found);
            }
        });


    }

    /**
     * super.onBackPressed is not called, so this activity is not finished and stays under the new
     * EnterEmailScreen.
     */
    @Override
    public void onBackPressed() {
        Log.d("back_screen", "dfdfd");

        Intent found = new Intent(this, EnterEmailScreen.class);
        startActivity(found);
    }
}
