/*
 * Lets the user create a credential or update an existing one, with an issue date picked through
 * TimeSelector, a typed name and a photo obtained through CameraTools, all written into one shared
 * Credential object. The save action validates the form and then runs a chain. When the credential
 * has no picId, the compressed photo is first sent with ImageUpload, whose listener stores the
 * returned picUrl and picId and then starts CredentialCRUDTask. Otherwise the CRUD task starts at
 * once. Both steps share one progress dialog; cancelling it detaches the task listeners and
 * re-enables saving. On success the activity broadcasts a refresh action and returns to
 * CredentialListEditActivity.
 */
package com.elmezo.flashservice.mycenter.improved_material;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.draronia.ablib.base.BaseActivity;
import com.draronia.ablib.task.TaskListener;
import com.draronia.ablib.test.XUnit;
import com.draronia.ablib.utils.DateUtil;
import com.draronia.ablib.utils.UIUtils;
import com.draronia.ablib.widget.NetworkImageView2;
import com.draronia.ablib.widget.OnActionClickListener;
import com.elmezo.flashservice.R;
import com.elmezo.flashservice.config.FlashServiceConfig;
import com.elmezo.flashservice.modle.Credential;
import com.elmezo.flashservice.modle.ImageUploadResult;
import com.elmezo.flashservice.modle.netresult.CredentialEditResult;
import com.elmezo.flashservice.mycenter.improved_material.utils.TimeSelector;
import com.elmezo.flashservice.task.CredentialCRUDTask;
import com.elmezo.flashservice.task.ImageUpload;
import com.elmezo.flashservice.util.CameraTools;
import com.elmezo.flashservice.util.ExceptionTools;
import com.elmezo.flashservice.util.Utils;

