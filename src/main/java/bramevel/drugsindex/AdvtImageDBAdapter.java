/*
 * Reads, inserts and updates promo banners in the advt_banners table of ped_advt_banner_image.db.
 * Open must run before any query and close after it, and every call goes through the one writable
 * database that Open keeps. The helper's onCreate creates no table, so the file must already
 * contain advt_banners, such as the copy AdvtImageManager writes from the assets. A banner is
 * found either by its row id or by the pair of image type and activation code.
 */
package bramevel.drugsindex;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * Promo banners in ped_advt_banner_image.db: like OldAdvtImageDBAdapter's table, with the
 * activation code (promo_key) each banner belongs to. ImageType is "P" (portrait) or "L"
 * (landscape).
 */
public class AdvtImageDBAdapter {
	private static final String TAG = "AdvtImageDBAdapter";
	private DataBaseHelper mDbhelper;
	private SQLiteDatabase mDb;

	private static final String DATABASE_TABLE = "advt_banners";
	private static final int DATABESE_VERSION = 1;
	private static final String DATABASE_NAME = "ped_advt_banner_image.db";

	public static final String ID = "_id";
	public static final String PROMOKEY = "promo_key";
	public static final String IMAGE = "Image";
	public static final String IMAGETYPE = "ImageType";
	public static final String IMAGECODE = "ImageCode";
	public static final String IMAGECLICK = "ImageClick";
	public static final String IMAGEURL = "ImageURL";
	public static final String IMAGECLICKIN = "ImageClickIn";

	private final Context mCtx;

	private static class DataBaseHelper extends SQLiteOpenHelper {

		DataBaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABESE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {

		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			Log.w(TAG, "Upgrading database from version " + oldVersion + " to " + newVersion + ", which will destroy all old data");
			onCreate(db);
		}
	}

	public AdvtImageDBAdapter(Context ctx) {
		this.mCtx = ctx;
	}

	/**
	 * Only this method sets mDb and mDbhelper, so calling any other method first fails. It returns
	 * this so a query can be chained on the open adapter.
	 */
	public AdvtImageDBAdapter Open() throws SQLException {
		mDbhelper = new DataBaseHelper(mCtx);
		mDb = mDbhelper.getWritableDatabase();
		return this;
	}

	public void close() {
		mDbhelper.close();
	}

	public Cursor fetchallImages() {
		return mDb.query(DATABASE_TABLE, new String[] {
				ID, PROMOKEY, IMAGE, IMAGETYPE, IMAGECODE, IMAGECLICK, IMAGEURL, IMAGECLICKIN }, null, null, null, null, null);
	}

	// The banner of one type for one activation code, on its first row
	public Cursor fetchImageByTypeCode(String imagetype, String promokey) {
		Cursor c = mDb.query(DATABASE_TABLE, new String[] {
				ID, PROMOKEY, IMAGE, IMAGETYPE, IMAGECODE, IMAGECLICK, IMAGEURL, IMAGECLICKIN },
				IMAGETYPE + "=? and " + PROMOKEY + "=?", new String[] { imagetype, promokey }, null, null, null);
		// moveToFirst puts the cursor on the first match; with no match the cursor is empty, so
		// callers should check getCount before reading, and any further rows for the same type and
		// code sit behind the first.
		if (c != null) {
			c.moveToFirst();
		}
		return c;
	}

	public long insertdata(String promokey, byte[] image, String imagetype, String imagecode, String imageclick,
			String imageurl, String imageclickin) {
		ContentValues initialValues = new ContentValues();
		initialValues.put(PROMOKEY, promokey);
		initialValues.put(IMAGE, image);
		initialValues.put(IMAGETYPE, imagetype);
		initialValues.put(IMAGECODE, imagecode);
		initialValues.put(IMAGECLICK, imageclick);
		initialValues.put(IMAGEURL, imageurl);
		initialValues.put(IMAGECLICKIN, imageclickin);
		// Returns the new row id, or -1 when the insert fails.
		return mDb.insert(DATABASE_TABLE, null, initialValues);
	}

	public boolean updateData(String promokey, String id, byte[] image, String imagetype, String imagecode,
			String imageclick, String imageurl, String imageclickin) {
		ContentValues args = new ContentValues();
		args.put(PROMOKEY, promokey);
		args.put(IMAGE, image);
		args.put(IMAGETYPE, imagetype);
		args.put(IMAGECODE, imagecode);
		args.put(IMAGECLICK, imageclick);
		args.put(IMAGEURL, imageurl);
		args.put(IMAGECLICKIN, imageclickin);
		// True when at least one row with this _id changed; an id that matches nothing writes
		// nothing and gives false.
		return mDb.update(DATABASE_TABLE, args, ID + "=?", new String[] { id }) > 0;
	}

	// Updates the banner of this type for this code, keeping its image
	public boolean updateDataWithoutIMageByKey(String promokey, String imagetype, String imagecode,
			String imageclick, String imageurl, String imageclickin) {
		ContentValues args = new ContentValues();
		args.put(IMAGECODE, imagecode);
		args.put(IMAGECLICK, imageclick);
		args.put(IMAGEURL, imageurl);
		args.put(IMAGECLICKIN, imageclickin);
		// Every row with this code and type receives the four fields, while the image, type and
		// code columns keep their values. False means no such banner exists, and nothing is
		// inserted in that case, so a new banner needs insertdata.
		return mDb.update(DATABASE_TABLE, args, PROMOKEY + "=? and " + IMAGETYPE + "=?",
				new String[] { promokey, imagetype }) > 0;
	}
}
