package org.prirovio.lib;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Started by PandoraAndroidGallery.OpenGallery: lets the user pick a picture and hands the picker's
 * result code and a file path back through PandoraAndroidGallery.callPicBack. The picture is copied
 * to the cache, as the gallery answers with a content URI and LoadPngBytesFromPath reads a file.
 * A cancelled or unreadable pick gives RESULT_CANCELED and an empty path.
 */
public class PandoraPhotoSelectActivity extends Activity {
	private static final int REQUEST_PICK = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only on a fresh start. After a recreation the picker is already open and its result
		// still arrives here, so starting it again would open a second picker.
		if (savedInstanceState == null) {
			startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQUEST_PICK);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		int code = RESULT_CANCELED;
		String path = "";
		if (resultCode == RESULT_OK && data != null && data.getData() != null) {
			// Every pick writes the same cache file, so a path handed back earlier now holds the
			// newer picture.
			File file = new File(getCacheDir(), "pandora_picked_image");
			try (InputStream in = getContentResolver().openInputStream(data.getData());
					OutputStream out = new FileOutputStream(file)) {
				byte[] buffer = new byte[8192];
				// The loop ends when read returns -1 at the end of the stream.
				for (int n; (n = in.read(buffer)) > 0;) {
					out.write(buffer, 0, n);
				}
				// Set only once the whole copy is done. A failure part way still reports
				// RESULT_CANCELED and an empty path, even if a partial file was left behind.
				code = RESULT_OK;
				path = file.getPath();
			} catch (IOException ex) {
				Log.d("AndroidGallery", "cannot read the picked image " + ex);
			}
		}
		// Runs exactly once per result, on a cancel too, before the activity finishes.
		PandoraAndroidGallery.callPicBack(code, path);
		finish();
	}
}
