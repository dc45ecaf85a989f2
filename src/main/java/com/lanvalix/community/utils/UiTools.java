/*
 * Static UI helpers for toasts, alert dialogs, a custom message dialog, hiding the soft keyboard,
 * and moving an EditText cursor to the end. Each AlertDialog helper uses the holo light theme from
 * Honeycomb onward, as reported by Util.getSDKVersion, and the builder's default otherwise. The
 * helpers differ mainly in title, message, button labels and click action: finishing the activity,
 * starting another activity, or just closing. The custom-layout toast builders cast the context to
 * Activity and return the toast unshown.
 */
package com.lanvalix.community.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvalix.community.R;
import com.lanvalix.community.ui.community.ActComplain;
import com.lanvalix.community.ui.community.ActPayCommunityNew;
import com.lanvalix.community.ui.community.ActRepair;

public class UiTools {

	/**
	 * 显示toast（使用资源id）
	 * 
	 * @param ctx
	 * @param msgRes
	 * */
	public static void showToast(Context ctx, int msgRes) {
		// Passes LENGTH_SHORT, which the three-argument overload maps to a short toast.
		showToast(ctx, msgRes, Toast.LENGTH_SHORT);
	}

	/**
	 * 显示toast（使用字符串）
	 * 
	 * @param ctx
	 * @param msg
	 * */
	public static void showToast(Context ctx, String msg) {
		showToast(ctx, msg, Toast.LENGTH_SHORT);
	}

	/**
	 * 显示toast（使用资源id）
	 * 
	 * @param ctx
	 * @param msgRes
	 * @param duration
	 *            (0-LENGTH_SHORT, 1-LENGTH_LONG)
	 * */
	public static void showToast(Context ctx, int msgRes, int duration) {
		// Only 1 selects a long toast; 0 and any other value, such as 5, give a short one.
		int _duration = Toast.LENGTH_SHORT;
		if (duration == 1) {
			_duration = Toast.LENGTH_LONG;
		} else if (duration == 0) {
			_duration = Toast.LENGTH_SHORT;
		}
		Toast.makeText(ctx, msgRes, _duration).show();
	}

	/**
	 * 显示toast（使用字符串）
	 * 
	 * @param ctx
	 * @param msg
	 * @param duration
	 *            (0-LENGTH_SHORT, 1-LENGTH_LONG)
	 * */
	public static void showToast(Context ctx, String msg, int duration) {
		// Same mapping as the resource-id overload: only 1 is long, anything else is short.
		int _duration = Toast.LENGTH_SHORT;
		if (duration == 1) {
			_duration = Toast.LENGTH_LONG;
		} else if (duration == 0) {
			_duration = Toast.LENGTH_SHORT;
		}
		Toast.makeText(ctx, msg, _duration).show();
	}

	/**
	 * 显示一个toast（样式自定义）
	 * 
	 * @param title
	 * @param text
	 * @param context
	 * @return
	 */
	public static Toast showIOSToast(String title, String text, Context context) {

		// The context must be an Activity, because both the inflater and the root view come from
		// it.
		LayoutInflater inflater = ((Activity) context).getLayoutInflater();

		View layout = inflater.inflate(R.layout.custom,
				(ViewGroup) ((Activity) context).findViewById(R.id.llToast));

		// Title and text views are looked up in the inflated layout by id.
		TextView title1 = (TextView) layout.findViewById(R.id.tvTitleToast);
		title1.setText(title);
		TextView text1 = (TextView) layout.findViewById(R.id.tvTextToast);
		text1.setText(text);

		Toast toast = new Toast(context);

		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setDuration(10000);

		toast.setView(layout);
		// The toast is returned without show(), so the caller must show it.
		return toast;
	}

	public static Toast showImageToast(String title, String text, int imageid,
			Context context) {

		LayoutInflater inflater = ((Activity) context).getLayoutInflater();

		View layout = inflater.inflate(R.layout.custom,
				(ViewGroup) ((Activity) context).findViewById(R.id.llToast));

		TextView title1 = (TextView) layout.findViewById(R.id.tvTitleToast);
		title1.setText(title);
		TextView text1 = (TextView) layout.findViewById(R.id.tvTextToast);
		text1.setText(text);
		// Same layout as showIOSToast, plus an image view.
		ImageView image1 = (ImageView) layout.findViewById(R.id.iv_imagetoast);
		// The image is set as the view's background, not as its source.
		image1.setBackgroundResource(imageid);

		Toast toast = new Toast(context);

		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setDuration(10000);

		toast.setView(layout);
		return toast;
	}

