/*
 * Runs an AsyncTask that fetches a Bitmap for the stored url through ImageInflates.downImage in
 * the background, then, back on the UI thread, sets it on the ImageView passed to execute.
 */
package com.SelraNo.LibImageHandle;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

/**
 * 用于通过图片url取得对应的图片然后绑定到imageView上。
 *
 */
public class Imageinflate extends AsyncTask<ImageView, Object, Bitmap>{
	private ImageInflates imageInflates = new ImageInflates();
	String url;
	private ImageView imageView;
	public Imageinflate(String url){
		if(url !=null){
			this.url = url;
		}
	}	
	@Override
	protected Bitmap doInBackground(ImageView...views) {		
		Bitmap bmp = imageInflates.downImage(url);
		// execute must receive at least one ImageView, and only views[0] is used.
		imageView = views[0];
		return bmp;
	}
	
	@Override
	protected void onPostExecute(Bitmap result) {
		super.onPostExecute(result);
		// A null result leaves the view's current image unchanged.
		if(result!=null){
			imageView.setImageBitmap(result);
		}
	}

}
