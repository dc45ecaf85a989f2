/*
 * Lets the user write a short text and attach pictures, then posts both to the server for the
 * activity whose id arrives in the launching intent. A picture goes from camera or gallery to a
 * crop step, is decoded from the temp file and uploaded, and the string each upload returns is
 * inserted into picArray just before a trailing "add" entry that the grid shows as the add cell.
 * The share button joins the uploaded strings with "#" and sends them with the text in a
 * background task, then shows a result dialog whose button closes the screen. The back button asks
 * for confirmation before closing.
 */
package com.lanvalix.community.ui.newactiivty;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvalix.community.R;
import com.lanvalix.community.database.processor.ComplainAndRepairProcessor;
import com.lanvalix.community.http.asynctask.PostGetTask;
import com.lanvalix.community.ui.community.AdapterGridView;
import com.lanvalix.community.ui.widget.CustomDialog;
import com.lanvalix.community.utils.BitmapUtil;
import com.lanvalix.community.utils.ConstantsUtil;
import com.lanvalix.community.utils.FileUtils;
import com.lanvalix.community.utils.UiTools;
import com.lanvalix.community.utils.Util;

import java.io.File;
import java.util.ArrayList;

public class ActShareActivity extends Activity implements View.OnClickListener {
    private EditText et_content;
    private TextView tv_count;
    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult to route each
     * returned result.
     */
    private static final int PICK_FROM_CAMERA = 0;
    private static final int CROP_IMAGE = 1;
    private static final int PICK_FROM_FILE = 2;
    private GridViewForScrollView gridView;
    private AdapterGridView adapter;
    /**
     * Holds uploaded picture strings followed by one "add" entry that must stay last, because
     * uploads insert before it and getPicPath skips the last element.
     */
    private ArrayList<String> picArray = new ArrayList<String>();
    private String activityId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_share_activity);

        init();
    }

    private void init() {
        ((TextView)findViewById(R.id.tv_title)).setText("分享");
        findViewById(R.id.btn_title_left).setVisibility(View.VISIBLE);
        findViewById(R.id.btn_title_left).setOnClickListener(this);
        // The launching intent must carry an extras bundle with "activityId"; it is read once here
        // and later passed to doShare.
        activityId = getIntent().getExtras().getString("activityId");
        ((Button)findViewById(R.id.btn_attend)).setOnClickListener(this);

        et_content = (EditText)findViewById(R.id.et_content);
        tv_count = (TextView)findViewById(R.id.tv_count);
        et_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
                // Shows how many of 40 characters remain; e.g. 12 typed characters display 28.
                int left = 40 - s.length();
                tv_count.setText(left + "");
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {
            }
        });

        gridView = (GridViewForScrollView)findViewById(R.id.gridview);
        // The "add" entry is added before the adapter is built, so the grid starts with only the
        // add cell.
        picArray.add("add");
        adapter = new AdapterGridView(this,picArray,6);
        gridView.setAdapter(adapter);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(parent != null && parent.getAdapter() != null){
                    String data = (String) parent.getAdapter().getItem(position);
                    // Tapping the "add" entry opens the picture source chooser, while tapping any
                    // other cell removes that picture from the local list at once without any
                    // server call.
                    if("add".equals(data)){
                        showPickPicDialog();
                    }else{
                        picArray.remove(position);
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_title_left:
                showDailogNew("您确认要放弃分享吗?");
                break;
            case R.id.btn_attend:
                String content = et_content.getText().toString();
                // Empty text shows an alert and nothing is sent; pictures alone are not enough to
                // share.
                if(TextUtils.isEmpty(content)){
                    UiTools.showSimpleAlert(getString(R.string.my_attend_str), this);
                }else{
                    doShare(activityId, content, getPicPath());
                }
                break;
            default:
                break;
        }
    }

    /**
     *  dialog
     * @param msg
     */
    private void showDailogNew(String msg) {
        LinearLayout linearLayout = new LinearLayout(this);
        TextView textView = new TextView(this);
        textView.setGravity(Gravity.CENTER);
        textView.setHeight(150);
        textView.setText(msg);
        LinearLayout.LayoutParams pm = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        linearLayout.addView(textView, pm);
        linearLayout.setGravity(Gravity.CENTER);

        AlertDialog.Builder alert;
        // On API 11 and later the dialog uses the Holo light theme, and older systems get the
        // default builder.
        if (Util.getSDKVersion() >= Build.VERSION_CODES.HONEYCOMB) { // 不低于11的系统版本
            alert = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT).setView(linearLayout);// 模式
        } else {
            alert = new AlertDialog.Builder(this).setView(linearLayout);
        }

        // The positive button only closes the dialog and keeps the user on the screen, while the
        // negative button closes both the dialog and the activity.
        alert.setPositiveButton(getString(R.string.str_fangqi), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).setNegativeButton(getString(R.string.str_cancel_share_new), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                ActShareActivity.this.finish();
            }
        }).create().show();
    }

    /**
     * 请求服务器分享
     */
    private void doShare(final String activityId,final String content,final String picUrl){
        new PostGetTask<Boolean>(this, R.string.loading, R.string.fail_refresh,
                false, true,false) {
            @Override
            protected Boolean doBackgroudJob() throws Exception {
                return ComplainAndRepairProcessor.getInstance().doShare(activityId, content, picUrl);
            }

            @Override
            protected void doPostJob(Exception param, Boolean date) {
                // Success needs both no exception and a true result from the processor; any other
                // outcome shows the failure message.
                if (param == null && date) {// 成功
                    showDialog("分享成功");
                }else{//失败
                    showDialog("分享失败");
                }
            }
        }.execute();
    }


    /**
     * dialog弹出框
     * @param message
     */
    private void showDialog(String message) {
        // The same layout serves success and failure, and its button finishes the activity, so the
        // user leaves the screen after either outcome.
        View view = View.inflate(this, R.layout.activity_layout_sucess_dialog, null);
        AlertDialog.Builder alert;
        if (Util.getSDKVersion() >= Build.VERSION_CODES.HONEYCOMB) { // 不低于11的系统版本
            alert = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT).setView(view);// 模式
        } else {
            alert = new AlertDialog.Builder(this).setView(view);
        }
        TextView textView = (TextView) view
                .findViewById(R.id.sucess_activity_tv);
        textView.setText(message);

        Button button = (Button) view.findViewById(R.id.sucess_activity_btn);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActShareActivity.this.finish();
            }
        });
        AlertDialog dialog = alert.create();
        dialog.show();
    }

    /**
     * 显示选项对话框
     */
    private void showPickPicDialog() {
        CustomDialog dialog = new CustomDialog(this) {
            @Override
            public void onClickPositive(int position) {
                pickFromCamera();
            }

            @Override
            public void onClickNagative() {
                pickFromFile();
            }
        };
        dialog.showQQStyleDialog(getString(R.string.pick_from_camera), getString(R.string.pick_from_file), getString(R.string.cancel));
    }

    /**
     * 从相机获取图片
     */
    private void pickFromCamera() {
        // The camera is told to write to the shared temp file path, so external storage is checked
        // before the capture is started.
        if (!FileUtils.hasExternalSdcard(true)) {
            Toast.makeText(this, R.string.sdcard_not_available, Toast.LENGTH_LONG).show();
        } else {
            try {
                startActivityForResult(Util.getCameraIntent(ConstantsUtil
                        .getTempFilePath()), PICK_FROM_CAMERA);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
                Toast.makeText(this, R.string.camera_activity_not_available, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * 从文件中挑图片
     */
    private void pickFromFile() {
        startActivityForResult(Intent.createChooser(Util.getPicFileIntent(),
                getString(R.string.please_pick_picture)), PICK_FROM_FILE);
    }

    /**
     * 发送裁剪图片
     * @param imageUri 图片路径
     */
    private void sendToCrop(Uri imageUri) {
        // Asks for a 720 by 480 crop, whose result comes back under CROP_IMAGE.
        Intent intent = Util.getCropImageIntent(this, imageUri, 720, 480, false);
        startActivityForResult(intent, CROP_IMAGE);
    }

    /**
     * 处理裁剪后的图片数据
     * @param data
     */
    private void doCrop(final Intent data) {
        Bundle extras = data.getExtras();
        // The returned extras are only checked for presence, and the image is decoded from the
        // temp file path instead; decode or upload failures are printed and otherwise ignored.
        if (extras != null ) {
            try {
                Bitmap bitmap = BitmapUtil.decodeWithMaxSizeWithRound(this,Uri.fromFile(new File(ConstantsUtil.getTempFilePath())),256, 0);
                doUploadBitmap(bitmap);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取图片路径列表，以"#"分隔，不含末尾的添加项
     */
    protected String getPicPath() {
    	// Joins every element except the last with "#"; e.g. ["a", "b", "add"] gives "a#b", and a
    	// list holding only "add" gives an empty string.
    	String picPath = "";
    	if (picArray != null) {
			for (int i = 0; i < picArray.size()-1; i++) {
				if(i==0){
					picPath=picArray.get(i);
				}else{
					picPath=picPath+"#"+picArray.get(i);
				}
			}
		}
        return picPath;
    }

    /**
     * 上传图片
     * @param bitmap
     */
    private void doUploadBitmap(final Bitmap bitmap) {
        new PostGetTask<String>(this) {

            @Override
            protected String doBackgroudJob() throws Exception {
                return ComplainAndRepairProcessor.getInstance().uploadPicture(bitmap, 12);
            }

            @Override
            protected void doPostJob(Exception param, String data) {
                // A failed or empty upload leaves the list unchanged, and a successful one is
                // inserted at size - 1 just ahead of "add"; e.g. ["a", "add"] becomes ["a", "b",
                // "add"].
                if (param == null && !TextUtils.isEmpty(data)) {
                    picArray.add(picArray.size()-1,data);
                    adapter.notifyDataSetChanged();
                }
            }
        }.execute();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picks are ignored, so the crop and upload steps run only after the
        // called activity reports RESULT_OK.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PICK_FROM_CAMERA:
                    // 用相机返回的照片去调用剪切
                    sendToCrop(Uri.fromFile(new File(ConstantsUtil.getTempFilePath())));
                    break;
                case PICK_FROM_FILE:
                    // 从文件中选择了图片
                    if(data!=null){
                        // A gallery pick passes its returned Uri straight to the crop step.
                        sendToCrop(data.getData());
                    }
                    break;
                case CROP_IMAGE:
                    // 对剪切后的图片进行处理
                    doCrop(data);
                    break;
                default:
                    break;
            }
        }
    }
}
