/*
 * Lets the user confirm a phone number by typing a four-digit SMS code into four single-character
 * boxes, or ask for a new code to be sent. The login details arrive as intent extras in onCreate
 * and are kept in string fields. Every screen this activity opens receives them again in the same
 * five keys. Both server calls run on a background thread that fetches and parses an XML reply.
 * Each posts its dialogs and navigation back to the UI thread and shares the myDialog field with
 * it. A confirmed code, or a server reply saying the number is already verified, opens
 * VerificationScreen with Verifymobile_flag set to "true". Verify later, back and the
 * change-number link pass the flags on unchanged.
 */
package bramevel.drugsindex;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.net.URLEncoder;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class Validate_OTP extends AppCompatActivity{
    Toolbar toolbar;
    View rootView;
    /**
     * Progress dialog for the request in flight. Each confirm or resend press replaces it with a
     * new instance. Worker callbacks dismiss whatever instance this field holds at the moment they
     * run on the UI thread.
     */
    ProgressDialog myDialog;
    /**
     * Endpoint for checking a code. The confirm handler appends email and mobcode query
     * parameters. It expects a reply holding a CheckUserMobile element with MobileVerify and
     * Message children.
     */
    String CheckMobileURL="https://app.example/android_apps/Vaccine_Reminder/Check_User_Mobile.aspx";
    /**
     * Endpoint for sending a code by SMS. Only the email parameter is appended. The reply is read
     * for a SendUserSMS element with SMSSend and Message children.
     */
    String SendMobileURL="https://app.example/android_apps/Vaccine_Reminder/Send_User_Mobile.aspx";
    FrameLayout content;
    TextView verify_later;
    private final Handler handler = new Handler();
    private Drawable oldBackground = null;
    private int currentColor = 0xFF666666;

    /**
     * Login details copied from the intent extras in onCreate. Every navigation below passes them
     * on unchanged, except that Verifymobile_flag becomes "true" after a confirmed code.
     */
    String Emailloginnew="";
    String codeloginnew="";
    String mobileloginnew="";
    String verify_mobile_flag="";
    String verify_email_flag="";
    /**
     * Filled on the UI thread when confirm is pressed, then read by the worker thread that builds
     * the check request.
     */
    String mobile_verified_code="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.validate_otp);

        //------------google analytical ---------------------
        Tracker mTracker;
        // The cast only succeeds when the manifest names AppAnaylitics as the application class.
        // One screen-view hit is sent each time onCreate runs, so recreation on rotation sends
        // another.
        AppAnaylitics application = (AppAnaylitics) getApplication();
        mTracker = application.getTracker(AppAnaylitics.TrackerName.APP_TRACKER);
        mTracker.setScreenName("Mobile Code");
        mTracker.enableAdvertisingIdCollection(true);
        mTracker.send(new HitBuilders.AppViewBuilder().build());
        // The status bar colour is set only above KITKAT, so only from API 21 onward, where
        // setStatusBarColor exists. The translucent flag must be cleared and bar-background
        // drawing enabled, or the colour has no effect.
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT){
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.status_bar));
        }

        // Relies on the activity theme supplying an action bar, since getSupportActionBar returns
        // null without one.
        getSupportActionBar().setTitle("Mobile Number Verification");


        // Each box holds one digit of the code. The text watchers below move focus forward when a
        // box gets a character and back when a box is emptied.
        final EditText first = (EditText) findViewById(R.id.first);
        final EditText second = (EditText) findViewById(R.id.second);
        final EditText thired = (EditText) findViewById(R.id.third);
        final EditText fourth = (EditText) findViewById(R.id.four);
        Button confirm = (Button) findViewById(R.id.confirm);
        verify_later=(TextView)findViewById(R.id.verifylater);

        // getExtras returns null when the intent carries no extras. Code, MobilNo and both flags
        // are lowercased at once, so each of those keys must be present or onCreate throws. Email
        // is stored as given.
        Bundle extraData = getIntent().getExtras();
        Emailloginnew=extraData.getString("Email");
        codeloginnew=extraData.getString("Code").toLowerCase();
        mobileloginnew=extraData.getString("MobilNo").toLowerCase();
        verify_mobile_flag=extraData.getString("Verifymobile_flag").toLowerCase();
        verify_email_flag=extraData.getString("Verifyemail_flag").toLowerCase();

        TextView smstag1=(TextView)findViewById(R.id.txtsmstag1);
        TextView smstag2=(TextView)findViewById(R.id.txtsmstag11);
        // Shows the number being verified. For example, code "1" and mobile "5550100" display as
        // "+1-5550100".
        smstag1.setText("+"+codeloginnew+"-"+mobileloginnew);

        // Opens Change_Number_OTP with the same five values. This activity is not finished, so it
        // stays on the back stack beneath that screen.
        smstag2.setOnClickListener(new View.OnClickListener()
        {

            public void onClick(View v) {


                Intent myIntent = new Intent(Validate_OTP.this,Change_Number_OTP.class);
                Bundle extraData = new Bundle();
                extraData.putString("Email",Emailloginnew);
                extraData.putString("Code",codeloginnew);
                extraData.putString("MobilNo",mobileloginnew);
                extraData.putString("Verifymobile_flag",verify_mobile_flag);
                extraData.putString("Verifyemail_flag",verify_email_flag);
                myIntent.putExtras(extraData);
                startActivity(myIntent);
            }
        });

        Button continuenumber = (Button) findViewById(R.id.continuenumber);

        // onTextChanged runs after the edit is applied, so getText already holds the new content.
        // The first box only moves forward, since there is no box before it.
        first.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if(first.getText().toString().length()!=0) {
                    second.requestFocus();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        // Typing into the second box moves focus to the third in onTextChanged. Deleting its digit
        // leaves it empty, so afterTextChanged sends focus back to the first. For example, typing
        // "7" focuses the third box, and backspacing it focuses the first.
        second.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if(second.getText().toString().length()!=0) {
                    thired.requestFocus();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {


                if(second.getText().toString().length()==0) {
                    first.requestFocus();
                }
            }
        });

        // Same pattern one position on: forward to the fourth box on input, back to the second
        // when emptied.
        thired.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if(thired.getText().toString().length()!=0) {
                    fourth.requestFocus();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {


                if(thired.getText().toString().length()==0) {
                    second.requestFocus();
                }
            }
        });

        // The fourth box is last, so only the backward move on emptying has an effect.
        fourth.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if(fourth.getText().toString().length()!=0) {
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {


                if(fourth.getText().toString().length()==0) {
                    thired.requestFocus();
                }
            }
        });

        // Sends the entered code for checking when network is available.
        confirm.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                String get_first=first.getText().toString();
                String get_second=second.getText().toString();
                String get_thired=thired.getText().toString();
                String get_fourth=fourth.getText().toString();

                // Empty boxes add nothing and the length is not checked. Boxes holding "1", "2",
                // "" and "4" send the three-character code "124".
                mobile_verified_code=get_first.concat(get_second).concat(get_thired).concat(get_fourth);


                // When this check fails, no request is made and only a toast is shown.
                if (isNetworkAvailable() == true) {
                    // setCancelable(false) blocks back and outside taps, but the Cancel button
                    // still dismisses the dialog. Dismissing does not stop the worker thread,
                    // whose result is still shown when it arrives.
                    myDialog = new ProgressDialog(Validate_OTP.this);
                    myDialog.setMessage("Please Wait. Checking your mobile verification...");
                    myDialog.setCancelable(false);

                    myDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                dialog.dismiss();
                            } catch (Exception ex) {
                            }
                        }
                    });

                    myDialog.show();

                    // Android forbids network access on the main thread, so the request runs on a
                    // new thread. Every dialog and navigation step is posted back through
                    // runOnUiThread.
                    new Thread(new Runnable() {
                        public void run() {
                            try {

                                XMLParser parser = new XMLParser();
                                Log.d("CheckMobileURL",String.valueOf(CheckMobileURL));
                                String xml = parser.getXmlFromUrl(CheckMobileURL + "?email=" + URLEncoder.encode(Emailloginnew) + "&mobcode=" + URLEncoder.encode(mobile_verified_code)); // getting XML from URL
                                Document doc = parser.getDomElement(xml); // getting DOM element

                                // Only the first CheckUserMobile element is read. A reply without
                                // one falls through to the generic error branch.
                                NodeList global_nl1 = doc.getElementsByTagName("CheckUserMobile");
                                Log.d("global_nl1_mobile_code",String.valueOf(global_nl1.getLength()));

                                if (global_nl1.getLength() != 0) {
                                    Element e = (Element) global_nl1.item(0);

                                    String str_returnCode = parser.getValue(e, "MobileVerify");
                                    // Trimming and lowercasing let " True " count as success. Any
                                    // other value, including an empty one, takes the failure
                                    // branch that shows the server's Message.
                                    str_returnCode = str_returnCode.trim().toLowerCase();


                                    if (str_returnCode.equals("true")) {
                                        runOnUiThread(new Runnable() {
                                            public void run() {
                                                try {
                                                    myDialog.dismiss();
                                                } catch (Exception ex) {
                                                }

                                                // A confirmed code forces Verifymobile_flag to
                                                // "true" for the next screen. The email flag is
                                                // passed through as received.
                                                Intent myIntent = new Intent(Validate_OTP.this, VerificationScreen.class);
                                                Bundle extraData = new Bundle();
                                                extraData.putString("Email", Emailloginnew);
                                                extraData.putString("Code", codeloginnew);
                                                extraData.putString("MobilNo", mobileloginnew);
                                                extraData.putString("Verifymobile_flag", "true");
                                                extraData.putString("Verifyemail_flag", verify_email_flag);
                                                myIntent.putExtras(extraData);
                                                startActivity(myIntent);

                                            }
                                        });

                                    } else {

                                        // Read on the worker thread and held in a final local so
                                        // the UI runnable can show it.
                                        final String strEmailMessage = parser.getValue(e, "Message");
                                        runOnUiThread(new Runnable() {
                                            public void run() {
                                                try {
                                                    myDialog.dismiss();
                                                 AlertDialog alertDialog = new AlertDialog.Builder(
                                                            Validate_OTP.this).setTitle("Check Mobile Verification")
                                                            .setMessage(strEmailMessage)
                                                            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                                                @Override
                                                                public void onClick(DialogInterface dialog, int which) {

                                                                }
                                                            }).show();

                                                } catch (Exception exx) {
                                                }
                                            }
                                        });
                                    }


                                    // Runs after whichever branch ran. Runnables posted from this
                                    // thread reach the UI thread in order, so this extra dismiss
                                    // follows the branch's own dismiss. The try block absorbs any
                                    // error from it.
                                    runOnUiThread(new Runnable() {
                                        public void run() {
                                            try {
                                                myDialog.dismiss();
                                            } catch (Exception ex) {
                                            }

                                        }
                                    });


                                } else {
                                    // The reply had no CheckUserMobile element, so a generic
                                    // failure message is shown.
                                    runOnUiThread(new Runnable() {
                                        public void run() {
                                            try {
                                                myDialog.dismiss();
                                              AlertDialog alertDialog = new AlertDialog.Builder(
                                                        Validate_OTP.this).setTitle("Check Mobile Verification")
                                                        .setMessage("Checking mobile verification operation failed due to an unspecific error.")
                                                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                                            @Override
                                                            public void onClick(DialogInterface dialog, int which) {

                                                            }
                                                        }).show();
                                            } catch (Exception ex) {
                                            }

                                        }
                                    });
                                }
                            } catch (Exception ex) {
                                // Any exception from the fetch, the parse or reading a missing
                                // value lands here. This alert is non-cancelable, so the user must
                                // press OK.
                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        try {
                                            myDialog.dismiss();
                                          AlertDialog alertDialog = new AlertDialog.Builder(
                                                    Validate_OTP.this).setCancelable(false).setTitle("Check Mobile Verification")
                                                    .setMessage("Please make sure you are connected to internet and try again.")
                                                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {

                                                        }
                                                    }).show();
                                        } catch (Exception exx) {
                                        }

                                    }
                                });
                            }
                        }
                    }).start();


                } else {
                    Toast toast = Toast.makeText(Validate_OTP.this, "No internet connection!", Toast.LENGTH_SHORT);
                    toast.show();
                }

            }
        });



        // Asks the server to send a fresh code by SMS. The dialog, thread and reply handling
        // follow the same pattern as confirm.
        continuenumber.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                if (isNetworkAvailable() == true) {
                    myDialog = new ProgressDialog(Validate_OTP.this);
                    myDialog.setMessage("Please Wait. Sending verification sms...");
                    myDialog.setCancelable(false);

                    myDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                dialog.dismiss();
                            } catch (Exception ex) {
                            }
                        }
                    });

                    myDialog.show();

                    new Thread(new Runnable() {
                        public void run() {
                            try {

                                XMLParser parser = new XMLParser();
                                // Only the email identifies the account. The number the SMS goes
                                // to is not sent from this screen.
                                String xml = parser.getXmlFromUrl(SendMobileURL + "?email=" + URLEncoder.encode(Emailloginnew)); // getting XML from URL
                                Document doc = parser.getDomElement(xml); // getting DOM element

                                // As with the check request, only the first SendUserSMS element is
                                // used.
                                NodeList global_nl1 = doc.getElementsByTagName("SendUserSMS");

                                if (global_nl1.getLength() != 0) {
                                    Element e = (Element) global_nl1.item(0);

                                    String str_returnCode = parser.getValue(e, "SMSSend");
                                    Log.d("strEmailVerifynow",String.valueOf(str_returnCode));
                                    // Same normalisation as the check reply: only "true", after
                                    // trimming and lowercasing, counts as sent.
                                    str_returnCode = str_returnCode.trim().toLowerCase();


                                    if (str_returnCode.equals("true")) {
                                        runOnUiThread(new Runnable() {
                                            public void run() {
                                                try {
                                                    myDialog.dismiss();
                                             // After a successful send, pressing OK clears the
                                             // boxes for the new code.
                                             AlertDialog alertDialog = new AlertDialog.Builder(
                                                            Validate_OTP.this).setTitle("Verification SMS Sent")
                                                            .setMessage("Verification code has been sent to your number via SMS. Kindly enter the 4 digit code below to verify.")
                                                            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                                                @Override
                                                                public void onClick(DialogInterface dialog, int which) {
                                                                    // Clearing the boxes fires their watchers. Emptying
                                                                    // the second, third and fourth boxes moves focus to
                                                                    // the first, second and third boxes in turn. The
                                                                    // final requestFocus puts the cursor back on the
                                                                    // first box.
                                                                    first.setText("");
                                                                    second.setText("");
                                                                    thired.setText("");
                                                                    fourth.setText("");
                                                                    first.requestFocus();
                                                                }
                                                            }).show();

                                                } catch (Exception exx) {
                                                }
                                            }
                                        });

                                    } else {

                                        // The server's reason for not sending. It is also compared
                                        // below to detect an already-verified number.
                                        final String strEmailMessage = parser.getValue(e, "Message");


                                        runOnUiThread(new Runnable() {
                                            public void run() {
                                                try {
                                                    myDialog.dismiss();

                                                   AlertDialog alertDialog = new AlertDialog.Builder(
                                                            Validate_OTP.this).setTitle("Resend Verification SMS")
                                                            .setMessage(strEmailMessage)
                                                            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                                                @Override
                                                                public void onClick(DialogInterface dialog, int which) {

                                                                    // Only this exact sentence, ignoring case and
                                                                    // surrounding spaces, is taken to mean the number is
                                                                    // already verified. It then opens VerificationScreen
                                                                    // with Verifymobile_flag "true". Any other message
                                                                    // just closes the alert.
                                                                    if (strEmailMessage.trim().toLowerCase().equals("your mobile number already verified."))
                                                                    {
                                                                        Intent myIntent = new Intent(Validate_OTP.this,VerificationScreen.class);
                                                                        Bundle extraData = new Bundle();
                                                                        extraData.putString("Email",Emailloginnew);
                                                                        extraData.putString("Code",codeloginnew);
                                                                        extraData.putString("MobilNo",mobileloginnew);
                                                                        extraData.putString("Verifymobile_flag","true");
                                                                        extraData.putString("Verifyemail_flag",verify_email_flag);
                                                                        myIntent.putExtras(extraData);
                                                                        startActivity(myIntent);
                                                                    }
                                                                }
                                                            }).show();

                                                } catch (Exception exx) {
                                                }
                                            }
                                        });
                                    }


                                    // Same follow-up dismiss as in the check flow, posted after
                                    // the branch's own runnable.
                                    runOnUiThread(new Runnable() {
                                        public void run() {
                                            try {
                                                myDialog.dismiss();
                                            } catch (Exception ex) {
                                            }

                                        }
                                    });


                                } else {
                                    // No SendUserSMS element was found, so the generic
                                    // send-failure message is shown.
                                    runOnUiThread(new Runnable() {
                                        public void run() {
                                            try {
                                                myDialog.dismiss();

                                               AlertDialog alertDialog = new AlertDialog.Builder(
                                                        Validate_OTP.this).setTitle("Resend Verification SMS")
                                                        .setMessage("Send verification sms operation failed due to an unspecific error.")
                                                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                                            @Override
                                                            public void onClick(DialogInterface dialog, int which) {

                                                            }
                                                        }).show();
                                            } catch (Exception ex) {
                                            }

                                        }
                                    });
                                }
                            } catch (Exception ex) {
                                // Any exception during the send request is reported as a
                                // connectivity problem, with a non-cancelable alert.
                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        try {
                                            myDialog.dismiss();

                                           AlertDialog alertDialog = new AlertDialog.Builder(
                                                    Validate_OTP.this).setCancelable(false).setTitle("Resend Verification SMS")
                                                    .setMessage("Please make sure you are connected to internet and try again.")
                                                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {

                                                        }
                                                    }).show();
                                        } catch (Exception exx) {
                                        }

                                    }
                                });
                            }
                        }
                    }).start();


                } else {
                    // No active network, so no SMS request is made.
                    Toast toast = Toast.makeText(Validate_OTP.this, "No internet connection!", Toast.LENGTH_SHORT);
                    toast.show();
                }


            }
        });


        // Skips verification for now and forwards the flags exactly as they arrived, so the mobile
        // flag is not marked verified.
        verify_later.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent myIntent = new Intent(Validate_OTP.this,VerificationScreen.class);
                Bundle extraData = new Bundle();
                extraData.putString("Email",Emailloginnew);
                extraData.putString("Code",codeloginnew);
                extraData.putString("MobilNo",mobileloginnew);
                extraData.putString("Verifymobile_flag",verify_mobile_flag);
                extraData.putString("Verifyemail_flag",verify_email_flag);
                myIntent.putExtras(extraData);
                startActivity(myIntent);
            }
        });

    }


    /**
     * Returns true whenever the system reports an active network, without checking that the server
     * is reachable. A connected network with no internet still passes, and the request then fails
     * into the exception branch. getActiveNetworkInfo needs the ACCESS_NETWORK_STATE permission.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null;
    }


    /**
     * super.onBackPressed is not called, so back never finishes this activity. It starts
     * VerificationScreen with the unchanged values, leaving this activity on the back stack.
     */
    @Override
    public void onBackPressed(){

        Intent myIntent = new Intent(Validate_OTP.this,VerificationScreen.class);
        Bundle extraData = new Bundle();
        extraData.putString("Email",Emailloginnew);
        extraData.putString("Code",codeloginnew);
        extraData.putString("MobilNo",mobileloginnew);
        extraData.putString("Verifymobile_flag",verify_mobile_flag);
        extraData.putString("Verifyemail_flag",verify_email_flag);
        myIntent.putExtras(extraData);
        startActivity(myIntent);

    }

}
