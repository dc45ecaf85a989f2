/*
 * Collects a repair request (description, urgency, an optional material note, photos and, for
 * appointment repairs, a time) and submits it through ComplainAndRepairProcessor. Photos come from
 * the camera or a file chooser and go through a crop step. They are then decoded from the temp
 * file path and uploaded, and each upload result is inserted into picArray before its trailing
 * "add" entry. On confirm, the fields are checked and the results are joined into one path string.
 * type then picks a normal or appointment submit, and the returned repair number appears in a
 * dialog.
 */
package com.lanvalix.community.ui.community;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvalix.community.Cookies;
import com.lanvalix.community.R;
import com.lanvalix.community.database.processor.ComplainAndRepairProcessor;
import com.lanvalix.community.http.asynctask.PostGetTask;
import com.lanvalix.community.ui.widget.CustomDialog;
import com.lanvalix.community.ui.widget.JudgeDate;
import com.lanvalix.community.ui.widget.ScreenInfo;
import com.lanvalix.community.ui.widget.WheelMain;
import com.lanvalix.community.utils.BitmapUtil;
import com.lanvalix.community.utils.ConstantsUtil;
import com.lanvalix.community.utils.FileUtils;
import com.lanvalix.community.utils.UiTools;
import com.lanvalix.community.utils.Util;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class ActRepair extends Activity implements View.OnClickListener {

  /**
   * Request codes for startActivityForResult. onActivityResult sends camera and file results to
   * the crop step, and crop results on to decode and upload.
   */
  private final static int PICK_FROM_CAMERA = 0;

  private final static int CROP_IMAGE = 1;

  private final static int PICK_FROM_FILE = 2;

  private EditText etContent;
  private AdapterGridView adapter;
  private LinearLayout ll_repair_chooise_time;
  private LinearLayout ll_repair;
  private EditText tv_baoxiu_cailiao;

  /**
   * 紧急程度
   */
  protected int repairType = 1;
  /**
   * 是否需要物料
   */
  protected int needMaterial;

  private TextView tv_time_text;

  WheelMain wheelMain;

  private TextView tv_repair_appointment;
  private TextView tv_repair_normal;
  private GridView gridView;
  /**
   * Upload results followed by the literal "add" entry, which must stay last. Uploads insert
   * before it, and getPicPath skips the final element.
   */
  private ArrayList<String> picArray = new ArrayList<String>();

  /** 保修类型 1普通保修，2 预约保修 */
  private int type = 1;

  DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_repair);
    ((TextView) findViewById(R.id.tv_title)).setText(getString(R.string.yellow_repair));
    findViewById(R.id.btn_title_left).setVisibility(View.VISIBLE);
    findViewById(R.id.btn_title_left).setOnClickListener(this);
    findViewById(R.id.btn_confirm).setOnClickListener(this);
    ll_repair_chooise_time = (LinearLayout) findViewById(R.id.ll_repair_chooise_time);
    ll_repair_chooise_time.setOnClickListener(this);
    ll_repair = (LinearLayout) findViewById(R.id.ll_repair);
    etContent = (EditText) findViewById(R.id.et_content);
    tv_time_text = (TextView) findViewById(R.id.tv_time_text);
    tv_repair_appointment = (TextView) findViewById(R.id.tv_repair_appointment);
    tv_repair_appointment.setOnClickListener(this);
    tv_repair_normal = (TextView) findViewById(R.id.tv_repair_normal);
    tv_repair_normal.setOnClickListener(this);
    gridView = (GridView) findViewById(R.id.gridview);
    RadioGroup radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
    CheckBox checkBox = (CheckBox) findViewById(R.id.checkBox);
    tv_baoxiu_cailiao = (EditText) findViewById(R.id.tv_baoxiu_cailiao);
    // Normal repair is the starting mode, so its label starts highlighted, matching type = 1.
    tv_repair_normal.setTextColor(getResources().getColor(R.color.text_color));
    checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // needMaterial mirrors the checkbox as 1 or 0. The material field is shown only while the
        // box is checked, but onClick reads its text either way.
        needMaterial = isChecked ? 1 : 0;
        if (isChecked) {
          tv_baoxiu_cailiao.setVisibility(View.VISIBLE);
        } else {
          tv_baoxiu_cailiao.setVisibility(View.GONE);
        }
      }
    });
    radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

      @Override
      public void onCheckedChanged(RadioGroup group, int checkedId) {
        // radio0 maps to repairType 1 and radio1 to 2. Any other id leaves the value as it was,
        // which starts at 1.
        switch (checkedId) {
          case R.id.radio0:
            repairType = 1;
            break;
          case R.id.radio1:
            repairType = 2;
            break;
          default:
            break;
        }
      }
    });
    // Seeds the sentinel so the grid offers an add entry even with no photos.
    picArray.add("add");
    adapter = new AdapterGridView(this, picArray);
    gridView.setAdapter(adapter);
    gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent != null && parent.getAdapter() != null) {
          String item = (String) parent.getAdapter().getItem(position);
          // Tapping "add" opens the camera/file choice. Tapping any other entry removes that photo
          // at once, using the adapter position as the picArray index.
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

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.btn_confirm:
        // The content is trimmed before the empty check, so whitespace-only input is rejected.
        String mContent = etContent.getText().toString().trim();
        if (TextUtils.isEmpty(mContent)) {
          UiTools.showSimpleAlert(getString(R.string.repair_no_content), this);
          return;
        }
        String cl = tv_baoxiu_cailiao.getText().toString();
        String strTime = "";
        // Only appointment repairs (type 2) require a time. For normal repairs strTime stays
        // empty.
        if (type == 2) {
          strTime = tv_time_text.getText().toString();
          if (TextUtils.isEmpty(strTime)) {
            UiTools.showSimpleAlert(getString(R.string.repair_no_time), this);
            return;
          }
        }
        doPost(mContent, cl, strTime);
        break;
      case R.id.btn_title_left:
        finish();
        break;
      case R.id.tv_repair_normal:
        ll_repair.setBackgroundResource(R.drawable.myorder_title_left);
        ll_repair_chooise_time.setVisibility(View.GONE);
        type = 1;
        tv_repair_normal.setTextColor(getResources().getColor(R.color.text_color));
        tv_repair_appointment.setTextColor(Color.BLACK);
        break;
      case R.id.tv_repair_appointment:
        ll_repair.setBackgroundResource(R.drawable.myorder_title_right);
        ll_repair_chooise_time.setVisibility(View.VISIBLE);
        type = 2;
        tv_repair_appointment.setTextColor(getResources().getColor(R.color.text_color));
        tv_repair_normal.setTextColor(Color.BLACK);
        break;
      case R.id.ll_repair_chooise_time:
        showChooise();
        break;
      default:
        break;
    }
  }

  @SuppressWarnings("deprecation")
  private void showChooise() {

    View timepickerview = LayoutInflater.from(this).inflate(R.layout.timepicker, null);
    ScreenInfo screenInfo = new ScreenInfo(this);
    wheelMain = new WheelMain(timepickerview);
    wheelMain.screenheight = screenInfo.getHeight();
    String time = tv_time_text.getText().toString();
    Calendar calendar = Calendar.getInstance();
    // If the current text parses as yyyy-MM-dd, the picker opens on that date at 00:00, since the
    // parsed value carries no time of day. Otherwise, or if parsing throws, it opens on the
    // current date and time.
    if (JudgeDate.isDate(time, "yyyy-MM-dd")) {
      try {
        calendar.setTime(dateFormat.parse(time));
      } catch (ParseException e) {
        e.printStackTrace();
      }
    }
    int year = calendar.get(Calendar.YEAR);
    int month = calendar.get(Calendar.MONTH);
    int day = calendar.get(Calendar.DATE);
    int hours = calendar.get(Calendar.HOUR_OF_DAY);
    int minitu = calendar.get(Calendar.MINUTE);
    // setSTART_YEAR is a static call, so the start year is class-wide state rather than tied to
    // this wheelMain.
    WheelMain.setSTART_YEAR(year);
    wheelMain.initDateTimePicker(year, month, day, hours, minitu);
    new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT).setTitle("选择时间").setView(timepickerview)
    .setPositiveButton("确定", new DialogInterface.OnClickListener() {

      @Override
      public void onClick(DialogInterface dialog, int which) {
        // Confirm copies the wheel's time text into tv_time_text. Cancel keeps the previous text.
        tv_time_text.setText(wheelMain.getTime());
      }
    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {

      @Override
      public void onClick(DialogInterface dialog, int which) {
      }
    }).show();
  }

  /**
   * type is read inside doBackgroudJob when the task runs, while the other values are captured as
   * final arguments. type 1 calls repair, and any other value calls orderRepair with strTime.
   */
  private void doPost(final String mContent, final String cl, final String strTime) {
    new PostGetTask<String>(this, R.string.loading, R.string.faile, false, true, false) {

      @Override
      protected String doBackgroudJob() throws Exception {
        return type == 1 ? ComplainAndRepairProcessor.getInstance().repair(getPicPath(), Cookies.getCommunityId(),
            mContent, repairType, needMaterial, cl) : ComplainAndRepairProcessor.getInstance()
                .orderRepair(getPicPath(), Cookies.getCommunityId(), mContent, repairType, needMaterial, cl, strTime);
      }

      @Override
      protected void doPostJob(Exception e, String result) {
        // On success the dialog shows the repair_number label followed by the returned string.
        // When e is set, doPostJob does nothing.
        if (e == null) {
          String msg = getString(R.string.repair_number) + result;
          UiTools.showMessageDialog(ActRepair.this, getString(R.string.success_request_repaire), msg);
        }
      }

    }.execute();

  }

  /**
   * Joins every entry except the last with "#". For example, ["a", "b", "add"] gives "a#b", and a
   * list holding only "add" gives the empty string.
   */
  protected String getPicPath() {
    String picPath = "";
    if (picArray != null) {
      for (int i = 0; i < picArray.size() - 1; i++) {

        if (i == 0) {
          picPath = picArray.get(i);
        } else {
          picPath = picPath + "#" + picArray.get(i);
        }

      }
    }
    return picPath;
  }

  private void showPickPicDialog() {
    CustomDialog customDialog = new CustomDialog(this) {

      @Override
      public void onClickPositive(int which) {
        pickFromCamera();
      }

      @Override
      public void onClickNagative() {
        pickFromFile();
      }
    };
    customDialog.showQQStyleDialog(getString(R.string.pick_from_camera), getString(R.string.pick_from_file),
        getString(R.string.cancel));
  }

  private void pickFromFile() {
    startActivityForResult(Intent.createChooser(Util.getPicFileIntent(), getString(R.string.please_pick_picture)),
        PICK_FROM_FILE);
  }

  private void pickFromCamera() {
    // The camera writes to the temp file path, so an external card is checked first. A missing
    // camera activity is reported with a toast.
    if (!FileUtils.hasExternalSdcard(true)) {
      Toast.makeText(this, R.string.sdcard_not_available, Toast.LENGTH_LONG).show();
    } else {
      try {
        startActivityForResult(Util.getCameraIntent(ConstantsUtil.getTempFilePath()), PICK_FROM_CAMERA);
      } catch (ActivityNotFoundException e) {
        e.printStackTrace();
        Toast.makeText(this, R.string.camera_activity_not_available, Toast.LENGTH_LONG).show();
      }
    }
  }

  private void sendToCrop(Uri uri) {
    // Crop is requested at 720 by 480 with the last flag false, and the result returns as
    // CROP_IMAGE.
    Intent intent = Util.getCropImageIntent(this, uri, 720, 480, false);
    startActivityForResult(intent, CROP_IMAGE);
  }

  /**
   * Non-null extras only gate the decode. The bitmap itself is read from the temp file path with
   * 256 and 0f as arguments, and any exception is logged with no upload.
   */
  private void doCrop(Intent data) {
    final Bundle extra = data.getExtras();
    if (extra != null) {
      try {
        Bitmap bitmap = BitmapUtil.decodeWithMaxSizeWithRound(this,
            Uri.fromFile(new File(ConstantsUtil.getTempFilePath())), 256, 0f);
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
        // uploadPicture is called with 3 as its second argument, and the returned string becomes
        // the photo's entry in picArray.
        return ComplainAndRepairProcessor.getInstance().uploadPicture(bitmap, 3);
      }

      @Override
      protected void doPostJob(Exception e, String result) {
        // A failed or empty upload adds no entry.
        if (e != null || TextUtils.isEmpty(result)) {
          return;
        }
        // Inserting at size() - 1 keeps "add" last, so ["a", "add"] becomes ["a", "b", "add"].
        picArray.add(picArray.size() - 1, result);
        for (int i = 0; i < picArray.size(); i++) {
          Log.v("picArray", picArray.get(i));
        }
        adapter.notifyDataSetChanged();

      }
    }.execute();
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // A result other than RESULT_OK is ignored for all three request codes.
    if (resultCode != android.app.Activity.RESULT_OK) {
      return;
    }
    switch (requestCode) {
      case PICK_FROM_CAMERA:
        // Camera output is read back from the same temp path given to the camera intent. The
        // returned data is not used here.
        sendToCrop(Uri.fromFile(new File(ConstantsUtil.getTempFilePath())));
        break;
      case CROP_IMAGE:
        doCrop(data);
        break;
      case PICK_FROM_FILE:
        // A file pick with no returned data is ignored. Otherwise its Uri goes to the crop step.
        if (data != null) {
          sendToCrop(data.getData());
        }
        break;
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
