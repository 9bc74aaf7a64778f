/*
 * Runs the ID-photo step of registration: the user picks a front and a back image, then the next
 * button uploads them and moves to ServiceSettingActivity. A picked image is shown as a preview,
 * kept as a bitmap, and clears that side's stored image id, so toNextPage() uploads only sides
 * without an id. Both uploads run together under one activity-owned progress dialog. Their
 * listeners write the returned id and URL into realNameInfo and use the two finish flags, so only
 * the upload that completes last navigates and dismisses the dialog. When userInfo is in update
 * mode, the stored photo URLs are previewed and both sides count as chosen.
 */
package com.elmezo.flashservice.regist;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;

import com.draronia.ablib.net.VolleyCreator;
import com.draronia.ablib.task.TaskListener;
import com.draronia.ablib.types.HttpResult;
import com.draronia.ablib.utils.UIUtils;
import com.draronia.ablib.widget.NetworkImageView2;
import com.android.volley.toolbox.ImageLoader;
import com.elmezo.flashservice.R;
import com.elmezo.flashservice.modle.ImageUploadResult;
import com.elmezo.flashservice.modle.UserInfo;
import com.elmezo.flashservice.modle.UserRealNameInfo;
import com.elmezo.flashservice.task.ImageUpload;
import com.elmezo.flashservice.util.CameraTools;
import com.elmezo.flashservice.util.ExceptionTools;
import com.elmezo.flashservice.util.LogUtils;

public class RealNameCheckActivity extends RegistBaseActivity implements View.OnClickListener {
    /**
     * Handles picking or taking a photo; results come back through the listener built in init().
     */
    private CameraTools tools;
    private NetworkImageView2 fontPhotoHorizontal;
    private NetworkImageView2 fontPhotoVertical;
    private NetworkImageView2 backPhotoHorizontal;
    private NetworkImageView2 backPhotoVertical;
    private Button uploadFontPhoto;
    private Button uploadBackPhoto;
    private Button next;
    private UserRealNameInfo realNameInfo;
    private ImageUpload fontImageUpload;

