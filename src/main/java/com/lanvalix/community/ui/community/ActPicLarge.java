/*
 * Shows one picture as a square as wide as the screen: both layout dimensions are set to the
 * window width, and the image loads from the file-server URL built from the intent's "picture"
 * extra.
 */
package com.lanvalix.community.ui.community;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.lanvalix.community.R;
import com.lanvalix.community.ui.widget.MessageImageView;
import com.lanvalix.community.utils.ConstantsUtil;

public class ActPicLarge extends Activity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.act_pic_larger);
    MessageImageView img = (MessageImageView) findViewById(R.id.img);
    LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) img.getLayoutParams();
    param.width = getWindowWidth();
    param.height = getWindowWidth();
    img.setLayoutParams(param);
    img.load(ConstantsUtil.getFileServerUrl(getIntent().getStringExtra("picture")));
  }

  /**
   * Reads the default display's width in pixels through the WindowManager.
   */
  private int getWindowWidth() {
    WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
    int width = wm.getDefaultDisplay().getWidth();
    return width;
  }

}
