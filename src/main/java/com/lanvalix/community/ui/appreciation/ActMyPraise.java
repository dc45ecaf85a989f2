/*
 * Lets a resident praise a housekeeper by choosing one from a server-supplied list, rating them,
 * writing text, attaching pictures, submitting, and sharing through the social SDK. Tapping the
 * name field fetches the list and shows it in a popup; choosing an entry sets both the shown name
 * and adminid, which submission requires. Each picture goes from the camera or gallery through a
 * crop step, is decoded from the temp file, and is uploaded; the returned string is inserted into
 * picArray just before the trailing "add" marker. Submission joins those strings with '#', and the
 * share button builds share text from the current name and content.
 */
package com.lanvalix.community.ui.appreciation;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvalix.community.R;
import com.lanvalix.community.database.model.HouseKeeper;
import com.lanvalix.community.database.processor.ComplainAndRepairProcessor;
import com.lanvalix.community.database.processor.GeneralProcessor;
import com.lanvalix.community.http.asynctask.PostGetTask;
import com.lanvalix.community.ui.community.AdapterGridView;
import com.lanvalix.community.ui.widget.CustomDialog;
import com.lanvalix.community.utils.BitmapUtil;
import com.lanvalix.community.utils.ConstantsUtil;
import com.lanvalix.community.utils.FileUtils;
import com.lanvalix.community.utils.UiTools;
import com.lanvalix.community.utils.Util;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The activity is the single click listener for the title buttons, the name field and the submit
 * button, and onClick routes each by view id.
 */
