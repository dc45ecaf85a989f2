/*
 * Lets the user rate how a complaint or repair message was handled. It loads the assigned
 * housekeeper's name, photo and grade for the message id taken from the intent. It then submits a
 * star score, seven yes/no checkbox answers and a text review. Loading and submitting each run a
 * PostGetTask that calls ComplainAndRepairProcessor. The views must be bound by init before the
 * load task reports back, because updataView writes into them. A submit result of 1 closes the
 * screen.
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

public class ActEvaluate extends Activity implements View.OnClickListener {
	private RatingBar star_evaluate_score;
	private CheckBox check_evaluate_communty, check_evaluate_time,
			check_evaluate_tuide, check_evaluate_data, check_evaluate_pay,
			check_evaluate_bill, check_evaluate_return;
	private LinearLayout layout_evaluate_communty, layout_evaluate_time,
			layout_evaluate_tuide, layout_evaluate_data, layout_evaluate_pay,
			layout_evaluate_bill, layout_evaluate_return;
	private Button btn_evaluate_layout;
	private ImageView img_activity_evaluate_level;
	private TextView tex_evaluate_layout;
	private EditText edit_activity_evaluate;
	private LoadableImageView evaluate_detail_image;
	private int stars = -1;
	private String messageId;
	private String id;
	/**
	 * These seven fields take 0 or 1 from the last tap on the matching row; submission reads the
	 * checkboxes again instead of these fields.
	 */
	private int isInTime = 0;// 及时性
	private int isVisited = 0;// 是否上门
	private int visitIsIntime = 0;// 推迟提醒
	private int visitIsVisited = 0;// 回访
	private int isChargeFee = 0;// 不要任何费用
	private int isInvoice = 0;// 是否提供发票
	private int needMaterial = 0;// 是否补充报修材料

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_evaluate_layout);
		// init runs before the load starts, so the name, photo and level views exist by the time
		// updataView fills them.
		init();
		messageId = getIntent().getStringExtra("id");
		getDataFromServer(messageId);
		((TextView) findViewById(R.id.tv_title))
				.setText(getString(R.string.evaluate));
		findViewById(R.id.btn_title_left).setVisibility(View.VISIBLE);
		findViewById(R.id.btn_title_left).setOnClickListener(this);
		getResources().getStringArray(R.array.star);
	}

	private void getDataFromServer(final String id) {

		new PostGetTask<HouseKeeper>(this, R.string.loading, R.string.faile,
				false, true, false) {

			@Override
			protected HouseKeeper doBackgroudJob() throws Exception {

				return ComplainAndRepairProcessor.getInstance()
						.getHouseKeeperByJson(id);
			}

			@Override
			protected void doPostJob(Exception e, HouseKeeper result) {

				// An exception or a null housekeeper leaves the header views unfilled.
				if (e == null) {
					if (result != null) {
						updataView(result);
					}
				}
			}

		}.execute();
	}

	protected void updataView(HouseKeeper result) {

		// grade is a level name followed by a single digit count
		String ss = result.getButlerGrade();
		if (ss.length() > 0) {
			// For "jin3" the last character gives num 3 and the prefix "jin" picks the image; a
			// non-digit last character makes Integer.valueOf throw NumberFormatException, and an
			// empty grade skips the level image.
			int num = Integer.valueOf(ss.subSequence(ss.length() - 1,
					ss.length()).toString());
			setbitmap(ss.substring(0, ss.length() - 1), num);
		}
		tex_evaluate_layout.setText(result.getButlerName());
		// The photo path from the server is made into a full address by ConstantsUtil before
		// LoadableImageView loads it.
		evaluate_detail_image.load(ConstantsUtil.getFileServerUrl(result
				.getButlerPic()));
	}

	private void init() {

		layout_evaluate_communty = (LinearLayout) findViewById(R.id.layout_evaluate_communty);
		layout_evaluate_time = (LinearLayout) findViewById(R.id.layout_evaluate_time);
		layout_evaluate_tuide = (LinearLayout) findViewById(R.id.layout_evaluate_tuide);
		layout_evaluate_data = (LinearLayout) findViewById(R.id.layout_evaluate_data);
		layout_evaluate_pay = (LinearLayout) findViewById(R.id.layout_evaluate_pay);
		layout_evaluate_bill = (LinearLayout) findViewById(R.id.layout_evaluate_bill);
		layout_evaluate_return = (LinearLayout) findViewById(R.id.layout_evaluate_return);
		star_evaluate_score = (RatingBar) findViewById(R.id.star_evaluate_score);
		edit_activity_evaluate = (EditText) findViewById(R.id.edit_activity_evaluate);
		evaluate_detail_image = (LoadableImageView) findViewById(R.id.evaluate_detail_image);
		// 初始化checkbox
		check_evaluate_communty = (CheckBox) findViewById(R.id.check_evaluate_communty);
		check_evaluate_time = (CheckBox) findViewById(R.id.check_evaluate_time);
		check_evaluate_tuide = (CheckBox) findViewById(R.id.check_evaluate_tuide);
		check_evaluate_data = (CheckBox) findViewById(R.id.check_evaluate_data);
		check_evaluate_pay = (CheckBox) findViewById(R.id.check_evaluate_pay);
		check_evaluate_bill = (CheckBox) findViewById(R.id.check_evaluate_bill);
		check_evaluate_return = (CheckBox) findViewById(R.id.check_evaluate_return);
		// 初始化其他
		img_activity_evaluate_level = (ImageView) findViewById(R.id.img_activity_evaluate_level);
		btn_evaluate_layout = (Button) findViewById(R.id.btn_evaluate_layout);
		tex_evaluate_layout = (TextView) findViewById(R.id.tex_evaluate_layout);
		// Click listeners go on the row layouts, not on the checkboxes; each row click records its
		// checkbox's current state into a field.
		btn_evaluate_layout.setOnClickListener(this);
		layout_evaluate_communty.setOnClickListener(this);
		layout_evaluate_time.setOnClickListener(this);
		layout_evaluate_tuide.setOnClickListener(this);
		layout_evaluate_data.setOnClickListener(this);
		layout_evaluate_pay.setOnClickListener(this);
		layout_evaluate_bill.setOnClickListener(this);
		layout_evaluate_return.setOnClickListener(this);
		star_evaluate_score.setOnClickListener(this);
	}

	/**
	 * Each of the four known level names picks one strip image; an unknown name leaves bitmapOrg
	 * null and the level image unchanged.
	 */
	private void setbitmap(String level, int number) {
		Bitmap bitmapOrg = null;
		if (level.equals("tie")) {
			bitmapOrg = BitmapFactory.decodeResource(this.getResources(),
					R.drawable.copper5);
		} else if (level.equals("tong")) {
			bitmapOrg = BitmapFactory.decodeResource(this.getResources(),
					R.drawable.argent5);
		} else if (level.equals("yin")) {
			bitmapOrg = BitmapFactory.decodeResource(this.getResources(),
					R.drawable.gold5);
		} else if (level.equals("jin")) {
			bitmapOrg = BitmapFactory.decodeResource(this.getResources(),
					R.drawable.platinum5);
		}
		if (bitmapOrg != null) {
			// the image holds five icons; crop to the first "number" of them
			int width = bitmapOrg.getWidth();
			int height = bitmapOrg.getHeight();
			// With a 500-pixel-wide strip, newWidth is 100, and number 3 keeps the left 300 pixels
			// at full height; number must be 1 to 5, because a zero width or a crop past the
			// bitmap makes createBitmap throw IllegalArgumentException.
			int newWidth = width / 5;
			Bitmap resizedBitmap = Bitmap.createBitmap(bitmapOrg, 0, 0,
					newWidth * number, height);
			img_activity_evaluate_level.setImageBitmap(resizedBitmap);
		}
	}

	/**
	 * Maps a checkbox state to the 0 or 1 flag that the server call takes.
	 */
	private int changeCheckBox(CheckBox check) {
		if (check.isChecked()) {
			return 1;
		}
		return 0;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_title_left:
			finish();
			break;
		case R.id.layout_evaluate_communty:
			// The row click reads the checkbox without changing it, so the stored value is the
			// checkbox state at the moment of the tap.
			isVisited = changeCheckBox(check_evaluate_communty);
			break;
		case R.id.layout_evaluate_time:
			isInTime = changeCheckBox(check_evaluate_time);
			break;
		case R.id.layout_evaluate_tuide:
			visitIsIntime = changeCheckBox(check_evaluate_tuide);
			break;
		case R.id.layout_evaluate_data:
			needMaterial = changeCheckBox(check_evaluate_data);
			break;
		case R.id.layout_evaluate_pay:
			isChargeFee = changeCheckBox(check_evaluate_pay);

			break;
		case R.id.layout_evaluate_bill:
			isInvoice = changeCheckBox(check_evaluate_bill);
			break;
		case R.id.layout_evaluate_return:
			visitIsVisited = changeCheckBox(check_evaluate_return);
			break;
		case R.id.btn_evaluate_layout:
			String content = edit_activity_evaluate.getText().toString();
			// Only an exactly empty review is rejected; text made only of spaces is sent.
			if (content.equals("")) {
				UiTools.showToast(ActEvaluate.this, "评价内容不能为空");
			} else {

				// Arguments are positional: the time box feeds isInTime, communty feeds isVisited,
				// tuide feeds visitIsIntime, return feeds visitIsVisited, pay feeds isChargeFee,
				// bill feeds isInvoice and data feeds needMaterial, so reordering either list
				// changes what the server records.
				getIntegralByJson(Cookies.getUserId(), messageId,
						changeCheckBox(check_evaluate_time),
						changeCheckBox(check_evaluate_communty),
						changeCheckBox(check_evaluate_tuide),
						changeCheckBox(check_evaluate_return),
						changeCheckBox(check_evaluate_pay),
						changeCheckBox(check_evaluate_bill),
						changeCheckBox(check_evaluate_data),
						star_evaluate_score.getProgress(), content);
			}
			break;
		default:
			break;
		}

	}

	private void getIntegralByJson(final long userId, final String id,
			final int isInTime, final int isVisited, final int visitIsIntime,
			final int visitIsVisited, final int isChargeFee,
			final int isInvoice, final int needMaterial, final int star,
			final String reviews) {
		new PostGetTask<Integer>(this, R.string.loading, R.string.faile, false,
				true, false) {

			@Override
			protected Integer doBackgroudJob() throws Exception {
				return ComplainAndRepairProcessor.getInstance()
						.getIntegralByJson(userId, id, isInTime, isVisited,
								visitIsIntime, visitIsVisited, isChargeFee,
								isInvoice, needMaterial, star, reviews);
			}

			@Override
			protected void doPostJob(Exception e, Integer result) {
				// Result 1 means the review was accepted and the screen closes; any other value
				// keeps the form open for another try, and an exception or null result shows
				// nothing here.
				if (e == null && result != null) {
					if (result == 1) {
						UiTools.showToast(ActEvaluate.this, "评价成功！！！");
						finish();
					} else {
						UiTools.showToast(ActEvaluate.this, "评价失败！！！");
					}
				}

			}
		}.execute();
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
