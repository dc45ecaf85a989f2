/*
 * Complaint screen. The user picks a complaint type (radio buttons map to 1–5), writes text and
 * attaches pictures. Each picture comes from the camera or a gallery chooser and goes through a
 * crop step, a decode of the temp file and a background upload. The string the server returns is
 * inserted into picArray just before a trailing "add" entry. Confirm posts the text, the community
 * id, the type and the uploaded strings joined with '#', and on success it shows a dialog with the
 * returned number.
 */
package com.lanvalix.community.ui.community;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvalix.community.Cookies;
import com.lanvalix.community.R;
import com.lanvalix.community.database.processor.ComplainAndRepairProcessor;
import com.lanvalix.community.http.asynctask.PostGetTask;
import com.lanvalix.community.ui.widget.CustomDialog;
import com.lanvalix.community.utils.BitmapUtil;
import com.lanvalix.community.utils.ConstantsUtil;
import com.lanvalix.community.utils.FileUtils;
import com.lanvalix.community.utils.UiTools;
import com.lanvalix.community.utils.Util;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;

/**
 * 投诉
 */
public class ActComplain extends Activity implements View.OnClickListener {

	private EditText etContent;
	private GridView gridView;
	private AdapterGridView adapter;
	/**
	 * Holds the last decoded crop. Confirm only checks it for null, to decide whether to show the
	 * pick-picture hint.
	 */
	private Bitmap bitmap;
	private TextView tvCamera;
	/**
	 * Always ends with the "add" entry. Any entries before it are upload results, in the order
	 * they were added.
	 */
	private ArrayList<String> picArray = new ArrayList<String>();
	/**
	 * These request codes tell apart the three results that arrive in onActivityResult.
	 */
	private static final int PICK_FROM_CAMERA = 0;
	private static final int CROP_IMAGE = 1;
	private static final int PICK_FROM_FILE = 2;
	/**
	 * Starts at 1. After that, only the radio group listener sets it, to a value from 1 to 5.
	 */
	private int complainType = 1;// 投诉类型

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_complain);

		((TextView) findViewById(R.id.tv_title)).setText(getString(R.string.yellow_complain));
		findViewById(R.id.btn_title_left).setVisibility(View.VISIBLE);
		findViewById(R.id.btn_title_left).setOnClickListener(this);
		findViewById(R.id.btn_confirm).setOnClickListener(this);
		etContent = (EditText) findViewById(R.id.et_content);
		tvCamera = (TextView) findViewById(R.id.tv_camera);
		tvCamera.setOnClickListener(this);

		// ----初始化RadioGroup 投诉类型的选择----
		RadioGroup rg = (RadioGroup) findViewById(R.id.radioGroup);
		rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.radio0:
					complainType = 1;
					break;
				case R.id.radio1:
					complainType = 2;
					break;
				case R.id.radio2:
					complainType = 3;
					break;
				case R.id.radio3:
					complainType = 4;
					break;
				case R.id.radio4:
					complainType = 5;
					break;
				}
			}
		});

		// 初始化gridView
		gridView = (GridView) findViewById(R.id.gridview);
		// The single "add" entry stays last. Uploads insert in front of it, and getPicPath leaves
		// it out.
		picArray.add("add");
		adapter = new AdapterGridView(this, picArray);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (parent != null && parent.getAdapter() != null) {
					String item = (String) ((Adapter) parent.getAdapter()).getItem(position);
					// Tapping the "add" cell opens the picture picker. Tapping any other cell
					// removes that uploaded picture from the list.
					if ("add".equals(item)) {
						showPickPicDialog();
					} else {
						picArray.remove(position);
						adapter.notifyDataSetChanged();
					}
				}
			}
		});

	}

	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btn_confirm:
			String content = etContent.getText().toString().trim();
			if (TextUtils.isEmpty(content)) {
				UiTools.showSimpleAlert(getString(R.string.complain_no_content), this);
			} else {
				// A missing picture only changes the camera label into a hint; the complaint is
				// still posted.
				if (bitmap == null) {
					tvCamera.setText(getString(R.string.please_pick_picture));
					tvCamera.setTextColor(getResources().getColor(android.R.color.white));
				}
				doPost(content);
			}
			break;
		case R.id.tv_camera:
			showPickPicDialog();
			break;
		case R.id.btn_title_left:
			finish();
			break;
		}
	}

	private void doPost(final String content) {
		new PostGetTask<String>(this, R.string.loading, R.string.faile, false, true, false) {

			@Override
			protected String doBackgroudJob() throws Exception {
				return ComplainAndRepairProcessor.getInstance().complain(getPicPath(), Cookies.getCommunityId(), content, complainType);
			}

			@Override
			protected void doPostJob(Exception e, String result) {
				if (e == null) {
					// The success message is the repair_number text followed directly by the
					// string the server returned.
					String msg = new StringBuilder(getString(R.string.repair_number)).append(result).toString();
					UiTools.showMessageDialog(ActComplain.this, getString(R.string.success_request_complain), msg);
				}

			}
		}.execute();
	}

	/**
	 * Joins every entry except the last one, which is the "add" entry, using '#'. For example
	 * ["u1","u2","add"] gives "u1#u2", and a list holding only "add" gives "".
	 */
	protected String getPicPath() {
		String picPath = "";
		if (picArray != null) {
			for (int i = 0; i < picArray.size() - 1; i++) {
				if (i == 0) {
					picPath = picArray.get(i);
				} else {
					picPath = new StringBuilder(picPath).append("#").append(picArray.get(i)).toString();
				}
			}
			return picPath;
		} else {
			return picPath;

		}
	}

	private void showPickPicDialog() {
		CustomDialog customDialog = new CustomDialog(ActComplain.this) {

			@Override
			public void onClickPositive(int id) {
				pickFromCamera();
			}

			@Override
			public void onClickNagative() {
				pickFromFile();
			}
		};
		customDialog.showQQStyleDialog(getString(R.string.pick_from_camera), getString(R.string.pick_from_file), getString(R.string.cancel));
	}

	private void pickFromFile() {
		Intent picFileIntent = Util.getPicFileIntent();
		startActivityForResult(Intent.createChooser(picFileIntent, getString(R.string.please_pick_picture)), PICK_FROM_FILE);
	}

	private void pickFromCamera() {
		// The camera writes its photo to ConstantsUtil.getTempFilePath(), so external storage must
		// be present before the intent is launched.
		if (!FileUtils.hasExternalSdcard(true)) {
			Toast.makeText(this, R.string.sdcard_not_available, Toast.LENGTH_LONG).show();
		}else{
			try {
				Intent camreaIntent = Util.getCameraIntent(ConstantsUtil.getTempFilePath());
				startActivityForResult(camreaIntent, PICK_FROM_CAMERA);
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
				Toast.makeText(this, R.string.camera_activity_not_available, Toast.LENGTH_LONG).show();
			}
		}
		
	}

	private void sendToCrop(Uri src) {
		// Sends either source, camera file or gallery Uri, through the same crop step and asks for
		// a 720 by 480 output.
		Intent cropImageIntent = Util.getCropImageIntent(this, src, 720, 480, false);
		startActivityForResult(cropImageIntent, CROP_IMAGE);
	}

	private void doCrop(Intent data) {
		Bundle extras = data.getExtras();

		// The picture is read back from the temp file path, not from the extras; the extras only
		// decide whether decoding runs. If decoding fails, the stack trace is printed and no
		// picture is added.
		if (extras != null) {
			try {
				bitmap = BitmapUtil.decodeWithMaxSizeWithRound(this, Uri.fromFile(new File(ConstantsUtil.getTempFilePath())), 256, 0);
				doUploadBitmap(bitmap);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void doUploadBitmap(final Bitmap bitmap) {
		new PostGetTask<String>(this) {

			@Override
			protected String doBackgroudJob() throws Exception {
				return ComplainAndRepairProcessor.getInstance().uploadPicture(bitmap, 3);
			}

			@Override
			protected void doPostJob(Exception e, String result) {
				if (e == null && !TextUtils.isEmpty(result)) {
					// Inserting at size()-1 keeps "add" last. For example ["add"] becomes
					// ["u1","add"], and then ["u1","u2","add"].
					picArray.add(picArray.size() - 1, result);
					adapter.notifyDataSetChanged();
				}
			}
		}.execute();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored. A camera result goes to crop, a crop result
		// goes to decode and upload, and a gallery result goes to crop.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case PICK_FROM_CAMERA:
				sendToCrop(Uri.fromFile(new File(ConstantsUtil.getTempFilePath())));
				break;
			case CROP_IMAGE:
				doCrop(data);
				break;
			case PICK_FROM_FILE:
				// The gallery chooser can return without data, and in that case nothing is
				// cropped.
				if (data != null) {
					Uri Uri = data.getData();
					sendToCrop(Uri);
				}
				break;
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
