package bramevel.drugsindex;

import android.util.Log;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Fetches an XML answer from a server with a GET and reads it with DOM. A failed fetch or parse
 * gives null, so callers that go on to use the result fail inside their own catch.
 */
public class XMLParser {

    private static final String TAG = "XMLParser";

    /**
     * Returns the body of a GET on url as UTF-8 text, or null when the request fails or the
     * server answers with an error status.
     */
    public String getXmlFromUrl(String url) {
        String xml = null;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("GET");
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int length;
            while ((length = in.read(buffer)) > 0) {
                out.write(buffer, 0, length);
            }
            in.close();
            connection.disconnect();
            xml = out.toString("UTF-8");
        } catch (Exception e) {
            Log.d(TAG, "GET failed: " + e);
        }
        return xml;
    }

    /**
     * Parses the text into a DOM document; null for null or malformed text.
     */
    public Document getDomElement(String xml) {
        Document doc = null;
        try {
            DocumentBuilder db = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            doc = db.parse(new InputSource(new StringReader(xml)));
        } catch (Exception e) {
            Log.d(TAG, "parse failed: " + e);
        }
        return doc;
    }

    /**
     * Text of the first element named tag under item, or "" when item has no such element.
     */
    public String getValue(Element item, String tag) {
        NodeList n = item.getElementsByTagName(tag);
        Node node = n.item(0);
        if (node == null)
            return "";
        return node.getTextContent();
    }
}
