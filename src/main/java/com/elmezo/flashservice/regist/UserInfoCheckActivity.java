/*
 * Collects a user's profile (photo, name, gender, birthday, ID number, education, work years and
 * city) and hands it to RealNameCheckActivity inside the same UserInfo parcel it received. init
 * reads that parcel and, in update mode, pre-fills the views. The pickers, the city screen and the
 * photo cropper write their choices straight into userBaseInfo. On the next button,
 * VerifyIntegrity gates the flow, getUserInfo copies the typed fields back, and a null photo id
 * means the cropped bitmap must be uploaded first. Once the upload succeeds, the listener stores
 * the returned image id and starts the next screen.
 */
package com.elmezo.flashservice.regist;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draronia.ablib.net.VolleyCreator;
import com.draronia.ablib.pickerview.OptionsPickerView;
import com.draronia.ablib.pickerview.TimePickerView;
import com.draronia.ablib.task.TaskListener;
import com.draronia.ablib.types.HttpResult;
import com.draronia.ablib.widget.ClearEditText;
import com.android.volley.toolbox.ImageLoader;
import com.elmezo.flashservice.FlashServiceApplication;
import com.elmezo.flashservice.R;
import com.elmezo.flashservice.activity.CityActivity;
import com.elmezo.flashservice.modle.ImageUploadResult;
import com.elmezo.flashservice.modle.UserBaseInfo;
import com.elmezo.flashservice.modle.UserInfo;
import com.elmezo.flashservice.modle.UserRealNameInfo;
import com.elmezo.flashservice.task.ImageUpload;
import com.elmezo.flashservice.util.AgeUtils;
import com.elmezo.flashservice.util.CameraTools;
import com.elmezo.flashservice.util.ExceptionTools;
import com.elmezo.flashservice.util.LogUtils;
import com.elmezo.flashservice.util.UIUtils;
import com.elmezo.flashservice.view.GenderSelectView;
import com.elmezo.flashservice.view.RoundImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Handles clicks for every tappable row, the header and the next button through a single switch on
 * view id.
 */
public class UserInfoCheckActivity extends RegistBaseActivity implements View.OnClickListener {

