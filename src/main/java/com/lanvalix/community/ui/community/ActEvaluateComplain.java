/*
 * Shows an evaluation form for a complaint and submits it to the server. onCreate reads the record
 * id from the intent extra "id" and starts a PostGetTask load of the assigned housekeeper's name,
 * picture and grade. It then binds the form views, and the load's result fills the header once it
 * arrives. The grade string is split into a level prefix and a trailing digit that crops a
 * five-step level image. Submitting needs non-empty text, sends four 0/1 checkbox flags plus the
 * rating progress, and on success shows the returned points and closes the screen.
 */
package com.lanvalix.community.ui.community;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.lanvalix.community.Cookies;
import com.lanvalix.community.R;
import com.lanvalix.community.database.model.HouseKeeper;
import com.lanvalix.community.database.processor.ComplainAndRepairProcessor;
import com.lanvalix.community.http.asynctask.PostGetTask;
import com.lanvalix.community.ui.widget.LoadableImageView;
import com.lanvalix.community.utils.ConstantsUtil;
import com.lanvalix.community.utils.UiTools;
import com.umeng.analytics.MobclickAgent;

/**
 * 评价投诉
 * 
 */
public class ActEvaluateComplain extends Activity implements View.OnClickListener {

	private CheckBox check_evaluatecomplain_communty;

	private CheckBox check_evaluatecomplain_satisfied;

	private Button btn_activity_actevaluecomplain;

	private LinearLayout layout_evaluatecomplain_communty;

	private LinearLayout layout_evaluatecomplain_satisfied;

	private EditText edit_activity_evaluatecomplain;

	private RatingBar star_evaluatecomplain_score;

	private LinearLayout layout_evaluatecomplain_intime;

	private CheckBox check_evaluatecomplain_intime;

	/**
	 * Each of these four flags is rewritten to 0 or 1 when its row is tapped, but the submit path
	 * reads the checkboxes again directly, so these fields do not feed the request.
	 */
	private int isInTime = 0;

	private int isVisited = 0;

	private int visitIsIntime = 0;

	private int visitIsVisited = 0;

	private LinearLayout layout_evaluatecomplain_isVisted;

	private CheckBox check_evaluatecomplain_isVisted;

	/**
	 * Record id taken from the intent; used both to fetch the housekeeper and as the id sent with
	 * the evaluation.
	 */
	private String message_id;

	private ImageView img_actevaluetecomplain_level;

	private TextView tex_evaluatecomplain_layout;

