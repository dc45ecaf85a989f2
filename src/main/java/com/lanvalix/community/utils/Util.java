/*
 * Builds intents for taking a photo, picking an image and cropping one, and reports the SDK level.
 */
package com.lanvalix.community.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import java.io.File;

/**
 * 系统版本与拍照、相册、裁剪的 Intent
 */
public class Util {

	public static int getSDKVersion() {
		return Build.VERSION.SDK_INT;
	}

	/**
	 * 拍照：照片写到 outPath
	 */
	public static Intent getCameraIntent(String outPath) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(outPath)));
		return intent;
	}

	/**
	 * 从相册选图
	 */
	public static Intent getPicFileIntent() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		return intent;
	}

	/**
	 * 裁剪图片：裁剪结果写到临时文件 ConstantsUtil.getTempFilePath()，调用方从那里读取
	 */
	public static Intent getCropImageIntent(Context context, Uri src, int outputX, int outputY, boolean returnData) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(src, "image/*");
		intent.putExtra("crop", "true");
		// The aspect ratio equals the output size, so a 300 by 300 request crops a square.
		intent.putExtra("aspectX", outputX);
		intent.putExtra("aspectY", outputY);
		intent.putExtra("outputX", outputX);
		intent.putExtra("outputY", outputY);
		intent.putExtra("scale", true);
		intent.putExtra("return-data", returnData);
		// Output always goes to the same temp path, so each crop overwrites the previous one.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(ConstantsUtil.getTempFilePath())));
		intent.putExtra("outputFormat", "JPEG");
		return intent;
	}
}
