package com.braneza.ecmobile.activity;

/**
 * Shows the online pay html of the extra "html"; answers "pay_result" like PayWebActivity.
 */
public class OtherPayWebActivity extends PayWebActivity {

}
