/*
 * Lets a worker report an order's service result: a trimmed text reason plus up to three photos,
 * each uploaded on its own before the report is sent. serviceFailureImages backs the photo grid.
 * The tapped slot is held in clickedFailureIndex while a picture is picked, compressed and
 * uploaded, and the returned picture id is then written back into that slot.
 * addDefaultFailureImage keeps one empty trailing slot while fewer than three entries exist, and
 * each list change here is followed by a grid refresh. A successful commit broadcasts the caller's
 * action string, when given, and closes the screen.
 */
package com.elmezo.flashservice.order;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.draronia.ablib.base.BaseActivity;
import com.draronia.ablib.task.TaskListener;
import com.draronia.ablib.types.HttpResult;
import com.draronia.ablib.widget.OnActionClickListener;
import com.elmezo.flashservice.R;
import com.elmezo.flashservice.common.widget.EditTextWithCount;
import com.elmezo.flashservice.common.widget.FailureImageListView;
import com.elmezo.flashservice.modle.ImageUploadResult;
import com.elmezo.flashservice.modle.OrderDetail;
import com.elmezo.flashservice.order.task.CommitServiceResultTask;
import com.elmezo.flashservice.order.utils.DialogUtils;
import com.elmezo.flashservice.task.ImageUpload;
import com.elmezo.flashservice.util.CameraTools;
import com.elmezo.flashservice.util.ExceptionTools;
import com.elmezo.flashservice.util.UIUtils;

import java.util.ArrayList;
import java.util.List;

public class CommitServiceResultActivity extends BaseActivity {

    private String order_id;
    /**
     * Read from the "EXTRA_REFRESH_PREPAGE" extra and may be null; it is both the broadcast action
     * after success and an argument to the 50005 dialog.
     */
    private String mAction;
    /**
     * Held so that CommitTaskCancelListener can reach the running commit when its progress dialog
     * is cancelled.
     */
    private CommitServiceResultTask mTask;
    private EditTextWithCount edtReson;

    private FailureImageListView failureImageView;
    /**
     * Grid model with at most three entries, in the same order as the view's item indexes; entries
     * with an empty imagePath are placeholders.
     */
    private ArrayList<ServiceFailureImage> serviceFailureImages = new ArrayList<>();
    /**
     * Path of the last picked file; the upload completion handler reads it again to store in the
     * slot.
     */
    private String failtureImagePath;

