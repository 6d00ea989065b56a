/*
 * AsyncTask subclass typed to produce a Bitmap in the background and hand it to onPostExecute.
 */
package com.tencent.pandora.tool;

import android.graphics.Bitmap;
import android.os.AsyncTask;

public class ImageAsyncTask extends AsyncTask<Void, Void, Bitmap> {

	@Override
	protected Bitmap doInBackground(Void... params) {
		return null;
	}

	@Override
	public void onPostExecute(Bitmap bm) {

	}

}
