package bramevel.drugsindex;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The copy that every database manager's copyDataBase runs: the bundled asset is written to the
 * database file in 1024-byte chunks.
 */
final class AssetDatabase {

	private AssetDatabase() {
	}

	static void copy(Context context, String assetName, String outFileName) throws IOException {
		InputStream myInput = context.getAssets().open(assetName);
		OutputStream myOutput = null;
		try {
			myOutput = new FileOutputStream(outFileName);
			byte[] buffer = new byte[1024];
			int length;
			while ((length = myInput.read(buffer)) > 0) {
				myOutput.write(buffer, 0, length);
			}
			myOutput.flush();
		} catch (IOException e) {
			// A partial copy would pass for the database on every later start.
			new File(outFileName).delete();
			throw e;
		} finally {
			if (myOutput != null)
				myOutput.close();
			myInput.close();
		}
	}
}