	/**
	 * 展示一个 仅仅只有一个标题的模板对话框
	 * 
	 * @param msg
	 *            标题
	 * @param ctx
	 *            上下文
	 */
	public static void showSimpleAlert(String msg, Context ctx) {
		AlertDialog.Builder alert;

		// The themed Builder constructor is used only from Honeycomb onward; older versions use
		// the default theme.
		if (Util.getSDKVersion() >= Build.VERSION_CODES.HONEYCOMB) {
			alert = new AlertDialog.Builder(ctx, AlertDialog.THEME_HOLO_LIGHT);
		} else {
			alert = new AlertDialog.Builder(ctx);
		}
		// A null listener means the confirm button only closes the dialog.
		alert.setTitle(msg).setPositiveButton(ctx.getString(R.string.confirm),
				null).create().show();
	}

	/**
	 * 展示简单的信息接口，给一个标题以及内容，并且只有一个按钮
	 * 
	 * @param title
	 *            标题
	 * @param msg
	 *            内容
	 * @param ctx
	 *            上下文
	 */
	public static void showMessageAlert(String title, String msg, Context ctx) {
		AlertDialog.Builder alert;

		if (Util.getSDKVersion() >= Build.VERSION_CODES.HONEYCOMB) {
			alert = new AlertDialog.Builder(ctx, AlertDialog.THEME_HOLO_LIGHT);
		} else {
			alert = new AlertDialog.Builder(ctx);
		}
		// Same as showSimpleAlert, adding a message body and using an "ok" label.
		alert.setTitle(title).setMessage(msg).setPositiveButton(
				ctx.getString(R.string.ok), null).create().show();
	}