public class CredentialAddAndEditActivity extends BaseActivity implements View.OnClickListener,
        OnActionClickListener, DialogInterface.OnCancelListener {

    /**
     * Taken from the "CREDENTIAL" intent extra, or newly created when absent. The date, name and
     * photo listeners write into it, and the CRUD task sends it as is.
     */
    private Credential credential;
    /**
     * True once a photo exists, either because an existing credential was passed in or because a
     * new picture arrived; check() refuses to save while it is false.
     */
    private boolean isHasUploadingPic = false;
    /**
     * Kept so that onCancel can detach its listener and cancel it.
     */
    private CredentialCRUDTask credentialCRUDTask;
    /**
     * Kept only so that onCancel can detach its upload listener.
     */
    private ImageUpload imageUploadHelper;
    /**
     * Shared by the upload and save steps; its cancel callback is this activity's onCancel.
     */
    private Dialog progressDialog;
    private CameraTools cameraTools;
    /**
     * Path of the latest full-size photo; uploadImage compresses the upload bytes from this file.
     */
    private String mImagePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_credential_add_eit);
        init();
    }

    /**
     * The chosen value is stored as a decimal string in authTimeS, and refreshAuthView then shows
     * it through ImprovedMaterialUtils.getTimeDesc.
     */
    private TimeSelector.TimeSelectorListener timeSelectorListener = new TimeSelector.TimeSelectorListener() {

        @Override
        public void onConfirm(long timeS) {
            credential.authTimeS = String.valueOf(timeS);
            p("选择的日期:" + DateUtil.formatDate(credential.authTimeS, "yyyy-MM-dd"));
            refreshAuthView();
        }
    };
    private CameraTools.OnReceiverBmpListener receiveBitmapListener = new CameraTools.OnReceiverBmpListener() {

        @Override
        public void onReceiveCropPic(Bitmap bitmap) {
        }

        // Builds the preview from the full-size file and marks the form as having a new photo that
        // still needs uploading.
        @Override
        public void onReceivedBigPic(String path) {
            p("impage path = " + path);
            mImagePath = path;
            // The JPEG rotation angle is read from the file before compressing, and the decoded
            // bitmap is rotated back by that angle so the preview shows upright.
            int angle = CameraTools.getJpegRotateAngle(mImagePath);
            p("相机方向信息 : " + angle);
            Bitmap bitmap = cameraTools.compressImageFromFile(mImagePath);
            bitmap = CameraTools.generalRecoveredAngleBitmap(angle, bitmap);
            refreshImageView(bitmap);
            p("clear old pic id");
            // An empty picId makes saveCredential upload this new photo instead of reusing the
            // previous image id.
            credential.picId = "";
            p("get new pic, isHasUploadingPic is true");
            isHasUploadingPic = true;
        }
    };

    private void initCameralTool() {
        cameraTools = new CameraTools(this, receiveBitmapListener);
    }

    /**
     * Called for the save button. check() throws with a user-facing message, which is shown as a
     * toast, so nothing is sent while any field is missing.
     */
    @Override
    public void onClickAction(String actionLabel, int position) {
        try {
            check();
            saveCredential();
        } catch (Exception e) {
            UIUtils.showShortToastInCenter(this, e.getMessage());
        }
    }

    /**
     * Runs when the user dismisses the progress dialog: saving is allowed again, and the listeners
     * are removed so late results no longer touch this screen.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        resumeSave();
        cancelImageUploadTask();
        cacelCredentialTask();
    }

    private void cacelCredentialTask() {
        if (credentialCRUDTask != null) {
            // The listener is cleared before cancelling, so a result delivered during cancellation
            // is not handled.
            credentialCRUDTask.setTaskListener(null);
            credentialCRUDTask.cancel(this);
            credentialCRUDTask = null;
        }
    }

    private void cancelImageUploadTask() {
        if (imageUploadHelper != null) {
            // Removing the listener means a later upload result no longer reaches
            // UploadImageListener or starts the credential save.
            imageUploadHelper.setUploadListener(null);
            imageUploadHelper = null;
        }
    }

    private void resumeSave() {
        bindView(R.id.btn_right).setEnabled(true);
    }

    /**
     * Sets the save button to the given enabled state; saveSuccess passes false to block a second
     * submit.
     */
    private void forbidenSave(boolean enabled) {
        bindView(R.id.btn_right).setEnabled(enabled);
    }

    /**
     * The photo goes first because the credential refers to it by picId. For example, after a new
     * photo picId is "", so the upload runs, fills picId and then saves. When the stored photo is
     * kept, picId is set and only the credential is sent.
     */
    private void saveCredential() {
        if (TextUtils.isEmpty(credential.picId)) {
            p("no pic id , upload image");
            uploadImage();
        } else {
            p("has pic id , save credential");
            uploadCredential();
        }
    }

    private void uploadImage() {
        byte[] data = cameraTools.compressImage(mImagePath);
        imageUploadHelper = new ImageUpload(this, new UploadImageListener(), data);
        // The common dialog is turned off because onTaskStart shows this activity's own save
        // dialog instead.
        imageUploadHelper.isUseCommonProgressDialog = false;
        imageUploadHelper.exec();
    }

    private class UploadImageListener implements TaskListener<ImageUploadResult> {

        @Override
        public void onTaskStart(TaskListener<ImageUploadResult> listener) {
            showSaveProgressDialog();
        }

        @Override
        public void onTaskComplete(TaskListener<ImageUploadResult> listener, ImageUploadResult result,
                                   Exception exception) {
            // Dismissed before chaining; credentialEditListener.onTaskStart then reopens it, since
            // no dialog is showing any more.
            UIUtils.dismissProgressDialog(progressDialog);
            // On an exception the error message is shown and the chain stops before any credential
            // request is made.
            if (uploadImageFailed(exception))
                return;
            if (result != null) {
                uploadImgSuccess(result);
            }
        }

        private boolean uploadImageFailed(Exception exception) {
            if (exception != null) {
                saveFailed(exception);
                return true;
            }
            return false;
        }

        private void uploadImgSuccess(ImageUploadResult result) {
            // Both values are stored on the credential, so the CRUD request that follows carries
            // the uploaded image.
            credential.picUrl = result.getImage_url();
            credential.picId = result.getImage_id();
            p("upload image success , to upload credential");
            uploadCredential();
        }
    }

    private void uploadCredential() {
        CredentialCRUDTask.CredentialEditParams params = getCredentialEditParam(credential);
        editCredentialTask(credentialEditListener, params);
    }

    /**
     * Checks in order: date, then name, then photo; the first missing item throws. The date field
     * holds text only after refreshAuthView has shown a chosen time.
     */
    private void check() throws Exception {
        EditText monthPicker = bindView(R.id.id0).findViewById(R.id.value);
        if (monthPicker.getText().length() <= 0) {
            throw new Exception("请输入发证时间");
        }
        EditText credentialName = bindView(R.id.id1).findViewById(R.id.value);
        if (credentialName.getText().length() <= 0) {
            throw new Exception("请输入证书名称");
        }
        if (!isHasUploadingPic) {
            throw new Exception("请上传证书照片");
        }
    }

    private TaskListener<CredentialEditResult> credentialEditListener = new TaskListener<CredentialEditResult>() {

        @Override
        public void onTaskStart(TaskListener<CredentialEditResult> listener) {
            // A dialog is opened only when none is showing, so the upload step's dialog is not
            // doubled.
            if (progressDialog == null || !progressDialog.isShowing())
                showSaveProgressDialog();
        }

        @Override
        public void onTaskComplete(TaskListener<CredentialEditResult> listener, CredentialEditResult editResult,
                                   Exception exception) {
            UIUtils.dismissProgressDialog(progressDialog);
            if (saveFailed(exception))
                return;
            // A null result without an exception ends quietly, leaving the dialog closed and the
            // form unchanged.
            if (editResult == null)
                return;

            saveSuccess(editResult);
        }
    };

    private CredentialCRUDTask.CredentialEditParams getCredentialEditParam(Credential credential) {
        CredentialCRUDTask.CredentialEditParams params = new CredentialCRUDTask.CredentialEditParams(credential);
        // The method is "update" when the IS_EDIT extra is true and "create" otherwise.
        params.setMethod(isEdit() ? "update" : "create");
        return params;
    }

    /**
     * inject must run before initPropertyView and the refresh calls, because they read the
     * credential; the camera tool must exist before the add button can be clicked.
     */
    private void init() {
        initTitle();
        initCameralTool();
        inject();
        initActionBar();
        initPropertyView();
        refreshAuthView();
        refreshImageView();
    }

    private void initTitle() {
        setTitle("证书信息");
    }

    private void inject() {
        credential = getIntent().getParcelableExtra("CREDENTIAL");
        // A credential passed from the caller is assumed to carry a photo already, so check() lets
        // it through without a new picture.
        isHasUploadingPic = (credential != null);
        if (credential == null)
            credential = new Credential();
    }

    private void initPropertyView() {
        initTimeView();

        EditText credentialName = bindView(R.id.id1).findViewById(R.id.value);
        // Names are capped at 30 characters. The watcher copies every edit into credential.name,
        // so the save path never needs to read the view.
        UIUtils.setEditTextMaxLength(credentialName, 30);
        credentialName.setHint("证书名称");
        credentialName.setText(credential.getName());
        credentialName.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                credential.name = s.toString();
            }
        });

        TextView addButton = bindView(R.id.add_button);
        addButton.setOnClickListener(this);
        addButton.setText("上传照片");
    }

    private void initTimeView() {
        EditText calendarDayView = bindView(R.id.id0).findViewById(R.id.value);
        calendarDayView.setHint("发证时间");
        // Not focusable, so no keyboard appears; touches go to the TimeSelector, which opens the
        // picker.
        calendarDayView.setFocusable(false);
        TimeSelector timeSelector = new TimeSelector(this, timeSelectorListener, false);
        timeSelector.setDefaultSelected(getDefaultSelectTime());
        calendarDayView.setOnTouchListener(timeSelector);
    }

    private long getDefaultSelectTime() {
        // Editing starts the picker at the stored issue time; a new credential starts at
        // ImprovedMaterialUtils.getCurrentYear1Month().
        return isEdit() ? credential.getAuthTimeLS() : ImprovedMaterialUtils.getCurrentYear1Month();
    }

    private void refreshAuthView() {
        EditText calendarDayView = bindView(R.id.id0).findViewById(R.id.value);
        calendarDayView.setText(getCredentialTime());
    }

    private String getCredentialTime() {
        // An unset authTimeS shows an empty field, which check() then rejects.
        return TextUtils.isEmpty(credential.authTimeS) ? "" : ImprovedMaterialUtils.getTimeDesc(credential.authTimeS);
    }

    /**
     * Shows the stored remote picture, but only when a picUrl is present.
     */
    private void refreshImageView() {
        NetworkImageView2 imageView = bindView(R.id.ic_credential);
        if (!TextUtils.isEmpty(credential.picUrl)) {
            Utils.setNetworkImageView(imageView, credential.picUrl, 0, 0);
        }
    }

    private void refreshImageView(Bitmap bitmap) {
        NetworkImageView2 imageView = bindView(R.id.ic_credential);
        // Network loading is turned off before the local bitmap is set.
        imageView.setNetEnable(false);
        imageView.setImageBitmap(bitmap);
        if (!TextUtils.isEmpty(credential.picUrl)) {
            Utils.setNetworkImageView(imageView, credential.picUrl, 0, 0);
        }
    }

    private boolean isEdit() {
        // Read from the IS_EDIT intent extra; defaults to false.
        return getIntent().getBooleanExtra("IS_EDIT", false);
    }

    private void initActionBar() {
        // Adds the save button; its clicks arrive in onClickAction.
        addActionBarButton("", 0, R.string.save);
        setOnActionClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_button:
                // Opens the picture-source chooser; the picture returns through onActivityResult
                // and receiveBitmapListener.
                cameraTools.showPicChoosedDialog(false);
                break;
        }
    }

    /**
     * Returns true and passes the exception, with R.string.save_fail, to ExceptionTools when there
     * is an exception; returns false otherwise so callers continue.
     */
    private boolean saveFailed(Exception exception) {
        if (exception != null) {
            ExceptionTools.dealWithDefaultErrorMsg(exception, R.string.save_fail);
            return true;
        }
        return false;
    }

    private void saveSuccess(CredentialEditResult editResult) {
        // Only a result whose isSuccess() is true counts; otherwise the screen stays open with the
        // dialog closed.
        if (editResult != null && editResult.isSuccess()) {
            UIUtils.showShortToastInCenter(this, "保存成功");
            forbidenSave(false);
            Intent intent = new Intent("ACTION_REFRESH_WORK_PROJECT_CREDENTIAL");
            sendBroadcast(intent);
            gotoCredentialListActivity();
        }
    }

    private void gotoCredentialListActivity() {
        Intent credentialListActi = new Intent(this, CredentialListEditActivity.class);
        // CLEAR_TOP with SINGLE_TOP brings back an existing list activity in the task and removes
        // the screens above it, instead of stacking a new copy.
        credentialListActi.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(credentialListActi);
        finish();
    }

    private void editCredentialTask(TaskListener<CredentialEditResult> listener,
                                    CredentialCRUDTask.CredentialEditParams params) {
        p("editCredentialTask");
        // Stored in credentialCRUDTask so that onCancel can stop it.
        credentialCRUDTask = new CredentialCRUDTask(listener, CredentialEditResult.class, params);
        credentialCRUDTask.execute(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded so that CameraTools can process camera or gallery results and call
        // receiveBitmapListener.
        cameraTools.calledOnActivityResult(requestCode, resultCode, data);
    }

    private void showSaveProgressDialog() {
        // This activity is passed as the cancel listener, so dismissing the dialog runs onCancel.
        progressDialog = UIUtils.showDialog(this, this);
    }

    private void p(String msg) {
        Log.d("CredentialAddAndEditAc", msg);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first grant result is checked; when granted, the photo capture starts.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            cameraTools.doTakePhoto();
        } else {
            com.elmezo.flashservice.util.UIUtils.showShortToast(this, "权限被拒绝");
        }
    }

    /**
     * Test hook: when FlashServiceConfig.XUnit is set, sends a "create" request with fixed sample
     * values through editCredentialTask and logs the result message and id.
     */
    public XUnit Test = new XUnit() {

        private TaskListener<CredentialEditResult> listener = new TaskListener<CredentialEditResult>() {

            @Override
            public void onTaskStart(TaskListener<CredentialEditResult> listener) {
            }

            @Override
            public void onTaskComplete(TaskListener<CredentialEditResult> listener, CredentialEditResult result,
                                       Exception exception) {
                p("result msg = " + result.getMessage() + "id = " + result.getId());
            }
        };

        @Override
        public void testX() {
            if (FlashServiceConfig.XUnit) {
                Credential credential = new Credential();
                credential.name = "test1";
                credential.authTimeS = String.valueOf(System.currentTimeMillis() / 1000);
                credential.picId = "56a5f613ad4da711744feeb19c827340";
                credential.id = "8";
                CredentialCRUDTask.CredentialEditParams params = new CredentialCRUDTask.CredentialEditParams(credential);
                params.setMethod("create");
                editCredentialTask(listener, params);
            }
        }
    };

}