public class ActMyPraise extends Activity implements View.OnClickListener {
	/**
	 * These three codes tell onActivityResult which step returned: camera capture, crop, or
	 * gallery pick.
	 */
	private static final int PICK_FROM_CAMERA = 0;
	private static final int CROP_IMAGE = 1;
	private static final int PICK_FROM_FILE = 2;
	/**
	 * Screen size in pixels, read in init and later used only to size the housekeeper popup.
	 */
	private static int deviceHeight = 0;
	private static int deviceWeight = 0;
	private TextView tv_mypaise_name, tv_myparise_count;
	private EditText et_mypaise_content;
	private PopupWindow popupWindow;
	private String adminid;
	private RatingBar act_my_praise;
	/**
	 * Always ends with the literal "add", which the grid shows as the add-picture cell; uploaded
	 * pictures are inserted before it, so index size()-1 is always the marker.
	 */
	private ArrayList<String> picArray = new ArrayList<String>();
	private GridView gridView;
	private AdapterGridView adapter;
	/**
	 * One share controller per activity; configPlatfrom, setShareContext and onActivityResult all
	 * act on it.
	 */
	final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_my_praise);
		init();

	}
	/**
	 * Registers the QQ, QZone, WeChat and WeChat-moments handlers with the SDK; it runs on every
	 * share tap, before the share panel opens.
	 */
	private void configPlatfrom(){
		
		// 添加QQ支持
		UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(this, "YOUR_QQ_APP_ID",
				"YOUR_QQ_APP_KEY");
		qqSsoHandler.addToSocialSDK();
		// 添加QZone平台
		QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(this,
				"YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
		qZoneSsoHandler.addToSocialSDK();
		
		// 添加微信平台
		UMWXHandler wxHandler = new UMWXHandler(ActMyPraise.this,
				"YOUR_WX_APP_ID", "YOUR_WX_APP_SECRET");
		wxHandler.addToSocialSDK();

		// 支持微信朋友圈
		UMWXHandler wxCircleHandler = new UMWXHandler(ActMyPraise.this,
				"YOUR_WX_APP_ID", "YOUR_WX_APP_SECRET");
		// The second WeChat handler differs from the first only in this flag, which makes it post
		// to moments instead of to a friend.
		wxCircleHandler.setToCircle(true);
		wxCircleHandler.addToSocialSDK();
	}
	/**
	 * Builds share text from the current form; for example, name "Li" with content "very kind"
	 * gives the praise sentence with both filled in, while an empty name or empty content falls
	 * back to the generic slogan.
	 */
	private void setShareContext(){
		String content=et_mypaise_content.getText().toString();
		String name=tv_mypaise_name.getText().toString();
		String sharestr="益社区，社区管理的好帮手.";
		if(!TextUtils.isEmpty(content)&&!TextUtils.isEmpty(name)){
			sharestr="我在益社区中表扬了"+name+","+content;
		}
		// The same text plus app link is also set separately on the WeChat, moments, QZone and QQ
		// content objects below, each with its own title and target URL.
		mController.setShareContent(sharestr+"http://a.app.qq.com/o/simple.jsp?pkgname=com.lanvalix.community");
		// 设置分享图片
		UMImage localImage = new UMImage(ActMyPraise.this, R.drawable.ic_launcher);

		mController.setShareMedia(localImage);
		// 设置微信好友分享内容
		WeiXinShareContent weixinContent = new WeiXinShareContent();
		// 设置分享文字
		weixinContent.setShareContent(sharestr+"http://a.app.qq.com/o/simple.jsp?pkgname=com.lanvalix.community");
		// 设置title
		weixinContent.setTitle("来自益社区的分享");
		// 设置分享内容跳转URL
		weixinContent.setTargetUrl("http://a.app.qq.com/o/simple.jsp?pkgname=com.lanvalix.community");
		// 设置分享图片
		weixinContent.setShareMedia(localImage);
		// Each setShareMedia call hands the controller one platform-specific content object, so
		// all four exist alongside the default text and image.
		mController.setShareMedia(weixinContent);

		// 设置微信朋友圈分享内容
		CircleShareContent circleMedia = new CircleShareContent();
		circleMedia.setShareContent(sharestr+"http://a.app.qq.com/o/simple.jsp?pkgname=com.lanvalix.community");
		// 设置朋友圈title
		circleMedia.setTitle("来自益社区的分享");
		circleMedia.setShareMedia(localImage);
		circleMedia.setTargetUrl("http://a.app.qq.com/o/simple.jsp?pkgname=com.lanvalix.community");
		mController.setShareMedia(circleMedia);
		// 设置QQ空间分享内容
		QZoneShareContent qzone = new QZoneShareContent();
		qzone.setShareContent(sharestr+"http://a.app.qq.com/o/simple.jsp?pkgname=com.lanvalix.community");
		qzone.setTargetUrl("http://a.app.qq.com/o/simple.jsp?pkgname=com.lanvalix.community");
		qzone.setTitle("来自益社区的分享");
		qzone.setShareMedia(localImage);
		mController.setShareMedia(qzone);
		QQShareContent qqShareContent = new QQShareContent();
		qqShareContent.setShareContent(sharestr+"http://a.app.qq.com/o/simple.jsp?pkgname=com.lanvalix.community");
		qqShareContent.setTitle("来自益社区的分享");
		qqShareContent.setShareMedia(localImage);
		qqShareContent.setTargetUrl("http://a.app.qq.com/o/simple.jsp?pkgname=com.lanvalix.community");
		mController.setShareMedia(qqShareContent);
	}
	/**
	 * Wires the title bar, the counter, the rating bar, the name picker and the picture grid;
	 * onCreate calls it once after setContentView.
	 */
	private void init() {
		findViewById(R.id.btn_title_left).setVisibility(View.VISIBLE);
		findViewById(R.id.btn_title_left).setOnClickListener(this);
		findViewById(R.id.btn_title_right).setVisibility(View.VISIBLE);
		findViewById(R.id.btn_title_right).setBackgroundResource(R.drawable.fenxiang);
		findViewById(R.id.btn_title_right).setOnClickListener(this);
		((TextView) findViewById(R.id.tv_title)).setText(getString(R.string.my_praise));
		tv_myparise_count = (TextView) findViewById(R.id.tv_myparise_count);
		et_mypaise_content = (EditText) findViewById(R.id.et_mypaise_content);
		tv_mypaise_name = (TextView) findViewById(R.id.tv_mypaise_name);
		act_my_praise = (RatingBar) findViewById(R.id.act_my_praise);
		tv_mypaise_name.setOnClickListener(this);
		// Cached in static fields so showPopWind can size the popup without reading display
		// metrics again.
		deviceHeight = getResources().getDisplayMetrics().heightPixels;
		deviceWeight = getResources().getDisplayMetrics().widthPixels;
		findViewById(R.id.btn_tijiao).setOnClickListener(this);
		et_mypaise_content.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Shows characters left out of 500, e.g. 12 typed characters display 488.
				int num = 500 - s.length();
				tv_myparise_count.setText(num + "");
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		gridView = (GridView) findViewById(R.id.gridview);
		// Seeds the marker before the adapter is created, so the grid first shows only the add
		// cell.
		picArray.add("add");
		adapter = new AdapterGridView(ActMyPraise.this, picArray);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Tapping the marker opens the camera/gallery choice; tapping any other cell
				// removes that picture at once, with no confirmation.
				if (parent != null && parent.getAdapter() != null) {
					String item = (String) parent.getAdapter().getItem(position);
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

	/**
	 * Every key press is consumed, because true is returned for all codes; only Back does
	 * anything, and it closes the screen.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {

		case KeyEvent.KEYCODE_BACK:
			ActMyPraise.this.finish();
			break;

		default:
			break;
		}
		return true;
	}

	/**
	 * Joins every entry except the trailing marker with '#'. For example, ["p1","p2","add"] yields
	 * "p1#p2", and ["add"] alone yields "".
	 */
	protected String getPicPath() {
		String picPath = "";
		if (picArray != null) {
			// 最后一项是"add"按钮，不计入图片路径
			for (int i = 0; i < picArray.size() - 1; i++) {
				// The first path is assigned without a separator, so the result has no leading
				// '#'.
				if (i == 0) {
					picPath = picArray.get(i);
				} else {
					picPath += "#" + picArray.get(i);
				}
			}
		}
		return picPath;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_title_left:
			finish();
			break;
		case R.id.btn_tijiao:
			tijiao();
			break;
		// Tapping the name fetches the housekeeper list again each time rather than caching it.
		case R.id.tv_mypaise_name:
			postFeedback();
			break;
		case R.id.btn_title_right:
			configPlatfrom();
			// Platforms are configured and content rebuilt on each tap, so the share reflects what
			// is typed at that moment.
			setShareContext();
			//添加分享平台到列表。
			mController.getConfig().setPlatforms(SHARE_MEDIA.WEIXIN,
			SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ,
			SHARE_MEDIA.QZONE, SHARE_MEDIA.SINA, SHARE_MEDIA.TENCENT);
			//打开分享面板
			mController.openShare(this, false);
			break;
		default:
			break;
		}
	}

	/**
	 * Checks the form before sending: a shown name and a selected adminid are both required, then
	 * non-empty content; each failure shows a single-choice dialog and returns.
	 */
	private void tijiao() {
		String name = tv_mypaise_name.getText().toString();
		String content = et_mypaise_content.getText().toString();
		// The float rating is sent as its string form, e.g. 4 stars gives "4.0".
		String pingfen = act_my_praise.getRating() + "";
		// Both checks are needed because adminid is set only when a popup entry is chosen, not by
		// the text shown.
		if (TextUtils.isEmpty(name) || TextUtils.isEmpty(adminid)) {
			UiTools.showDialogSingleChoise("温馨提示", "还没有选择要表扬的管家哦", ActMyPraise.this, 1);
			return;
		} else if (TextUtils.isEmpty(content)) {
			UiTools.showDialogSingleChoise("温馨提示", "还没有详细描述哦", ActMyPraise.this, 1);
			return;
		}
		sendtijiao(content, pingfen);
	}


	/**
	 * Sends adminid, rating, content and the joined picture string; only the exact reply "ok"
	 * counts as success and closes the screen.
	 */
	private void sendtijiao(final String content, final String pingfen) {
		new PostGetTask<String>(this, R.string.loading, R.string.faile, false, true, false) {

			@Override
			protected String doBackgroudJob() throws Exception {
				return GeneralProcessor.getInstance().tijiao(adminid, pingfen, content, getPicPath());
			}

			@Override
			protected void doPostJob(Exception e, String result) {
				// When e is set or result is null, nothing further is shown here.
				if (e == null && result != null) {
					if (result.equals("ok")) {
						UiTools.showToast(ActMyPraise.this, "表扬成功");
						finish();
					}else{
						UiTools.showToast(ActMyPraise.this, getString(R.string.erro_request_repicet));	
					}
				}

			}
		}.execute();
	}

	/**
	 * 
	 * 获取管家列表供选择
	 */
	private void postFeedback() {

		// The result is passed to showPopWind only when no exception occurred and the list is
		// non-empty.
		new PostGetTask<ArrayList<HouseKeeper>>(this, R.string.loading, R.string.faile, false, true, false) {
			@Override
			protected ArrayList<HouseKeeper> doBackgroudJob() throws Exception {

				return GeneralProcessor.getInstance().getAdminList();
			}

			@Override
			protected void doPostJob(Exception e, ArrayList<HouseKeeper> result) {
				if (e == null && result.size() != 0) {
					showPopWind(ActMyPraise.this, tv_mypaise_name, result);
				}

			}
		}.execute();
	}

	/**
	 * The popup, its list and adapter are built only on the first call, over the list passed then;
	 * later calls reshow the same window below the name field.
	 */
	private void showPopWind(Context context, View parent, final ArrayList<HouseKeeper> result) {
		if (popupWindow == null) {
			LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			View v = inflater.inflate(R.layout.layout_popuwindow_mypraise, null);
			ListView listView = (ListView) v.findViewById(R.id.popuwindow_listview);
			MyAdapter adapter = new MyAdapter(ActMyPraise.this, result);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int postion, long id) {
					// The list passed on the first build is captured here, so the chosen row's
					// name and id both come from that list.
					tv_mypaise_name.setText(result.get(postion).getButlerName());
					adminid = result.get(postion).getId();
					popupWindow.dismiss();
				}
			});

			// Width is half the screen less 8 px and height a quarter; on a 1080x1920 screen that
			// is 532x480.
			popupWindow = new PopupWindow(v, deviceWeight / 2 - 8, deviceHeight / 4);
			// A non-null background lets setOutsideTouchable take effect, so touching outside
			// dismisses the popup.
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.setOutsideTouchable(true);
		}
		// Focusable lets list taps and Back reach the popup; update applies the change before
		// showing.
		popupWindow.setFocusable(true);
		popupWindow.update();
		popupWindow.showAsDropDown(parent);
	}



	/**
	 * Lists housekeeper names in the popup, one TextView row each, reusing rows via a ViewHolder
	 * kept in the view's tag.
	 */
	class MyAdapter extends ArrayAdapter<HouseKeeper> {
		private Context context;

		class ViewHolder {
			private TextView tv_name;
		}

		public MyAdapter(Context context, List<HouseKeeper> list) {
			// The resource id is unused because getView inflates its own row layout.
			super(context, -1, list);
			this.context = context;
		}

		@Override
		public long getItemId(int position) {
			// Ids are just positions; the click handler above indexes into the list by position.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.layout_item_text, null);
				viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			HouseKeeper houseKeeper = getItem(position);
			viewHolder.tv_name.setText(houseKeeper.getButlerName());

			return convertView;
		}

	}

	/**
	 * The dialog's positive button starts the camera and its negative button starts the gallery.
	 */
	private void showPickPicDialog() {
		CustomDialog dialog = new CustomDialog(this) {
			@Override
			public void onClickPositive(int i) {
				pickFromCamera();
			};

			@Override
			public void onClickNagative() {
				pickFromFile();
			};
		};
		dialog.showQQStyleDialog(getString(R.string.pick_from_camera), getString(R.string.pick_from_file),
				getString(R.string.cancel));
	}

	private void pickFromCamera() {
		// The camera writes to a temp file path, so it is started only when external storage is
		// available.
		if (!FileUtils.hasExternalSdcard(true)) {
			Toast.makeText(this, R.string.sdcard_not_available, Toast.LENGTH_LONG).show();
		} else {
			try {
				// The captured image goes to the temp path; onActivityResult then crops that same
				// file.
				startActivityForResult(Util.getCameraIntent(ConstantsUtil.getTempFilePath()), PICK_FROM_CAMERA);
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
				Toast.makeText(this, R.string.camera_activity_not_available, Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * A chooser lets the user pick any app that answers the picture intent.
	 */
	private void pickFromFile() {
		startActivityForResult(Intent.createChooser(Util.getPicFileIntent(), getString(R.string.please_pick_picture)),
				PICK_FROM_FILE);
	}

	private void sendToCrop(Uri uri) {
		// Asks the crop intent for a 720x480 result; CROP_IMAGE routes the result to doCrop.
		Intent intent = Util.getCropImageIntent(this, uri, 720, 480, false);
		startActivityForResult(intent, CROP_IMAGE);
	}

	/**
	 * Non-null extras only gate the step; the bitmap is decoded from the temp file, not read from
	 * the extras.
	 */
	private void doCrop(Intent data) {
		Bundle extras = data.getExtras();
		if (extras != null) {
			try {
				// Any decode or upload-start failure is printed and dropped, so the grid stays
				// unchanged.
				Bitmap bitmap = BitmapUtil.decodeWithMaxSizeWithRound(this, Uri.fromFile(new File(ConstantsUtil
						.getTempFilePath())), 256, 0);
				doUploadBitmap(bitmap);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Uploads one cropped bitmap and, on a non-empty reply, stores that reply as the picture's
	 * entry.
	 */
	private void doUploadBitmap(final Bitmap bitmap) {
		new PostGetTask<String>(this) {

			@Override
			protected String doBackgroudJob() throws Exception {
				return ComplainAndRepairProcessor.getInstance().uploadPicture(bitmap, 14);
			}

			@Override
			protected void doPostJob(Exception e, String result) {
				if (e == null && !TextUtils.isEmpty(result)) {
					// Inserting at size()-1 keeps the "add" marker last, so getPicPath can skip
					// it.
					picArray.add(picArray.size() - 1, result);
					adapter.notifyDataSetChanged();
				}
			}
		}.execute();
	}
	/**
	 * @功能描述 : 处理分享授权及选图、裁剪的返回结果
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// -1 is Activity.RESULT_OK, so cancelled results, including share sign-in ones, are
		// ignored.
		if(resultCode==-1){
			/**SSO授权回调 */
			UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode) ;
			// Share sign-in results are forwarded to the SDK handler matched by request code
			// before the picture codes are checked.
			if(ssoHandler != null){
			   ssoHandler.authorizeCallBack(requestCode, resultCode, data);
			}

			switch (requestCode) {
			case PICK_FROM_CAMERA:
				// The camera intent returns no image data, so the crop reads the temp file the
				// camera wrote.
				sendToCrop(Uri.fromFile(new File(ConstantsUtil.getTempFilePath())));
				break;
			case CROP_IMAGE:
				doCrop(data);
				break;
			case PICK_FROM_FILE:
				// A gallery result without data is ignored, leaving the form as it was.
				if (data != null) {
					Uri uri = data.getData();
					sendToCrop(uri);
				}
				break;
			}
		}
	}
}
