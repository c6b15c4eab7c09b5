/*
 * Does the same background fetch as Imageinflate, but converts the bitmap with
 * ImageClient.bitmapTodrawable and sets it as the view's background instead of its image.
 */
package com.SelraNo.LibImageHandle;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

public class ImageinflateBackground extends AsyncTask<ImageView, Object, Bitmap> {
	private ImageInflates imageInflatee = new ImageInflates();
	String url;
	private ImageView imageViewL;
	public ImageinflateBackground(String url){
		if(url !=null){
			this.url = url;
		}
	}	
	@Override
	protected Bitmap doInBackground(ImageView...views) {		
		Bitmap bmp = imageInflatee.downImage(url);
		// execute must receive at least one ImageView, and only views[0] is kept.
		imageViewL = views[0];
		return bmp;
	}
	
	@Override
	protected void onPostExecute(Bitmap result) {
		super.onPostExecute(result);
		// A null result leaves the current background unchanged.
		if(result!=null){
			imageViewL.setBackgroundDrawable(ImageClient.bitmapTodrawable(result));
		}
	}

}
