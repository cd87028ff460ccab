/*
 * Each method reads MediaStore's DATA column for an image Uri and returns it as a file path. They
 * differ in how the row is found and in what they return when nothing is found.
 */
package bramevel.drugsindex;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.CursorLoader;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

public class RealPathUtil {

	@SuppressLint("NewApi")
	public static String getRealPathFromURI_API19(Context context, Uri contentUri){
	  String wholeID = DocumentsContract.getDocumentId(contentUri);

	  // The part after the first colon ("image:42" gives "42"); an id without one is used whole
	  String id = wholeID.substring(wholeID.indexOf(':') + 1);
	  String[] column = { MediaStore.Images.Media.DATA };     

	  // where id is equal to             
	  String sel = MediaStore.Images.Media._ID + "=?";

	  // The number is looked up in the external image table. A document with no row there gives
	  // the empty string.
	  Cursor cursor = context.getContentResolver().
	                            query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 
	                            column, sel, new String[]{ id }, null);

	  String filePath = ""; 

	  int columnIndex = cursor.getColumnIndex(column[0]);

	  if (cursor.moveToFirst()) {
	     filePath = cursor.getString(columnIndex);
	  }
	  
	  cursor.close();
	  return filePath;
	}
	

	@SuppressLint("NewApi")
	public static String getRealPathFromURI_API11to18(Context context, Uri contentUri) {
	    String[] proj = { MediaStore.Images.Media.DATA };
	    String result = null;
	    // loadInBackground runs the query on the calling thread and returns its cursor directly;
	    // the Uri itself selects the row, and a null cursor gives null.
	    CursorLoader cursorLoader = new CursorLoader(
	            context,
	            contentUri, proj, null, null, null);        
	    Cursor cursor = cursorLoader.loadInBackground();

	    if(cursor != null){
	        int column_index = 
	                cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
	        cursor.moveToFirst();
	        result = cursor.getString(column_index);
	    }
	    return result;
	}
	
	public static String getRealPathFromURI_BelowAPI11(Context context, Uri contentUri){
	    String[] proj = { MediaStore.Images.Media.DATA };
	    // Queries the Uri itself for the DATA column and returns the value from the first row.
	    Cursor cursor = context.getContentResolver().query(contentUri, proj, null, null, null);          
	    int column_index 
	        = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
	    cursor.moveToFirst();
	    return cursor.getString(column_index);
	}
}
