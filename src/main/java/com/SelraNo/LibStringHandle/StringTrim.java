/*
 * Shortens a string to a budget, either by weighted character counts or by pixel width from a
 * Paint, and marks any cut with dots.
 */
package com.SelraNo.LibStringHandle;

import android.graphics.Paint;

/**
 * 
 * 字符个数阀值切割方法集
 *
 */

public class StringTrim {
	
	/**
	 * 根据字符编码值规则确定字符*/
	public static String judgeByChinese(String content,Integer maxSize){
		// Characters matching the ideograph regex count 2, A-Z count 1.5, and all others count 1.
		// Example with maxSize 3 and "AbC": 1.5, then 2.5, then 4 > 3, giving "Ab..". The dots are
		// not counted.
		float index = 0;
		StringBuffer sBuffer = new StringBuffer();
		for (int i = 0; i < content.length(); i++) {
			String retContent = content.substring(i, i+1);
			boolean isChinese = retContent.matches("[\u4e00-\u9fa5]");
			boolean isCapital = retContent.matches("[A-Z]");
			if(isChinese){
				index = index+2;
			}else if(isCapital){
				index = (float) (index+1.5);
			}else{
				index++;
			}
			if(index>maxSize){
				sBuffer.append("..");
				break;
			}
			sBuffer.append(retContent);
		}
		return sBuffer.toString();
	}
	
	/**
	 * 根据字符编码值规则确定字符*/
	public static String judgeByEncoding(String content,Integer maxSize){
		float index = 0;
		StringBuffer sBuffer = new StringBuffer();
		for (int i = 0; i < content.length(); i++) {
			String retContent = content.substring(i, i+1);
			byte[] Char = null ;
			try {
				Char = new Character(content.charAt(i)).toString().getBytes("UTF-8");
			} catch (Exception e) { }
			// A one-byte UTF-8 character counts 1; longer encodings count 2. A failed encoding
			// leaves Char null and also counts 2.
			if(Char != null && Char. length==1){
				index++;
			}else{
				index = index+2;
			}
			if(index>maxSize){
				sBuffer.append("..");
				break;
			}
			sBuffer.append(retContent);
		}
		return sBuffer.toString();
	}
	
	/**
	 * 根据画笔测量的显示宽度切割*/
	public static String trim(String content,Integer maxLength, Paint paint){
		float length=0;
		int trimPos=0;
		// Each pass measures the first trimPos characters and stops at the first prefix wider than
		// maxLength. Example at 10 px per character, max 25, "abcd": 10, 20, 30, then --trimPos
		// keeps "ab" plus "...". Empty content is returned unchanged.
		for (trimPos = 0; trimPos < content.length() && length <= maxLength; trimPos++, length = paint.measureText(content.substring(0, trimPos))) {
		}
		 if (length > maxLength)
			return new StringBuilder(content.substring(0, --trimPos)).append("...").toString();
		 return content;
	}
}