  private RoundImageView userPhoto;
  private ClearEditText userName;
  private TextView userAge;
  private ClearEditText userIdNum;
  private TextView userEducation;
  private GenderSelectView userGender;
  private TextView userWorkLife;
  private TextView userCity;
  private LinearLayout userAgeLayout;
  private LinearLayout userEducationLayout;
  private LinearLayout userWorkLifeLayout;
  private LinearLayout userCityLayout;
  /**
   * Gates VerifyIntegrity. It becomes true when a cropped bitmap arrives, or at start in update
   * mode, where the existing photo is loaded from its thumbnail URL.
   */
  private boolean photoChosen;
  /**
   * Written only by the birthday picker's callback; the age shown in update mode is set directly
   * on the view.
   */
  private int age;
  private String education;
  private String work_life;
  private String city;
  private Button nextStep;
  private ImageUpload imageUpload;
  private EditText hide;
  private LinearLayout root;
  private UserInfo userInfo;
  /**
   * Latest cropped photo. It is sent to upLoadPicture only when the base info has no photo id.
   */
  private Bitmap mBitmap;
  private Handler handler = new Handler();
  private CameraTools tools;
  private Dialog mProgressDialog;
  public final int REQUEST_PIC_SELECT = 1;
  /**
   * Request code for CityActivity, matched in onActivityResult together with
   * CityActivity.RESULT_CODE.
   */
  public final int REQUEST_CITY = 2;
  private LinearLayout header;
  private LinearLayout llUserGender;
  private LinearLayout llName;
  private View lineView;
  private UserBaseInfo userBaseInfo;
  private UserRealNameInfo realNameInfo;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_user_info_check);
    setTitle(getResources().getString(R.string.user_info));
    // initView must run before init, because init's initUI writes into the bound views.
    initView();
    init();
  }

  private void init() {
    tools = new CameraTools(this, new CameraTools.OnReceiverBmpListener() {

      @Override public void onReceivedBigPic(String imagePath) {

      }

      @Override public void onReceiveCropPic(Bitmap bitmap) {
        if (bitmap != null) {
          mBitmap = bitmap;
          userPhoto.setImageBitmap(mBitmap);
          userPhoto.setNetEnable(false);
          // Clearing the stored photo id marks the new bitmap as not yet uploaded, so the next
          // button uploads it before moving on.
          userBaseInfo.setUserPhoto(null);
          photoChosen = true;
        }
      }
    });
    // The caller must supply a UserInfo extra under "userInfo"; the next line dereferences it
    // without a null check.
    userInfo = getIntent().getParcelableExtra("userInfo");
    userBaseInfo = userInfo.getUserBaseInfo();
    if (userBaseInfo == null) {
      userBaseInfo = new UserBaseInfo();
    }
    realNameInfo = userInfo.getUserRealNameInfo();
    if (realNameInfo == null) {
      realNameInfo = new UserRealNameInfo();
    }
    // In update mode the form is filled from the stored info, and the photo counts as chosen
    // because the existing one is shown from its URL.
    if(userInfo.isUpdate()){
      initUI();
      photoChosen=true;
    }
  }

  private void initUI(){
          userName.setText(userBaseInfo.getName());
          userGender.setIsMale(userBaseInfo.isMale());
          Calendar calendar = Calendar.getInstance();
          // Birthday is parsed as "yyyy-MM-dd", the same format showTimePicker writes. The month
          // is reduced by one because Calendar months start at 0, so "1990-05-20" becomes
          // set(1990, 4, 20).
          String[] dateParts = userBaseInfo.getBirthday().split("-");
          calendar.set(Integer.parseInt(dateParts[0]), Integer.parseInt(dateParts[1]) - 1,
              Integer.parseInt(dateParts[2]));
          Date date = calendar.getTime();
          LogUtils.info("date", "" + date);
          userAge.setText("" + AgeUtils.getAge(date));
          userIdNum.setText(realNameInfo.getIdNumer());
          // Education and work life are stored as 1-based index strings; parseInt throws if either
          // is null or not a number.
          int educationIndex = Integer.parseInt(userBaseInfo.getEducation());
          int workLifeIndex = Integer.parseInt(userBaseInfo.getWorkLife());
          LogUtils.info("workLife",workLifeIndex+"");
          userEducation.setText(getEducationByIndex(educationIndex));
          userWorkLife.setText(getWorkLifeByIndex(workLifeIndex));
          userCity.setText(userBaseInfo.getUserCity());
          // Also persists the city to shared preferences, as a city picked later does.
          saveCity(userBaseInfo.getUserCity());
          ImageLoader imageLoader = VolleyCreator.getInstance(getApplicationContext()).getImageLoader();
          LogUtils.info("test",userBaseInfo.getThumb_url());
          userPhoto.setImageUrl(userBaseInfo.getThumb_url(),imageLoader);
  }

  /**
   * Maps a 1-based stored index to its entry in the educations array, clamping out-of-range
   * values. With five entries, 0 gives the first, 7 gives the fifth and 3 gives educations[2].
   */
  private String getEducationByIndex(int index) {

    String[] educations = getResources().getStringArray(R.array.educations);
    if (index < 1) {
      index = 1;
    }
    if (index > educations.length) {
      index = educations.length;
    }
    return educations[index - 1];
  }

  /**
   * Same clamped 1-based lookup as getEducationByIndex, over the work_life array.
   */
  private String getWorkLifeByIndex(int index) {
    String[] workLifes = getResources().getStringArray(R.array.work_life);
    if (index < 1) {
      index = 1;
    }
    if (index > workLifes.length) {
      index = workLifes.length;
    }
    return workLifes[index - 1];
  }

  private void initView() {
    userPhoto = bindView(R.id.user_photo);
    userName = bindView(R.id.user_name);
    userAge = bindView(R.id.user_age);
    userGender = bindView(R.id.user_gender);
    userIdNum = bindView(R.id.user_id_num);
    userEducation = bindView(R.id.user_education);
    userWorkLife = bindView(R.id.work_life);
    userCity = bindView(R.id.user_city);
    userAgeLayout = bindView(R.id.ll_user_age);
    userEducationLayout = bindView(R.id.ll_user_education);
    userWorkLifeLayout = bindView(R.id.ll_user_work_life);
    userCityLayout = bindView(R.id.ll_user_city);
    nextStep = bindView(R.id.btn_next);
    header = bindView(R.id.header);
    // Gives focus to the header so that a text field does not start out focused.
    header.requestFocus();
    llUserGender = bindView(R.id.ll_user_gender);
    llName = bindView(R.id.relative);
    lineView = bindView(R.id.lineView);

    userAgeLayout.setOnClickListener(this);
    userEducationLayout.setOnClickListener(this);
    userWorkLifeLayout.setOnClickListener(this);
    userCityLayout.setOnClickListener(this);
    nextStep.setOnClickListener(this);
    header.setOnClickListener(this);
    userPhoto.setDefaultImageResId(R.mipmap.user_info_photo);
    hide = bindView(R.id.hidden_text);
    root = bindView(R.id.root);
    // One listener is shared by the non-input areas. Each touch hides the keyboard, and returning
    // false leaves the event for the view's own handling.
    TouchListener touchListener = new TouchListener();
    root.setOnTouchListener(touchListener);
    llUserGender.setOnTouchListener(touchListener);
    header.setOnTouchListener(touchListener);
    lineView.setOnTouchListener(touchListener);
    llName.setOnTouchListener(touchListener);
  }

  // True when the window's soft input mode is unspecified (0)
  public boolean checkSoftWindow() {
    return getWindow().getAttributes().softInputMode == 0;
  }

  /**
   * The shared progress dialog is turned off because UPloadImageTaskListener.onTaskStart shows its
   * own cancellable dialog.
   */
  private void upLoadPicture(Bitmap bitmap) {
    byte[] data = CameraTools.bitMapToBytes(bitmap);
    imageUpload = new ImageUpload(UserInfoCheckActivity.this, new UPloadImageTaskListener(), data);
    imageUpload.isUseCommonProgressDialog = false;
    imageUpload.exec();
  }

  @Override public void onClick(View v) {
    switch (v.getId()) {
      case R.id.header:
        getPhoto();
        UIUtils.dismissInputmethod(this);
        break;
      case R.id.btn_next:
        // Only after validation and copying the fields: with no photo id the upload runs first and
        // its listener navigates; otherwise the next screen starts at once.
        if (VerifyIntegrity()) {
          getUserInfo();
          if (userInfo.getUserBaseInfo().getUserPhoto() == null) {
            upLoadPicture(mBitmap);
          } else {
            Intent intent = new Intent(UserInfoCheckActivity.this, RealNameCheckActivity.class);
            intent.putExtra("userInfo", userInfo);
            startActivity(intent);
          }
        }
        break;
      case R.id.ll_user_age:
        showTimePicker();
        UIUtils.dismissInputmethod(this);
        break;
      case R.id.ll_user_education:
        showEducationPicker();
        break;
      case R.id.ll_user_work_life:
        showWorkLifePicker();
        break;
      case R.id.ll_user_city:
        // The picked city comes back through onActivityResult under REQUEST_CITY.
        Intent intent = new Intent(UserInfoCheckActivity.this, CityActivity.class);
        startActivityForResult(intent, REQUEST_CITY);
        break;
      default:
        break;
    }
  }

  /**
   * Checks fields in screen order and toasts only the first problem. The ID number is checked for
   * emptiness and then for a length of exactly 18 characters, with no check on its content.
   */
  private boolean VerifyIntegrity() {
    if (photoChosen == false) {
      UIUtils.showShortToastInCenter(this, "请上传头像");
    } else if (TextUtils.isEmpty(userName.getText())) {
      show("请输入姓名");
    } else if (userGender.getSelectGender() == GenderSelectView.Gender.disSelected) {
      show("请选择性别");
    } else if (TextUtils.isEmpty(userAge.getText())) {
      show("请输入年龄");
    } else if (TextUtils.isEmpty(userIdNum.getText())) {
      show("请输入身份证号");
    } else if (userIdNum.getText().length() != 18) {
      show("身份证号输入有误");
    } else if (TextUtils.isEmpty(userEducation.getText())) {
      show("请选择最高学历");
    } else if (TextUtils.isEmpty(userWorkLife.getText())) {
      show("请选择工作年限");
    } else if (TextUtils.isEmpty(userCity.getText())) {
      show("请选择所在城市");
    } else {
      return true;
    }
    return false;
  }

  private void show(String message) {
    UIUtils.showShortToastInCenter(this, message);
  }

  private void getPhoto() {
    tools.showPicChoosedDialog(true);
  }

  /**
   * Drives the progress dialog around the photo upload and, on success, continues to the real-name
   * step.
   */
  private class UPloadImageTaskListener implements TaskListener<ImageUploadResult> {
    @Override public void onTaskStart(TaskListener<ImageUploadResult> listener) {
      mProgressDialog =
          com.draronia.ablib.utils.UIUtils.showDialog(UserInfoCheckActivity.this, new ProgressDialogCancelListener());
    }

    @Override public void onTaskComplete(TaskListener<ImageUploadResult> listener, ImageUploadResult result,
        Exception e) {
      // On failure the photo id stays null, so pressing next again uploads the same bitmap again.
      if (e != null) {
        ExceptionTools.dealWithDefaultErrorMsg(e, "网络异常，请点击下一步重试");
        com.draronia.ablib.utils.UIUtils.dismissDialog(mProgressDialog);
      } else {
        if (result.getState() == HttpResult.RESULT_OK) {
          LogUtils.info("test", "" + String.valueOf(userInfo));
          LogUtils.info("test", "" + String.valueOf(userBaseInfo));
          LogUtils.info("test", result.getImage_id());
          // Storing the server's image id means a later press of next skips the upload.
          // userBaseInfo is the object getUserInfo placed in userInfo, so the id travels in the
          // parcel.
          userBaseInfo.setUserPhoto(result.getImage_id());
          Intent intent = new Intent(UserInfoCheckActivity.this, RealNameCheckActivity.class);
          intent.putExtra("userInfo", userInfo);
          UserInfoCheckActivity.this.startActivity(intent);
          com.draronia.ablib.utils.UIUtils.dismissDialog(mProgressDialog);
        } else {
          show(result.getMessage());
          com.draronia.ablib.utils.UIUtils.dismissDialog(mProgressDialog);
        }
      }
    }
  }

  private class ProgressDialogDismissListener implements DialogInterface.OnDismissListener {

    @Override public void onDismiss(DialogInterface dialog) {
      imageUpload.setUploadListener(null);
    }
  }

  /**
   * Cancelling the progress dialog calls setUploadListener(null) on the running upload.
   */
  private class ProgressDialogCancelListener implements DialogInterface.OnCancelListener {

    @Override public void onCancel(DialogInterface dialog) {
      imageUpload.setUploadListener(null);
    }
  }

  /**
   * Builds a picker from the work_life array. When nothing is stored it starts at position 1;
   * otherwise it starts at the clamped stored index minus one.
   */
  private void showWorkLifePicker() {
    final ArrayList<String> pickerItems = new ArrayList<String>();
    OptionsPickerView<String> optionsPickerView = new OptionsPickerView<String>(this);
    final String[] workLifes = getResources().getStringArray(R.array.work_life);
    for (String item : workLifes) {
      pickerItems.add(item);
    }
    optionsPickerView.setCancelable(true);
    optionsPickerView.setPicker(pickerItems);
    optionsPickerView.setTitle(getResources().getString(R.string.work_life));
    //初始化当前工作年限
    if (userBaseInfo.getWorkLife() == null) {
      optionsPickerView.setSelectOptions(1);
    } else {
      int index = Integer.parseInt(userBaseInfo.getWorkLife());
      if (index < 1) {
        index = 1;
      }
      if (index > workLifes.length) {
        index = workLifes.length;
      }
      optionsPickerView.setSelectOptions(index - 1);
    }
    optionsPickerView.setOnoptionsSelectListener(
        new OptionsPickerView.OnOptionsSelectListener() {
          @Override public void onOptionsSelect(int options1, int option2, int options3) {
            work_life = workLifes[options1];
            userWorkLife.setText(work_life);
            // Saves the 1-based position as a string, so picking position 0 stores "1", which
            // getWorkLifeByIndex reads back as workLifes[0].
            userBaseInfo.setWorkLife(options1 + 1 + "");
          }
        }
    );
    optionsPickerView.show();
  }

  /**
   * Same scheme as showWorkLifePicker over the educations array, but with no stored value it
   * starts at position 2.
   */
  private void showEducationPicker() {
    final ArrayList<String> pickerItems = new ArrayList<String>();
    OptionsPickerView<String> optionsPickerView = new OptionsPickerView<String>(this);
    final String[] educations = getResources().getStringArray(R.array.educations);
    for (String item : educations) {
      pickerItems.add(item);
    }
    optionsPickerView.setCancelable(true);
    optionsPickerView.setPicker(pickerItems);
    optionsPickerView.setTitle(getResources().getString(R.string.select_education));
    //初始化当前学历
    if (userBaseInfo.getEducation() == null) {
      optionsPickerView.setSelectOptions(2);
    } else {
      int index = Integer.parseInt(userBaseInfo.getEducation());
      if (index < 1) {
        index = 1;
      }
      if (index > educations.length) {
        index = educations.length;
      }
      optionsPickerView.setSelectOptions(index - 1);
    }
    optionsPickerView.setOnoptionsSelectListener(
        new OptionsPickerView.OnOptionsSelectListener() {
          @Override public void onOptionsSelect(int options1, int option2, int options3) {
            education = educations[options1];
            userEducation.setText(education);
            userBaseInfo.setEducation(options1 + 1 + "");
          }
        }
    );
    optionsPickerView.show();
  }

  /**
   * Years range from 1950 to the current year, and the picker starts at the stored birthday or at
   * 1 January 1990 when none is set.
   */
  private void showTimePicker() {
    TimePickerView timePickerView = new TimePickerView(this, TimePickerView.Type.YEAR_MONTH_DAY);
    timePickerView.setCyclic(false);
    timePickerView.setCancelable(true);
    timePickerView.setRange(1950,AgeUtils.getNowYear());
    //初始化当前时间
    Calendar calendar = Calendar.getInstance();
    if (userBaseInfo.getBirthday() == null) {
      calendar.set(1990, 0, 1);
    } else {
      String[] dateParts = userBaseInfo.getBirthday().split("-");
      calendar.set(Integer.parseInt(dateParts[0]), Integer.parseInt(dateParts[1]) - 1,
          Integer.parseInt(dateParts[2]));
    }
    timePickerView.setTime(calendar.getTime());
    //时间选择后回调
    timePickerView.setOnTimeSelectListener(
        new TimePickerView.OnTimeSelectListener() {
          @Override public void onTimeSelect(Date date) {
            if (date == null) {
              UIUtils.showShortToastInCenter(UserInfoCheckActivity.this, "获取信息失败！");
            } else {
              // Age is derived from the picked date, and the date is stored as "yyyy-MM-dd" so
              // initUI and this method can split it on "-" again.
              age = AgeUtils.getAge(date);
              userAge.setText(age + "");
              SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
              userBaseInfo.setBirthday(sdf.format(date));
            }
          }
        }
    );
    timePickerView.show();
  }

  private class FoucusChangeListener implements View.OnFocusChangeListener {

    @Override public void onFocusChange(View v, boolean hasFocus) {
      if (!hasFocus) {
        InputMethodManager imm =
            (InputMethodManager) UserInfoCheckActivity.this.getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
      }
    }
  }

  /**
   * Copies the trimmed name and ID number and the gender into the info objects, then sets both
   * back on userInfo. This covers objects that init created because the parcel had none.
   */
  private void getUserInfo() {

    userBaseInfo.setName(userName.getText().toString().trim());
    userBaseInfo.setIsMale(userGender.isMale());
    realNameInfo.setIdNumer(userIdNum.getText().toString().trim());
    userInfo.setUserBaseInfo(userBaseInfo);
    userInfo.setUserRealNameInfo(realNameInfo);
  }

  private class TouchListener implements View.OnTouchListener {

    @Override public boolean onTouch(View v, MotionEvent event) {
      UIUtils.dismissInputmethod(UserInfoCheckActivity.this);
      return false;
    }
  }

  /**
   * A city result is applied only when both the request code and CityActivity.RESULT_CODE match.
   * Every result is still passed to the camera tools, which handle their own photo requests.
   */
  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    Log.d("temp12", "UserInfoActivity.onActivityResult is called " + requestCode + "," + resultCode);
    if (requestCode == REQUEST_CITY && resultCode == CityActivity.RESULT_CODE) {
      city = data.getStringExtra("city");
      saveCity(city);
      userCity.setText(city);
      userBaseInfo.setUserCity(city);
    }
    tools.calledOnActivityResult(requestCode, resultCode, data);
    super.onActivityResult(requestCode, resultCode, data);
  }

  /**
   * commit writes the city under "city" synchronously, before returning.
   */
  private void saveCity(String city) {
    SharedPreferences sp = FlashServiceApplication.mINSTANCE.getSharedPreferences();
    SharedPreferences.Editor editor = sp.edit();
    editor.putString("city", city);
    editor.commit();
  }

  /**
   * Only the first grant result is checked; a grant starts the camera through the tools, and
   * anything else shows a toast.
   */
  @Override public void onRequestPermissionsResult(int requestCode,
      String[] permissions, int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    if(grantResults.length > 0 && grantResults[0]== PackageManager.PERMISSION_GRANTED) {
      tools.doTakePhoto();
    }else {
      UIUtils.showShortToast(this, "权限被拒绝");
    }
  }
}
