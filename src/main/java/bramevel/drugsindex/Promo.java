/*
 * Makes sure the promo store exists before anything reads it, fills a list adapter from its rows,
 * and on Send runs one key-status check on a worker thread. The button stays disabled from the tap
 * until the worker's result has been posted back to the UI thread. There the message is shown and
 * the list is rebuilt from the store, so a code just stored appears at once. checkCode writes the
 * store on the worker thread, while showCodes reads it on the UI thread.
 */
package bramevel.drugsindex;

import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.IOException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Activation codes: lists the codes stored in Table_promo with their state and validity, and sends
 * a new code to the activation server's key-status service. A code the server reports active is
 * stored; otherwise the screen shows the server's refusal, or a failure when no answer came.
 */
public class Promo extends AppCompatActivity {

    private TextView txtMessage;
    private Button btnSend;
    /**
     * Backs the list view; showCodes replaces its whole contents each time, so it keeps nothing
     * between calls.
     */
    private ArrayAdapter<String> codes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.promo);
        getSupportActionBar().setTitle(getResources().getString(R.string.promo_title));

        // createDataBase must run before showCodes opens the store through PromoDBAdapter; a
        // failure is turned into an Error thrown out of onCreate instead of an empty list.
        PromoDBManager manager = new PromoDBManager(this);
        try {
            manager.createDataBase();
        } catch (IOException ioe) {
            throw new Error("Unable to create database");
        }
        // Only the file is needed from the manager, so it is closed at once.
        manager.close();

        ListView list = (ListView) findViewById(R.id.promo_list);
        // While the adapter holds no rows, the promo_empty view is shown in place of the list.
        list.setEmptyView(findViewById(R.id.promo_empty));
        codes = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        list.setAdapter(codes);
        showCodes();

        final EditText edtCode = (EditText) findViewById(R.id.promo_code);
        txtMessage = (TextView) findViewById(R.id.promo_message);
        btnSend = (Button) findViewById(R.id.promo_send);
        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Surrounding spaces are dropped, so a code of only spaces counts as empty and no
                // request is made.
                final String code = edtCode.getText().toString().trim();
                if (code.equals("")) {
                    txtMessage.setText(getResources().getString(R.string.promo_enter_code));
                    return;
                }
                // Disabling the button keeps a second tap from starting a parallel check;
                // checkCode catches any Exception and returns a message, so the UI step that
                // enables it again still runs.
                btnSend.setEnabled(false);
                txtMessage.setText(getResources().getString(R.string.promo_checking));
                new Thread(new Runnable() {
                    public void run() {
                        // The network request and the database write stay off the UI thread; only
                        // the view updates are posted back.
                        final String answer = checkCode(code);
                        runOnUiThread(new Runnable() {
                            public void run() {
                                txtMessage.setText(answer);
                                // Rebuilding the list here picks up a code checkCode has just
                                // stored.
                                showCodes();
                                btnSend.setEnabled(true);
                            }
                        });
                    }
                }).start();
            }
        });
    }

    /** One line per stored code, newest first: the code, its state and its last valid day. */
    private void showCodes() {
        ArrayList<String> rows = new ArrayList<String>();
        PromoDBAdapter promo = new PromoDBAdapter(this);
        promo.Open();
        Cursor cur = promo.fetchAllListPromos();
        // The loop counts rows instead of testing moveToNext, so it relies on fetchAllListPromos
        // returning a cursor already on its first row.
        for (int i = 0; i < cur.getCount(); i++) {
            String key = cur.getString(cur.getColumnIndex(PromoDBAdapter.Col_promo_key));
            int state;
            // Expiry is checked first, so a code past its validity shows as expired even when
            // Activated is "1"; only an exact "1" counts as active, and any other value as
            // deactivated.
            if (!promo.CheckValidityIsThere(key))
                state = R.string.promo_state_expired;
            else if (cur.getString(cur.getColumnIndex(PromoDBAdapter.Col_Activated)).equals("1"))
                state = R.string.promo_state_active;
            else
                state = R.string.promo_state_deactivated;
            // promo_row is a format string taking, in order, the code, the state text and the
            // Till_date value.
            rows.add(getResources().getString(R.string.promo_row, key, getResources().getString(state),
                    cur.getString(cur.getColumnIndex(PromoDBAdapter.Col_Till_date))));
            cur.moveToNext();
        }
        cur.close();
        promo.close();
        // Clearing and refilling the adapter redraws the list with the new rows.
        codes.clear();
        codes.addAll(rows);
    }

    /**
     * Asks the key-status service about one code and reads its KeyDetails as the service's
     * key-status pass does: when Sucess and KeyStatus are "true" the code is stored as active till
     * KeyValidity. Any other KeyDetails answer is a refusal, in the server's Message where it has
     * one; no answer, or one without KeyDetails, is a failure.
     */
    private String checkCode(String code) {
        try {
            XMLParser parser = new XMLParser();
            // The code is URL-encoded and sent with the screen density and device_request=android.
            // On a failed fetch getXmlFromUrl gives null, the parse then gives null, and
            // doc.getElementsByTagName throws into the catch below.
            String xml = parser.getXmlFromUrl(NotificationServiceManager.Status_URL + "?keys=" + URLEncoder.encode(code, "UTF-8")
                    + "&density=" + getResources().getDisplayMetrics().density + "&device_request=android");
            Document doc = parser.getDomElement(xml);
            NodeList nl = doc.getElementsByTagName(NotificationServiceManager.KEY_KeyDetails);
            if (nl.getLength() != 0) {
                Element e = (Element) nl.item(0);
                // The stored key is the server's KeyCode, not the text typed, so the message and
                // the list show the server's form of it.
                String keycode = parser.getValue(e, NotificationServiceManager.KEY_KeyCode).trim();
                // Both flags are trimmed and lower-cased before the test, so "True " counts; a
                // missing tag gives "" and fails.
                if (parser.getValue(e, NotificationServiceManager.KEY_Sucess).toLowerCase().trim().equals("true")
                        && parser.getValue(e, NotificationServiceManager.KEY_KeyStatus).toLowerCase().trim().equals("true")) {
                    PromoDBAdapter promo = new PromoDBAdapter(this);
                    promo.Open();
                    // The activation date is today in MM-dd-yyyy form. Validity, sections and the
                    // two function values are stored as the server sent them, trimmed, with
                    // Activated set to "1".
                    promo.insertPromo(keycode, new SimpleDateFormat("MM-dd-yyyy").format(new Date()),
                            parser.getValue(e, NotificationServiceManager.KEY_KeyValidity).trim(), "1",
                            parser.getValue(e, NotificationServiceManager.KEY_Sections).trim(),
                            parser.getValue(e, NotificationServiceManager.KEY_DrugIndexFunction).trim(),
                            parser.getValue(e, NotificationServiceManager.KEY_MediCalcFunction).trim());
                    promo.close();
                    return getResources().getString(R.string.promo_activated, keycode);
                }
                // A refusal whose Message is empty or missing falls back to promo_refused.
                String message = parser.getValue(e, NotificationServiceManager.KEY_Message).trim();
                return message.equals("") ? getResources().getString(R.string.promo_refused) : message;
            }
        } catch (Exception e) {
            // Any exception during the fetch, parse or store write ends in promo_failed below.
            Log.d("Promo", "key status failed: " + e);
        }
        // Also reached when the answer parses but holds no KeyDetails element.
        return getResources().getString(R.string.promo_failed);
    }
}
