/*
 * Names each cache file by the decimal text of the image URI's String hash code, so the name may
 * begin with a minus sign.
 */
package com.daldalor.api.universalimageloader.cache.disc.naming;

import android.util.Log;

/**
 * 利用字符串的hashCode的生成文件名
 */
public class HashCodeFileNameGenerator implements FileNameGenerator {
	
	@Override
	public String generate(String imageUri) {
		Log.d("test", "---------asdjklfhlksdafksdahf");
		return String.valueOf(imageUri.hashCode());
	}
}