    private Dialog mProgressDialog;
    /**
     * Set when a picture is picked or in update mode; VerifyIntegrity() blocks progress while
     * either this or backImgChosen is false.
     */
    private boolean fontImgChosen;
    private ImageUpload backImageUpload;
    private boolean backImgChosen;
    /**
     * Bitmaps kept from the last pick and uploaded by toNextPage() only when that side's image id
     * is null.
     */
    private Bitmap fontImage;
    /**
     * Set by uploadPhoto() before the picker opens and read when the picture arrives to decide
     * which side it belongs to; FONT_INDEX means front, any other value means back.
     */
    private int currentUoloadIndex;
    private Bitmap backImage;
    public final int FONT_INDEX = 0;
    public final int BACK_INDEX = 1;
    /**
     * Each flag starts true and turns false when a new picture is picked for that side. When one
     * side's upload succeeds, it marks itself finished and reads the other side's flag: true means
     * the other side needs nothing more, so it navigates; false means the other completion
     * navigates.
     */
    private boolean fontImgUploadFinish = true;
    private boolean backImgUploadFinish = true;
    private UserInfo userInfo;
    private android.os.Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_real_name_check);
        initView();
        init();
        setTitle(getResources().getString(R.string.real_name_check));
    }

    private void init() {
        tools = new CameraTools(this, new CameraTools.OnReceiverBmpListener() {

            @Override
            public void onReceivedBigPic(String path) {
                Bitmap bitmap = CameraTools.getImageByPath(path, 400);
                byte[] bytes = CameraTools.bitMapToBytes(bitmap);
                // Only the encoded size is logged; these bytes are not used, as the upload encodes
                // the bitmap again.
                LogUtils.info("bitmap", bytes.length + "");
                if (currentUoloadIndex == FONT_INDEX) {
                    fontPhotoHorizontal.setImageBitmap(bitmap);
                    fontPhotoHorizontal.setNetEnable(false);
                    // Dropping the old id forces a fresh upload of this side on the next press of
                    // next, and clearing the finish flag makes the other side's completion wait
                    // for it.
                    realNameInfo.setFontImgOfId(null);
                    fontImage = bitmap;
                    fontImgChosen = true;
                    fontImgUploadFinish = false;
                } else {
                    backPhotoHorizontal.setImageBitmap(bitmap);
                    backPhotoHorizontal.setNetEnable(false);
                    realNameInfo.setBackImgOfId(null);
                    backImage = bitmap;
                    backImgChosen = true;
                    backImgUploadFinish = false;
                }
            }

            @Override
            public void onReceiveCropPic(Bitmap bitmap) {

            }
        });
        // The activity mutates realNameInfo taken from this userInfo and later forwards userInfo
        // itself to the next screen.
        userInfo = getIntent().getParcelableExtra("userInfo");
        realNameInfo = userInfo.getUserRealNameInfo();
        // In update mode, both sides count as chosen without picking, so next can proceed with
        // whatever ids realNameInfo already holds.
        if (userInfo.isUpdate()) {
            initUI();
            fontImgChosen = true;
            backImgChosen = true;
        }
    }

    private void initUI() {
        // Previews come from the server URLs through the shared Volley image loader.
        ImageLoader loader = VolleyCreator.getInstance(getApplicationContext()).getImageLoader();
        fontPhotoHorizontal.setImageUrl(realNameInfo.getId_front_photo_url(), loader);
        backPhotoHorizontal.setImageUrl(realNameInfo.getId_back_photo_url(), loader);
    }

    private void uploadFontPicture(Bitmap bitmap) {
        LogUtils.info("test", bitmap + "");
        byte[] bytes = CameraTools.bitMapToBytes(bitmap);
        fontImageUpload = new ImageUpload(this, new UploadFontImageTaskListener(), bytes);
        // The upload's own progress dialog is turned off because toNextPage() shows one dialog
        // covering both uploads.
        fontImageUpload.isUseCommonProgressDialog = false;
        fontImageUpload.exec();
    }

    private void uploadBackPicture(Bitmap bitMap) {
        byte[] bytes = CameraTools.bitMapToBytes(bitMap);
        backImageUpload = new ImageUpload(this, new UploadBackImageTaskListener(), bytes);
        backImageUpload.isUseCommonProgressDialog = false;
        backImageUpload.exec();
    }

    private void initView() {
        fontPhotoHorizontal = bindView(R.id.img_font_horizontal);
        fontPhotoVertical = bindView(R.id.img_font_vertical);
        backPhotoHorizontal = bindView(R.id.img_photo_other_side_horizontal);
        backPhotoVertical = bindView(R.id.img_photo_other_side_vertical);
        uploadFontPhoto = bindView(R.id.btn_upload_font_photo);
        uploadBackPhoto = bindView(R.id.btn_uoload_photo_other);
        next = bindView(R.id.btn_next);

        uploadFontPhoto.setOnClickListener(this);
        uploadBackPhoto.setOnClickListener(this);
        next.setOnClickListener(this);

        fontPhotoHorizontal.setDefaultImageResId(R.drawable.ic_id_card_font);
        backPhotoHorizontal.setDefaultImageResId(R.drawable.ic_id_card_back);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_upload_font_photo:
                uploadPhoto(FONT_INDEX);
                break;
            case R.id.btn_uoload_photo_other:
                uploadPhoto(BACK_INDEX);
                break;
            case R.id.btn_next:
                toNextPage();
                break;
        }
    }

    /**
     * Example: the front already has an id and the back was just picked. The dialog opens and only
     * the back uploads. Its listener finds fontImgUploadFinish still true and navigates. If both
     * ids are set, it navigates at once with no dialog.
     */
    private void toNextPage() {
        if (!VerifyIntegrity()) {
            return;
        }
        if (realNameInfo.getFontImgOfId() != null && realNameInfo.getBackImgOfId() != null) {
            Intent intent = new Intent(RealNameCheckActivity.this, ServiceSettingActivity.class);
            intent.putExtra("userInfo", userInfo);
            startActivity(intent);
        } else {
            // The dialog must exist before the uploads start, because their listeners dismiss
            // mProgressDialog on every ending.
            mProgressDialog = UIUtils.showDialog(this, new ProgressDialogCancelListener());
            if (realNameInfo.getFontImgOfId() == null) {
                uploadFontPicture(fontImage);
            }
            if (realNameInfo.getBackImgOfId() == null) {
                uploadBackPicture(backImage);
            }
        }
    }

    /**
     * The front is checked first, so when both are missing only the front toast shows.
     */
    private boolean VerifyIntegrity() {
        if (!fontImgChosen) {
            com.elmezo.flashservice.util.UIUtils.showShortToastInCenter(RealNameCheckActivity.this, "请上传身份证正面照");
            return false;
        } else if (!backImgChosen) {
            com.elmezo.flashservice.util.UIUtils.showShortToastInCenter(RealNameCheckActivity.this, "请上传身份证背面照");
            return false;
        }
        return true;
    }

    private void uploadPhoto(int index) {
        // The index must be stored now because the picture arrives asynchronously through
        // onReceivedBigPic.
        currentUoloadIndex = index;
        tools.showPicChoosedDialog(false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Forwarding lets CameraTools finish the pick and call back onReceivedBigPic with the
        // image path.
        tools.calledOnActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first grant result is checked; if granted, the photo capture that needed the
        // permission is started.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            tools.doTakePhoto();
        } else {
            com.elmezo.flashservice.util.UIUtils.showShortToast(this, "权限被拒绝");
        }
    }

    private class UploadFontImageTaskListener implements TaskListener<ImageUploadResult> {

        @Override
        public void onTaskStart(TaskListener<ImageUploadResult> listener) {
        }

        @Override
        public void onTaskComplete(TaskListener<ImageUploadResult> listener, ImageUploadResult result, Exception exception) {
            // On failure or a non-OK state the dialog closes. Pressing next again retries only the
            // side whose image id is still null.
            if (exception != null) {
                ExceptionTools.dealWithDefaultErrorMsg(exception, "数据提交异常，请点击下一步重试");
                UIUtils.dismissDialog(mProgressDialog);
            } else {
                if (result.getState() == HttpResult.RESULT_OK) {
                    realNameInfo.setFontImgOfId(result.getImage_id());
                    realNameInfo.setId_front_photo_url(result.getImage_url());
                    // Example with both sides picked: both flags start false. If the front
                    // finishes first, it sees backImgUploadFinish false, marks itself done and
                    // leaves the dialog open. The back then sees fontImgUploadFinish true,
                    // navigates and dismisses it. VerifyIntegrity() is checked again before
                    // startActivity.
                    if (backImgUploadFinish) {
                        fontImgUploadFinish = true;
                        Intent intent = new Intent(RealNameCheckActivity.this, ServiceSettingActivity.class);
                        intent.putExtra("userInfo", userInfo);
                        if (VerifyIntegrity()) {
                            startActivity(intent);
                        }
                        UIUtils.dismissDialog(mProgressDialog);
                    } else {
                        fontImgUploadFinish = true;
                    }
                } else {
                    // A non-OK state shows the server message and closes the dialog; the image id
                    // stays null, so pressing next retries this side.
                    com.elmezo.flashservice.util.UIUtils.showShortToastInCenter(RealNameCheckActivity.this, result.getMessage());
                    UIUtils.dismissDialog(mProgressDialog);
                }
            }
        }
    }

    private class UploadBackImageTaskListener implements TaskListener<ImageUploadResult> {

        @Override
        public void onTaskStart(TaskListener<ImageUploadResult> listener) {

        }

        @Override
        public void onTaskComplete(TaskListener<ImageUploadResult> listener, ImageUploadResult result, Exception exception) {
            // Failure handling matches the front listener: the dialog closes and the id stays
            // null, so next retries only the back.
            if (exception != null) {
                ExceptionTools.dealWithDefaultErrorMsg(exception, "网络异常，请点击下一步重试");
                UIUtils.dismissDialog(mProgressDialog);
            } else {
                if (result.getState() == HttpResult.RESULT_OK) {
                    realNameInfo.setBackImgOfId(result.getImage_id());
                    realNameInfo.setId_back_photo_url(result.getImage_url());
                    // Mirrors the front listener: record that the back finished, and navigate
                    // only once the front side is done.
                    if (fontImgUploadFinish) {
                        backImgUploadFinish = true;
                        Intent intent = new Intent(RealNameCheckActivity.this, ServiceSettingActivity.class);
                        intent.putExtra("userInfo", userInfo);
                        if (VerifyIntegrity()) {
                            startActivity(intent);
                        }
                        UIUtils.dismissDialog(mProgressDialog);
                    } else {
                        backImgUploadFinish = true;
                    }
                } else {
                    com.elmezo.flashservice.util.UIUtils.showShortToastInCenter(RealNameCheckActivity.this, result.getMessage());
                    UIUtils.dismissDialog(mProgressDialog);
                }
            }
        }
    }

    /**
     * On cancel, every upload started so far gets a null listener, so a late completion won't
     * store ids or navigate; a null field means that side never started here.
     */
    private class ProgressDialogCancelListener implements DialogInterface.OnCancelListener {

        @Override
        public void onCancel(DialogInterface dialog) {
            if (fontImageUpload != null) {
                fontImageUpload.setUploadListener(null);
            }
            if (backImageUpload != null) {
                backImageUpload.setUploadListener(null);
            }
        }
    }

    private class ProgressDialogDismissListener implements DialogInterface.OnDismissListener {

        @Override
        public void onDismiss(DialogInterface dialog) {
            if (fontImageUpload != null) {
                fontImageUpload.setUploadListener(null);
            }
            if (backImageUpload != null) {
                backImageUpload.setUploadListener(null);
            }
        }
    }
}