	private LoadableImageView evaluatecomplain_detail_image;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_actevaluatecomplain_layout);
		message_id = getIntent().getStringExtra("id");
		// The load is started before init(), so updataView relies on its result being delivered
		// after init() has found the views it writes to.
		getDataFromServer();
		init();
	}

	/**
	 * 从服务器获取数据
	 */
	private void getDataFromServer() {
		new PostGetTask<HouseKeeper>(this, R.string.loading, R.string.faile, false, true,
				false) {
			@Override
			protected HouseKeeper doBackgroudJob() throws Exception {
				return ComplainAndRepairProcessor.getInstance()
						.getHouseKeeperByJson(message_id);
			}

			@Override
			protected void doPostJob(Exception e, HouseKeeper result) {
				if (e == null && result != null) {
					updataView(result);
				}
			}
		}.execute();
	}

	/**
	 * 更新界面
	 * 
	 * @param result
	 */
	protected void updataView(HouseKeeper result) {
		// Expects a grade such as "jin3": the last character is parsed as the level count (3) and
		// the rest ("jin") selects the image. A non-digit last character makes Integer.valueOf
		// throw. An empty grade skips the image but still sets the name and picture.
		String ss = result.getButlerGrade();
		if (ss.length() > 0) {
			int num = Integer.valueOf(ss.subSequence(ss.length() - 1, ss.length())
					.toString());
			setbitmap(ss.substring(0, ss.length() - 1), num);
		}
		tex_evaluatecomplain_layout.setText(result.getButlerName());
		evaluatecomplain_detail_image.load(ConstantsUtil.getFileServerUrl(result.getButlerPic()));
	}

	private void init() {
		((TextView) findViewById(R.id.tv_title)).setText(getString(R.string.evaluate));
		findViewById(R.id.btn_title_left).setVisibility(View.VISIBLE);
		findViewById(R.id.btn_title_left).setOnClickListener(this);
		check_evaluatecomplain_communty = (CheckBox) findViewById(R.id.check_evaluatecomplain_communty);
		check_evaluatecomplain_satisfied = (CheckBox) findViewById(R.id.check_evaluatecomplain_satisfied);

		btn_activity_actevaluecomplain = (Button) findViewById(R.id.btn_activity_actevaluecomplain);
		btn_activity_actevaluecomplain.setOnClickListener(this);
		layout_evaluatecomplain_communty = (LinearLayout) findViewById(R.id.layout_evaluatecomplain_communty);
		layout_evaluatecomplain_satisfied = (LinearLayout) findViewById(R.id.layout_evaluatecomplain_satisfied);
		edit_activity_evaluatecomplain = (EditText) findViewById(R.id.edit_activity_evaluatecomplain);
		layout_evaluatecomplain_communty.setOnClickListener(this);
		layout_evaluatecomplain_satisfied.setOnClickListener(this);
		star_evaluatecomplain_score = (RatingBar) findViewById(R.id.star_evaluatecomplain_score);
		layout_evaluatecomplain_intime = (LinearLayout) findViewById(R.id.layout_evaluatecomplain_intime);
		layout_evaluatecomplain_intime.setOnClickListener(this);
		check_evaluatecomplain_intime = (CheckBox) findViewById(R.id.check_evaluatecomplain_intime);

		layout_evaluatecomplain_isVisted = (LinearLayout) findViewById(R.id.layout_evaluatecomplain_isVisted);
		layout_evaluatecomplain_isVisted.setOnClickListener(this);
		check_evaluatecomplain_isVisted = (CheckBox) findViewById(R.id.check_evaluatecomplain_isVisted);
		img_actevaluetecomplain_level = (ImageView) findViewById(R.id.img_actevaluetecomplain_level);
		tex_evaluatecomplain_layout = (TextView) findViewById(R.id.tex_evaluatecomplain_layout);
		evaluatecomplain_detail_image = (LoadableImageView) findViewById(R.id.evaluatecomplain_detail_image);
	}

	/**
	 * Maps checked to 1 and unchecked to 0, the integer form the evaluation request takes.
	 */
	private int changeCheckBox(CheckBox checkBox) {
		int i = 0;
		if (checkBox.isChecked()) {
			i = 1;
		}
		return i;
	}

	private void setbitmap(String level, int number) {
		Bitmap bitmap = null;
		if (level.equals("tie")) {
			bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.copper5);
		} else if (level.equals("tong")) {
			bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.argent5);
		} else if (level.equals("yin")) {
			bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.gold5);
		} else if (level.equals("jin")) {
			bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.platinum5);
		}
		// A level prefix other than the four listed leaves bitmap null, so the image view keeps
		// its previous content.
		if (bitmap != null) {
			int width = bitmap.getWidth();
			int height = bitmap.getHeight();
			// Treats the drawable as five equal-width pieces and keeps the first number of them.
			// For example, width 200 gives pieceWidth 40, and number 3 crops to 120 px. number
			// must be 1 to 5, since a zero width or a crop past the bitmap edge makes createBitmap
			// throw.
			int pieceWidth = width / 5;
			bitmap = Bitmap.createBitmap(bitmap, 0, 0, pieceWidth * number, height);
			img_actevaluetecomplain_level.setImageBitmap(bitmap);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_title_left:
			finish();
			break;
		case R.id.layout_evaluatecomplain_communty:
			// Tapping a row only records the current checkbox state in a field; the code here does
			// not change the box.
			isVisited = changeCheckBox(check_evaluatecomplain_communty);
			break;
		case R.id.layout_evaluatecomplain_intime:
			isInTime = changeCheckBox(check_evaluatecomplain_intime);
			break;
		case R.id.layout_evaluatecomplain_satisfied:
			visitIsIntime = changeCheckBox(check_evaluatecomplain_satisfied);
			break;
		case R.id.layout_evaluatecomplain_isVisted:
			visitIsVisited = changeCheckBox(check_evaluatecomplain_isVisted);
			break;
		case R.id.btn_activity_actevaluecomplain:
			String content = edit_activity_evaluatecomplain.getText().toString();
			// Only an exactly empty string is rejected; whitespace-only text passes.
			if (content.equals("")) {
				UiTools.showToast(this, "评价内容不能为空");
				return;
			}
			// Argument order matters: the in-time box goes first, then the community, satisfied
			// and visited boxes, matching updata's isInTime, isVisited, visitIsIntime and
			// visitIsVisited parameters. getProgress returns the bar's integer progress, not
			// getRating's float value.
			updata(Cookies.getUserId(), message_id, changeCheckBox(check_evaluatecomplain_intime),
					changeCheckBox(check_evaluatecomplain_communty), changeCheckBox(check_evaluatecomplain_satisfied),
					changeCheckBox(check_evaluatecomplain_isVisted), star_evaluatecomplain_score.getProgress(), content);
		default:
			break;
		}
	}

	/**
	 * 更新到服务器
	 * 
	 * @param userId
	 * @param id
	 * @param isInTime
	 * @param isVisited
	 * @param visitIsIntime
	 * @param visitIsVisited
	 * @param star
	 * @param reviews
	 */
	private void updata(final long userId, final String id, final int isInTime, final int isVisited,
			final int visitIsIntime, final int visitIsVisited, final int star, final String reviews) {
		new PostGetTask<String>(this, R.string.loading, R.string.faile, false, true, false) {

			@Override
			protected String doBackgroudJob() throws Exception {
				return ComplainAndRepairProcessor.getInstance().getComplainIntegralByJson(userId, id, isInTime,
						isVisited, visitIsIntime, visitIsVisited, star, reviews);
			}

			@Override
			protected void doPostJob(Exception e, String result) {
				// The response is parsed as a decimal integer for the points toast, so a
				// non-numeric string makes Integer.valueOf throw here. The screen closes only on
				// success, which leaves the form open for another attempt after a failure.
				if (e == null && result != null) {
					UiTools.showToast(ActEvaluateComplain.this, "增加积分" + Integer.valueOf(result) + "分");
					finish();
				}
			}
		}.execute();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Umeng analytics pairs onPause with onResume to time each visit to this screen.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

}
