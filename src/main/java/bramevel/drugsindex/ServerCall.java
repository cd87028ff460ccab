package bramevel.drugsindex;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.util.Log;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * One call of an account server page, as the sign-in and account screens make it: a
 * ProgressDialog (none when the progress message is null, as in GetInfo) while a worker thread
 * fetches the URL through XMLParser and takes the first element of the answer's tag. read() gets
 * that element on the worker thread, writes the screen's stores there and returns the step that
 * runs on the UI thread once the dialog is dismissed. A missing element shows acc_unspecific_error,
 * an exception (in read() too) acc_connect_and_retry, through showMessage.
 */
abstract class ServerCall {

    final Activity activity;
    final CharSequence title;

    ServerCall(Activity activity, CharSequence title) {
        this.activity = activity;
        this.title = title;
    }

    /**
     * Worker thread: the first element of the answer's tag. Returns the step for the UI thread.
     */
    abstract Runnable read(XMLParser parser, Element e);

    /**
     * UI thread: a message in a dialog with the screen's title; OK only closes the dialog.
     */
    void showMessage(String message) {
        new AlertDialog.Builder(activity).setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).show();
    }

    /**
     * UI thread: a message the user must answer; OK closes the screen when close is set.
     */
    void showFinal(String message, final boolean close) {
        new AlertDialog.Builder(activity).setCancelable(false).setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (close) {
                            activity.finish();
                        }
                    }
                }).show();
    }

    /**
     * The UI step that shows message through showMessage.
     */
    Runnable message(final String message) {
        return new Runnable() {
            public void run() {
                showMessage(message);
            }
        };
    }

    void start(String progress, final String url, final String tag) {
        final ProgressDialog myDialog = progress == null ? null : new ProgressDialog(activity);
        if (myDialog != null) {
            myDialog.setMessage(progress);
            myDialog.setCancelable(false);
            myDialog.show();
        }

        new Thread(new Runnable() {
            public void run() {
                Runnable step;
                try {
                    XMLParser parser = new XMLParser();
                    String xml = parser.getXmlFromUrl(url);
                    Document doc = parser.getDomElement(xml);
                    NodeList global_nl1 = doc.getElementsByTagName(tag);
                    Log.d(tag, String.valueOf(global_nl1.getLength()));
                    if (global_nl1.getLength() != 0) {
                        step = read(parser, (Element) global_nl1.item(0));
                    } else {
                        step = message(activity.getResources().getString(R.string.acc_unspecific_error));
                    }
                } catch (Exception ex) {
                    step = message(activity.getResources().getString(R.string.acc_connect_and_retry));
                }
                final Runnable finalStep = step;
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        try {
                            if (myDialog != null) {
                                myDialog.dismiss();
                            }
                        } catch (Exception ex) {
                        }
                        finalStep.run();
                    }
                });
            }
        }).start();
    }

    /**
     * The call of PostFeedback and NewsSubscribe: the page answers tag{Success, Message}. Success
     * shows doneMessage and OK closes the screen; a failure or error shows its message and the
     * screen stays.
     */
    static void send(Activity activity, CharSequence title, String progress, String url, String tag,
                     final String doneMessage) {
        new ServerCall(activity, title) {
            Runnable read(XMLParser parser, Element e) {
                final boolean done = parser.getValue(e, "Success").trim().toLowerCase().equals("true");
                final String result = done ? doneMessage : parser.getValue(e, "Message");
                return new Runnable() {
                    public void run() {
                        showFinal(result, done);
                    }
                };
            }

            void showMessage(String message) {
                showFinal(message, false);
            }
        }.start(progress, url, tag);
    }
}
