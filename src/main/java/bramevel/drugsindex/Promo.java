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
import org.w3c.dom.NodeList;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * Activation codes: lists the codes stored in Table_promo with their state and validity, and sends
 * a new code to the activation server's key-status service. The screen stores no code: it shows
 * the server's refusal, or a failure when no answer came.
 */
public class Promo extends AppCompatActivity {

    static final String Status_URL = "https://www.drugcenter.example/android_apps/account/Mobile_App_Activation/MultiKeyStatus.aspx";
    static final String KEY_KeyDetails = "KeyDetails";

    private TextView txtMessage;
    private Button btnSend;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.promo);
        getSupportActionBar().setTitle(getResources().getString(R.string.promo_title));

        PromoDBManager manager = new PromoDBManager(this);
        try {
            manager.createDataBase();
        } catch (IOException ioe) {
            throw new Error("Unable to create database");
        }
        manager.close();

        // One line per stored code, newest first: the code, its state and its last valid day
        ArrayList<String> rows = new ArrayList<String>();
        PromoDBAdapter promo = new PromoDBAdapter(this);
        promo.Open();
        Cursor cur = promo.fetchAllListPromos();
        for (int i = 0; i < cur.getCount(); i++) {
            String key = cur.getString(cur.getColumnIndex(PromoDBAdapter.Col_promo_key));
            int state;
            if (!promo.CheckValidityIsThere(key))
                state = R.string.promo_state_expired;
            else if (cur.getString(cur.getColumnIndex(PromoDBAdapter.Col_Activated)).equals("1"))
                state = R.string.promo_state_active;
            else
                state = R.string.promo_state_deactivated;
            rows.add(getResources().getString(R.string.promo_row, key, getResources().getString(state),
                    cur.getString(cur.getColumnIndex(PromoDBAdapter.Col_Till_date))));
            cur.moveToNext();
        }
        cur.close();
        promo.close();

        ListView list = (ListView) findViewById(R.id.promo_list);
        list.setEmptyView(findViewById(R.id.promo_empty));
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));

        final EditText edtCode = (EditText) findViewById(R.id.promo_code);
        txtMessage = (TextView) findViewById(R.id.promo_message);
        btnSend = (Button) findViewById(R.id.promo_send);
        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String code = edtCode.getText().toString().trim();
                if (code.equals("")) {
                    txtMessage.setText(getResources().getString(R.string.promo_enter_code));
                    return;
                }
                btnSend.setEnabled(false);
                txtMessage.setText(getResources().getString(R.string.promo_checking));
                new Thread(new Runnable() {
                    public void run() {
                        final int answer = checkCode(code);
                        runOnUiThread(new Runnable() {
                            public void run() {
                                txtMessage.setText(getResources().getString(answer));
                                btnSend.setEnabled(true);
                            }
                        });
                    }
                }).start();
            }
        });
    }

    /**
     * Asks the key-status service about one code. A KeyDetails answer is shown as the server's
     * refusal; no answer, or one without KeyDetails, as a failure.
     */
    private int checkCode(String code) {
        try {
            XMLParser parser = new XMLParser();
            String xml = parser.getXmlFromUrl(Status_URL + "?keys=" + URLEncoder.encode(code, "UTF-8")
                    + "&density=" + getResources().getDisplayMetrics().density + "&device_request=android");
            Document doc = parser.getDomElement(xml);
            NodeList nl = doc.getElementsByTagName(KEY_KeyDetails);
            if (nl.getLength() != 0)
                return R.string.promo_refused;
        } catch (Exception e) {
            Log.d("Promo", "key status failed: " + e);
        }
        return R.string.promo_failed;
    }
}
