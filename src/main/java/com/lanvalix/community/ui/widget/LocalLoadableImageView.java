package com.lanvalix.community.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.lanvalix.community.R;

/**
 * 显示已下载到本地的图片, 由LocalImageLoader在后台解码后交给它显示。
 */
public class LocalLoadableImageView extends ImageView {

	public LocalLoadableImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** 加载完成前显示的默认图片 */
	public int getDefaultImage() {
		return R.drawable.widget_default_image;
	}

	/**
	 * 解码本地文件
	 * @param uri file://形式的地址
	 * @return 解码失败时为null
	 */
	public Bitmap decodeUri(String uri) {
		// Only the path part of the address is decoded.
		return BitmapFactory.decodeFile(Uri.parse(uri).getPath());
	}

	/**
	 * 显示加载好的图片
	 * @param bitmap
	 * @param url 图片对应的url(LocalImageLoader已核对过)
	 */
	public void setImageBitmap(Bitmap bitmap, String url) {
		setImageBitmap(bitmap);
	}
}
