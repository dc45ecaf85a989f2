package com.braneza.BeeFramework.activity;

import android.app.Activity;

/**
 * Base of the shop screens.
 */
public class BaseActivity extends Activity {

}
