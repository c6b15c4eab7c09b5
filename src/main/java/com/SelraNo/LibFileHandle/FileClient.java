/*
 * Static helpers that read a whole file into a byte array, write a byte array out as a file,
 * decode an image file into a Bitmap or Drawable, and copy files from the app's assets to a
 * filesystem path. The two image readers go through getByte, and the folder copy calls the
 * single-file copy once per asset entry. Most methods catch exceptions, print the stack trace and
 * return null or nothing, so callers see failure only as a null or missing result.
 */
package com.SelraNo.LibFileHandle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 用于读取文件
 */
public class FileClient {
	/**
	 * 文件转byte数组
	 * @param file 文件
	 * @return byte数组
	 */
	public static byte[] getByte(File file)throws Exception{
		// Stays null for a null file, so the method then returns null.
		byte[] b = null;
		
		if (file != null){
			InputStream ips = new FileInputStream(file);
			int len = (int)file.length();
			if (len > Integer.MAX_VALUE) return null;
			b = new byte[len];
			int offset = 0;
			int numRead = 0;
			// read may return fewer bytes than asked, so this loops until the array is full or the
			// stream reports its end with -1.
			while (offset < b.length && (numRead = ips.read(b, offset, b.length - offset)) >= 0) {
			    offset += numRead;
			}
			ips.close();
			// A stream that ends before file.length() bytes yields null rather than a partial
			// array.
			if (offset < b.length) {
				return null;
			}
		}
		return b;
	}
	
	/**
	 * 由byte数组生成文件
	 * @param b byte数组
	 * @param path 文件路径
	 * @throws IOException
	 */
	public static File getFileFromBytes(byte[] b, String path) throws IOException {
        File ret = new File(path);
        // Creates the file at path, or truncates it if it already exists.
        FileOutputStream fstream = new FileOutputStream(ret);
        BufferedOutputStream stream = new BufferedOutputStream(fstream);
        stream.write(b);
        stream.close();
        return ret;
    }
	
	/**
	 * 从文件路径得到图片，并返回Drawable对象。
	 * @param fileNamePath   文件路径
	 * @return 图片
	 */
	public static Drawable getDrawableForPath(String fileNamePath){
		
		try {
			File imageFile = new File(fileNamePath);
			
			if(imageFile.exists()){
				
				byte data[] = FileClient.getByte(imageFile);				
				// If getByte returned null, data.length throws, and the catch below turns that
				// into a null result.
				Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);			
				return new BitmapDrawable(bitmap);
			}else{
				return null;
			}

		} catch (Exception e) {			
			e.printStackTrace();
		}
		return null;

	}
	
	
	/**
	 * 从文件路径得到图片，并返回Bitmap对象。
	 * @param fileNamePath   文件路径
	 * @return 图片
	 */
	public static Bitmap getBitmapForPath(String fileNamePath){
		
		try {
			File imageFile = new File(fileNamePath);
			
			if(imageFile.exists()){
				
				byte data[] = FileClient.getByte(imageFile);				
				// Uses the same null handling as getDrawableForPath, ending in a null result when
				// the bytes cannot be read.
				return BitmapFactory.decodeByteArray(data, 0, data.length);

			}else{
				return null;
			}

		} catch (Exception e) {			
			e.printStackTrace();
		}
		return null;

	}
	
	/**
	 * 从assets目录中复制单个文件
	 * @param  context     Context
	 * @param  assetsPath  String  assets中的文件路径
	 * @param  targetPath  String  复制后路径
	 */
	public static void copyFileFromAssetsToSD(Context context,String assetsPath,String targetPath){
		try {

			InputStream inStream = context.getAssets().open(assetsPath);

			FileOutputStream outStream = new FileOutputStream(targetPath);

			byte[] buffer = new byte[1024];

			int count = 0;

			// Copies in 1024-byte chunks until read returns -1; any exception along the way is
			// only printed.
			while ((count = inStream.read(buffer)) >= 0) {
				outStream.write(buffer, 0, count);
			}
			inStream.close();

			outStream.close();

		} catch (Exception e) {

			e.printStackTrace();

		}
	}
	
	/**
	 * 从assets目录中复制整个文件夹内容
	 * @param  context  Context
	 * @param  oldPath  String  原文件路径  如：/aa
	 * @param  newPath  String  复制后路径  如：xx:/bb/cc
	 */
	public static String[] copyFileFromAssetsArrToSD(Context context,String oldPath,String newPath) {
		String[] retStr = null;
		try {
			String[] spath = context.getAssets().list(oldPath);
			// Lists only the direct entries of oldPath and copies each as a single file; for
			// example, entry "x.png" under "/aa" goes to newPath + "/x.png".
			retStr = new String[spath.length];
			for (int i = 0; i < spath.length; i++) {
				copyFileFromAssetsToSD(context, oldPath + "/" + spath[i], newPath
						+ "/" + spath[i]);
				// The target path is recorded even if that copy failed, since
				// copyFileFromAssetsToSD swallows its errors.
				retStr[i] =newPath + "/" + spath[i];
			}
			return retStr;
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Reached only when the listing threw an IOException, so this returns null.
		return retStr;
	}
}