    private CameraTools cameraTools;
    /**
     * Slot tapped before the chooser opened; the upload result replaces this index, so tapping a
     * filled slot swaps its picture.
     */
    private int clickedFailureIndex;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commit_service_result);
        setTitle(getResources().getString(R.string.commit_service_result));
        init();
        initView();
    }


    /**
     * A tap records the slot and opens the picture chooser; a delete removes the entry, restores a
     * placeholder if needed and redraws the grid.
     */
    private FailureImageListView.OnItemClickListener failureImageItemClickListerner = new FailureImageListView.OnItemClickListener() {
        @Override
        public void onItemClickListener(int index) {
            log("update image index = " + index);
            clickedFailureIndex = index;
            cameraTools.showPicChoosedDialog(false);
        }

        @Override
        public void onItemDeleteListener(int index) {
            log("del image index = " + index);
            deleteFailureImageSuccessAt(index);
            refreshFailtureImageView();
        }
    };

    /**
     * The action bar button dials the contact number from resources. The OrderDetail extra must be
     * present, since getId is called on it directly; the grid then starts with one empty slot.
     */
    private void init() {
        addActionBarButton("showEvaluation", 0, R.string.customer_service_telephone);
        setOnActionClickListener(new OnActionClickListener() {
            @Override
            public void onClickAction(String tag, int itemId) {
                Intent intent = new Intent(Intent.ACTION_DIAL,
                        Uri.parse("tel:" + getResources().getString(R.string.contact_numer)));
                startActivity(intent);
            }
        });
        mAction = getIntent().getStringExtra("EXTRA_REFRESH_PREPAGE");
        OrderDetail orderDetail = getIntent().getParcelableExtra("orderDetail");
        order_id = orderDetail.getId();

        initCameralTool();
        initFailureImageView();
        addDefaultFailureImage();
        refreshFailtureImageView();

    }

    private void initView() {
        edtReson = bindView(R.id.edtReson);

        Button commit = bindView(R.id.btnCommit);
        commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commitInfo();
            }
        });
    }

    /**
     * Receives the picked file's path and starts its upload at once.
     */
    private CameraTools.OnReceiverBmpListener receiveBitmapListener = new CameraTools.OnReceiverBmpListener() {

        @Override
        public void onReceivedBigPic(String fileName) {
            log("impage path = " + fileName);
            // Stored before uploading because the completion handler needs it to fill the slot.
            failtureImagePath = fileName;
            uploadImage(failtureImagePath);

        }

        @Override
        public void onReceiveCropPic(Bitmap bitmap) {

        }
    };

    private void initCameralTool() {
        cameraTools = new CameraTools(this, receiveBitmapListener);
    }

    private void initFailureImageView() {
        failureImageView = bindView(R.id.failure_image_view);
        failureImageView.setOnItemClickListener(failureImageItemClickListerner);
    }

    /**
     * Example: with three filled slots [A,B,C], deleting index 1 gives [A,C]; the last entry is
     * filled, so a placeholder is appended, giving [A,C,empty].
     */
    private void deleteFailureImageSuccessAt(int index) {
        serviceFailureImages.remove(index);
        addDefaultFailureImage();
    }

    private void refreshFailtureImageView() {
        failureImageView.updateDataAndRefresh(generatefailureImageVMList());
    }

    private void addDefaultFailureImage() {
        // With three entries nothing is added, so a full grid shows no empty slot.
        if (serviceFailureImages.size() >= 3) return;
        if (serviceFailureImages.size() > 0) {
            // isPlaceholder() is true for an empty slot, so an existing trailing empty slot stops a
            // second one being added.
            boolean isLastDefaultFailureImage = serviceFailureImages.get(serviceFailureImages.size() - 1).isPlaceholder();
            if (isLastDefaultFailureImage) {
                return;
            }
        }
        ServiceFailureImage defaultFailureImage = new ServiceFailureImage();
        serviceFailureImages.add(defaultFailureImage);
    }


    /**
     * View models carry only imagePath; picId stays in serviceFailureImages and is read at commit.
     */
    private List<FailureImageListView.ServiceFailureImageVM> generatefailureImageVMList() {
        List<FailureImageListView.ServiceFailureImageVM> list = new ArrayList<>();
        for (ServiceFailureImage serviceFailureImage : serviceFailureImages) {
            FailureImageListView.ServiceFailureImageVM serviceFailureImageVM = new FailureImageListView.ServiceFailureImageVM();
            serviceFailureImageVM.imagePath = serviceFailureImage.imagePath;
            list.add(serviceFailureImageVM);
        }
        return list;
    }

    /**
     * The image is compressed before upload. Turning off the common progress dialog leaves
     * progress to UploadImageListener's own dialog.
     */
    private void uploadImage(String filename) {
        byte[] data = cameraTools.compressImage(filename);
        ImageUpload imageUploadHelper = new ImageUpload(this, new UploadImageListener(), data);
        imageUploadHelper.isUseCommonProgressDialog = false;
        imageUploadHelper.exec();
    }

    /**
     * The slot gets a new entry rather than being edited in place. Example: [A,empty] filled at
     * index 1 becomes [A,B], then a placeholder is appended to give [A,B,empty]; filling index 2
     * of [A,B,empty] gives [A,B,C] and no placeholder, since size is three.
     */
    private void updateFailureImageSuccessAt(int index, String imagePath, String picId) {
        ServiceFailureImage serviceFailureImage = new ServiceFailureImage();
        serviceFailureImage.imagePath = imagePath;
        serviceFailureImage.picId = picId;
        serviceFailureImages.set(index, serviceFailureImage);
        addDefaultFailureImage();
    }

    /**
     * Shows its own progress dialog during the upload and registers itself as that dialog's cancel
     * listener.
     */
    private class UploadImageListener implements TaskListener<ImageUploadResult>, DialogInterface.OnCancelListener {

        private Dialog progressDialog;

        @Override
        public void onTaskStart(TaskListener<ImageUploadResult> listener) {
            progressDialog = com.draronia.ablib.utils.UIUtils.showDialog(CommitServiceResultActivity.this, this);
        }

        @Override
        public void onTaskComplete(TaskListener<ImageUploadResult> listener, ImageUploadResult httpResult, Exception ex) {
            com.draronia.ablib.utils.UIUtils.dismissProgressDialog(progressDialog);
            uploadImageFailed(ex);
            uploadImgSuccess(httpResult);
        }

        private void uploadImageFailed(Exception e) {
            ExceptionTools.dealWithDefaultErrorMsg(e, "图片上传失败");

        }

        private void uploadImgSuccess(ImageUploadResult httpResult) {
            if (httpResult != null) {
                updateFailureImageSuccessAt(clickedFailureIndex, failtureImagePath, httpResult.getImage_id());
                refreshFailtureImageView();
            }
        }

        @Override
        public void onCancel(DialogInterface dialogInterface) {

        }

    }


    /**
     * Nothing is sent unless verifyIntegrity passes.
     */
    private void commitInfo() {

        if (verifyIntegrity()) {
            CommitServiceResultTask.CommitServiceResultTaskParam param =
                    new CommitServiceResultTask.CommitServiceResultTaskParam();
            param.setOrder_id(order_id);
            param.setReson(edtReson.getText().toString().trim());
            param.setPhotos(getFailurePhotos());
            // Assigned to mTask before execute so a cancel during the request can reach it.
            mTask = new CommitServiceResultTask(new CommitTaskListener(), HttpResult.class, param);
            mTask.execute(this);
        }
    }


    /**
     * Joins the ids of uploaded photos with commas, skipping placeholders. Example: ids "11" and
     * "12" plus an empty slot give "11,12"; no uploads give "".
     */
    private String getFailurePhotos() {
        StringBuffer sb = new StringBuffer();
        for (ServiceFailureImage serviceFailureImage : serviceFailureImages) {
            if (!TextUtils.isEmpty(serviceFailureImage.picId)) {
                sb.append(serviceFailureImage.picId);
                sb.append(",");
            }
        }
        // Drops the comma left after the last id.
        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
        }
        return sb.toString();
    }

    /**
     * Checks the reason first, then that at least one photo has an id; the first failure shows a
     * toast and returns false.
     */
    public boolean verifyIntegrity() {
        // The emptiness check uses the trimmed text, which commitInfo sends.
        if (TextUtils.isEmpty(edtReson.getText().toString().trim())) {
            UIUtils.showShortToast(this, "请填写服务结果");
            return false;
        } else if (TextUtils.isEmpty(getFailurePhotos())) {
            UIUtils.showShortToast(this, "请至少上传一张照片");
            return false;
        }
        return true;
    }

    public class CommitTaskListener implements TaskListener<HttpResult> {

        private Dialog progressDialog;

        @Override
        public void onTaskStart(TaskListener<HttpResult> listener) {
            // The dialog gets its own cancel listener so dismissing it stops the commit task.
            progressDialog = com.draronia.ablib.utils.UIUtils.showDialog(CommitServiceResultActivity.this, new CommitTaskCancelListener());

        }

        @Override
        public void onTaskComplete(TaskListener<HttpResult> listener, HttpResult result, Exception ex) {
            com.draronia.ablib.utils.UIUtils.dismissDialog(progressDialog);
            // Checked in this order: an exception with no result, then specific states with a
            // result, then any other exception. Only no exception reaches result.isSuccess().
            if (ex != null && result == null) {
                ExceptionTools.dealWithDefaultErrorMsg(ex,null);
            } else if (ex != null && result != null && result.getState() == 50000) {
                ExceptionTools.dealWithDefaultErrorMsg(ex,null);
            } else if (ex != null && result != null && result.getState() == 50004) {
                DialogUtils.showDialogBackToUnFinishOrder(CommitServiceResultActivity.this,ex);
            } else if (ex != null && result != null && result.getState() == 50005) {
                DialogUtils.showClickToBackDialog(CommitServiceResultActivity.this,ex,mAction);
            } else if (ex != null) {
                ExceptionTools.dealWithDefaultErrorMsg(ex,null);
            } else if (result.isSuccess()) {
                UIUtils.showShortToastInCenter(CommitServiceResultActivity.this, "提交成功");
                // The broadcast is sent only when the caller supplied an action.
                if (mAction != null) {
                    Intent intent = new Intent(mAction);
                    sendBroadcast(intent);
                }
                finish();
            }
        }
    }

    /**
     * On dialog cancel, cancels mTask and clears its listener.
     */
    public class CommitTaskCancelListener implements DialogInterface.OnCancelListener {

        @Override
        public void onCancel(DialogInterface dialogInterface) {
            mTask.cancel(CommitServiceResultActivity.this);
            mTask.setTaskListener(null);
        }
    }

    private void log(String msg) {
        Log.d("ServiceAddressActivity", msg);

    }

    /**
     * imagePath is the local file shown in the grid; picId is the server id used at commit. Both
     * are set together in updateFailureImageSuccessAt.
     */
    private class ServiceFailureImage {

        String imagePath;
        String picId;


        // True while no picture has been set for this slot
        private boolean isPlaceholder() {
            return TextUtils.isEmpty(imagePath);
        }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        cameraTools.calledOnActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            cameraTools.doTakePhoto();
        } else {
            UIUtils.showShortToast(this, "权限被拒绝");
        }
    }
}