	/**
	 * 展示对话框详情，提示用户选择，确认后finish该activity
	 * 
	 * @param title
	 *            对话框的抬头
	 * @param msg
	 *            对话框的内容
	 * @param activity
	 *            对话框要依附的activity
	 */
	public static void showDialogWithTwoChoise(String title, String msg,
			Activity activity) {

		Builder alert;

		if (Util.getSDKVersion() >= Build.VERSION_CODES.HONEYCOMB) {
			alert = new AlertDialog.Builder(activity, AlertDialog.THEME_HOLO_LIGHT);
		} else {
			alert = new AlertDialog.Builder(activity);
		}
		alert.setTitle(title).setMessage(msg).setPositiveButton(
				activity.getString(R.string.confirm),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						// Confirm finishes the activity; cancel only dismisses the dialog.
						activity.finish();
					}
				}).setNegativeButton(activity.getString(R.string.cancel),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();

					}
				}).create().show();

	}

	public static void showDialogWithTwoChoiseMx(String title, String msg,
			Activity activity) {

		Builder alert;

		if (Util.getSDKVersion() >= Build.VERSION_CODES.HONEYCOMB) {
			alert = new AlertDialog.Builder(activity, AlertDialog.THEME_HOLO_LIGHT);
		} else {
			alert = new AlertDialog.Builder(activity);
		}
		alert.setTitle(title).setMessage(msg).setPositiveButton(
				activity.getString(R.string.gopay_new),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The pay button opens ActPayCommunityNew and leaves the current activity
						// open.
						activity.startActivity(new Intent(activity,
								ActPayCommunityNew.class));

					}
				}).setNegativeButton(activity.getString(R.string.cancel),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create().show();

	}

	public static void showDialogWithTwoChoise(String title, String msg,
			final Activity activity, final Class targetClass) {

		Builder alert;
		if (Util.getSDKVersion() >= Build.VERSION_CODES.HONEYCOMB) {
			alert = new AlertDialog.Builder(activity, AlertDialog.THEME_HOLO_LIGHT);
		} else {
			alert = new AlertDialog.Builder(activity);
		}
		// The message is made spannable so a drawable can be drawn over its first characters.
		SpannableString sp = new SpannableString(msg);
		ImageSpan imageSpan1 = new ImageSpan(activity,
				R.drawable.complain_repair_rew);
		// The drawable replaces characters 0 to 5 of msg, so msg must have at least five
		// characters.
		sp.setSpan(imageSpan1, 0, 5,
				Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		String positiveText;
		String negativeText;
		// Repair and complain targets get their own positive label and share one negative label.
		// Any other class gets confirm and cancel.
		if (targetClass.equals(ActRepair.class)) {
			positiveText = activity.getString(R.string.yellow_repair);
			negativeText = activity.getString(R.string.yellow_zanbu);
		} else if (targetClass.equals(ActComplain.class)) {
			positiveText = activity.getString(R.string.yellow_complain);
			negativeText = activity.getString(R.string.yellow_zanbu);
		} else {// 默认显示的是 确认 取消
			positiveText = activity.getString(R.string.confirm);
			negativeText = activity.getString(R.string.cancel);
		}

		alert.setTitle(title).setMessage(sp).setPositiveButton(positiveText,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The positive button opens whatever class was passed as targetClass.
						activity
								.startActivity(new Intent(activity, targetClass));

					}
				}).setNegativeButton(negativeText,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();

					}
				}).create().show();

	}

	public static void showDialogSingleChoise(String title, String msg,
			final Activity activity) {

		Builder alert;

		if (Util.getSDKVersion() >= Build.VERSION_CODES.HONEYCOMB) {
			alert = new AlertDialog.Builder(activity, AlertDialog.THEME_HOLO_LIGHT);
		} else {
			alert = new AlertDialog.Builder(activity);
		}
		alert.setTitle(title).setMessage(msg).setPositiveButton(
				activity.getString(R.string.confirm),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Confirm finishes the activity; there is no negative button.
						activity.finish();
					}
				}).create().show();
	}
	
	public static void showDialogSingleChoiseNew(String title, String msg,
			final Activity activity) {

		Builder alert;

		if (Util.getSDKVersion() >= Build.VERSION_CODES.HONEYCOMB) {
			alert = new AlertDialog.Builder(activity, AlertDialog.THEME_HOLO_LIGHT);
		} else {
			alert = new AlertDialog.Builder(activity);
		}
		alert.setTitle(title).setMessage(msg).setPositiveButton(
				activity.getString(R.string.confirm),
				new DialogInterface.OnClickListener() {

					// An empty listener, so the button just closes the dialog and nothing else
					// happens.
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).create().show();
	}
	
	public static void showDialogSingleChoiseNewNew(String msg,
			final Activity activity) {

		Builder alert;

		if (Util.getSDKVersion() >= Build.VERSION_CODES.HONEYCOMB) {
			alert = new AlertDialog.Builder(activity, AlertDialog.THEME_HOLO_LIGHT);
		} else {
			alert = new AlertDialog.Builder(activity);
		}
		// No title is set, only the message and a confirm button.
		alert.setMessage(msg).setPositiveButton(
				activity.getString(R.string.confirm),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).create().show();
	}

	/**
	 * 显示通知的对话框
	 * 
	 * @param title
	 * @param msg
	 * @param activity
	 * @param type
	 *            加这个，只是为了重载
	 */
	public static void showDialogSingleChoise(String title, String msg,
			final Activity activity, int type) {

		// type is never read; it only makes this signature different from the three-argument
		// version.
		Builder alert;

		if (Util.getSDKVersion() >= Build.VERSION_CODES.HONEYCOMB) {
			alert = new AlertDialog.Builder(activity, AlertDialog.THEME_HOLO_LIGHT);
		} else {
			alert = new AlertDialog.Builder(activity);
		}
		alert.setTitle(title).setMessage(msg).setPositiveButton(
				activity.getString(R.string.confirm),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				}).create().show();
	}

	/**
	 * 显示一个对话框，在取消该对话框后，会自动finish该activity
	 * 
	 * @param context
	 * @param msg1
	 * @param msg2
	 */
	public static void showMessageDialog(final Activity context, String msg1,
			String msg2) {

		// A plain Dialog with the loading_dialog style, no title bar, and a layout with two
		// message lines.
		final Dialog lDialog = new Dialog(context, R.style.loading_dialog);
		lDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		lDialog.setContentView(R.layout.layout_dialog_no_callback);
		((TextView) lDialog.findViewById(R.id.tv_msg_1)).setText(msg1);
		((TextView) lDialog.findViewById(R.id.tv_msg_2)).setText(msg2);
		// Touching outside cancels the dialog, and like the back key this reaches onCancel, which
		// finishes the activity.
		lDialog.setCanceledOnTouchOutside(true);
		lDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface arg0) {
				context.finish();
			}
		});
		lDialog.show();
	}
	
	/**
	 * 隐藏软键盘
	 * @param context
	 * @param v
	 */
	public static void hideSoftInputWindow(Context context, View v){
		// Hides the keyboard attached to the window of v, so v must be attached to a window.
		InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm.isActive()) {
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		}
	}
	
	/**
	 * 把EditText中的光标移动到最末尾
	 */
	public static void moveMarkerToLast(EditText v){
        CharSequence text = v.getText();  
        // Only Spannable text can carry a selection. The cursor goes to text.length(), so "abc"
        // puts it at 3, after the last character.
        if (text instanceof Spannable) {  
            Spannable spanText = (Spannable) text;  
            Selection.setSelection(spanText, text.length()); 
        }	
    }
	
}
