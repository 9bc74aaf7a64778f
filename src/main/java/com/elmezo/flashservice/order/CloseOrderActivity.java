/*
 * Collects a written reason and up to three uploaded photos for an order and submits them as a
 * request to close it. The photo slots are kept in serviceFailureImages, which ends in a
 * placeholder while fewer than three exist, and the FailureImageListView is redrawn from that list
 * after each change. A tap saves its index in clickedFailureIndex and opens CameraTools; the
 * picked file is uploaded, and the returned id fills the saved slot. CloseOrderTask sends the
 * trimmed reason and the comma-joined ids, and on success the screen broadcasts the caller's
 * mAction, when given, then finishes.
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
import com.elmezo.flashservice.order.task.CloseOrderTask;
import com.elmezo.flashservice.order.utils.DialogUtils;
import com.elmezo.flashservice.task.ImageUpload;
import com.elmezo.flashservice.util.CameraTools;
import com.elmezo.flashservice.util.ExceptionTools;
import com.elmezo.flashservice.util.UIUtils;

import java.util.ArrayList;
import java.util.List;

public class CloseOrderActivity  extends BaseActivity {
    private EditTextWithCount edtReson;

    private FailureImageListView failureImageView;
    /**
     * Up to three slots in display order; an entry without an imagePath is the add-photo
     * placeholder.
     */
    private ArrayList<ServiceFailureImage> serviceFailureImages = new ArrayList<>();
    /**
     * Set by the last tap and read when an upload completes, linking the returned id to the slot
     * chosen before the camera opened.
     */
    private int clickedFailureIndex;
    /**
     * Last picked file path, kept for the upload callback to display in the slot.
     */
    private String failtureImagePath;

    /**
     * Kept so the progress dialog's cancel handler can stop the running submit.
     */
    private CloseOrderTask mTask;
    private String order_id;
    private CameraTools cameraTools;
    /**
     * Caller-supplied action string, used both by the back dialog and as the broadcast sent on
     * success.
     */
    private String mAction;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_close_order);
        this.setTitle(getResources().getString(R.string.input_close_order_info));
        init();
        initView();
    }

    private void init() {
        addActionBarButton("showEvaluation", 0, R.string.customer_service_telephone);
        setOnActionClickListener(new OnActionClickListener() {
            @Override
            public void onClickAction(String action, int action_type) {
                Intent phoneIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + getResources().getString(R.string.contact_numer)));
                startActivity(phoneIntent);
            }
        });
        mAction = getIntent().getStringExtra("EXTRA_REFRESH_PREPAGE");
        OrderDetail orderDetail = getIntent().getParcelableExtra("orderDetail");
        // The order id from the OrderDetail passed under orderDetail is all this screen keeps of
        // the order.
        order_id = orderDetail.getId();
        initCameralTool();
        // Binding comes before the refresh below, which writes into the view; the placeholder
        // added between them gives the first screen one empty slot.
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

    private void initCameralTool() {
        cameraTools = new CameraTools(this, receiveBitmapListener);
    }

    /**
     * 设置item点击事件
     */
    private void initFailureImageView() {
        failureImageView = bindView(R.id.failure_image_view);
        failureImageView.setOnItemClickListener(failureImageItemClickListerner);
    }

    /**
     * 删除失败图片
     */
    private void deleteFailureImageSuccessAt(int index) {
        // Deleting one of three filled slots leaves two, and the call below restores the trailing
        // placeholder.
        serviceFailureImages.remove(index);
        addDefaultFailureImage();
    }

    /**
     * 刷新失败图片
     */
    private void refreshFailtureImageView() {
        failureImageView.updateDataAndRefresh(generatefailureImageVMList());
    }

    /**
     * 添加失败图片
     */
    private void addDefaultFailureImage() {
        // Appends a placeholder only while fewer than three slots exist and the last is filled:
        // [A] becomes [A, P], while [A, B, C] and [A, P] stay as they are.
        if (serviceFailureImages.size() < 3) {
            if (serviceFailureImages.size() > 0) {
                boolean isLastDefaultFailureImage = serviceFailureImages.get(serviceFailureImages.size() - 1).isPlaceholder();
                if (isLastDefaultFailureImage)
                    return;
            }

            ServiceFailureImage defaultFailureImage = new ServiceFailureImage();
            serviceFailureImages.add(defaultFailureImage);
        }
    }

    /**
     * View models carry only the paths; ids remain in the slot list for getFailurePhotos.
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


    private CameraTools.OnReceiverBmpListener receiveBitmapListener = new CameraTools.OnReceiverBmpListener() {
        @Override
        public void onReceivedBigPic(String path) {
            log("impage path = " + path);
            failtureImagePath = path;
            uploadImage(failtureImagePath);
        }

        @Override
        public void onReceiveCropPic(Bitmap bitmap) {
        }
    };

    private void uploadImage(String imageFilePath) {
        // The compressed bytes, not the original file, are what gets uploaded.
        byte[] data = cameraTools.compressImage(imageFilePath);
        ImageUpload imageUploadHelper = new ImageUpload(this, new CloseOrderActivity.UploadImageListener(), data);
        // Replaced by the dialog UploadImageListener opens in onTaskStart.
        imageUploadHelper.isUseCommonProgressDialog = false;
        imageUploadHelper.exec();
    }

    /**
     * Shows a progress dialog for one upload and, when it ends, fills the tapped slot with the
     * server's image id; its own cancel handler does nothing.
     */
    private class UploadImageListener implements TaskListener<ImageUploadResult>, DialogInterface.OnCancelListener {
        private Dialog progressDialog;

        @Override
        public void onTaskStart(TaskListener<ImageUploadResult> listener) {
            progressDialog = com.draronia.ablib.utils.UIUtils.showDialog(CloseOrderActivity.this, this);
        }

        @Override
        public void onTaskComplete(TaskListener<ImageUploadResult> listener, ImageUploadResult result, Exception exception) {
            com.draronia.ablib.utils.UIUtils.dismissProgressDialog(progressDialog);
            // Both calls run on every completion; only a non-null result changes the slot list.
            uploadImageFailed(exception);
            uploadImgSuccess(result);
        }

        private void uploadImageFailed(Exception exception) {
            ExceptionTools.dealWithDefaultErrorMsg(exception, "图片上传失败");
        }

        private void uploadImgSuccess(ImageUploadResult result) {
            if (result != null) {
                // Local path for display and server id for submission go into the slot tapped
                // earlier.
                updateFailureImageSuccessAt(clickedFailureIndex, failtureImagePath, result.getImage_id());
                refreshFailtureImageView();
            }
        }

        @Override
        public void onCancel(DialogInterface dialog) {
        }
    }


    private FailureImageListView.OnItemClickListener failureImageItemClickListerner = new FailureImageListView.OnItemClickListener() {

        @Override
        public void onItemClickListener(int index) {
            log("update image index = " + index);
            // Saved now because the photo only comes back later, after the camera or gallery
            // returns.
            clickedFailureIndex = index;
            cameraTools.showPicChoosedDialog(false);
        }

        @Override
        public void onItemDeleteListener(int index) {
            log("del image index = " + index);
            // Updates the list, then redraws the view from it.
            deleteFailureImageSuccessAt(index);
            refreshFailtureImageView();
        }
    };

    private void updateFailureImageSuccessAt(int index, String path, String id) {
        ServiceFailureImage serviceFailureImage = new ServiceFailureImage();
        serviceFailureImage.imagePath = path;
        serviceFailureImage.picId = id;
        // Swaps in a new entry; filling the placeholder of [A, P] at index 1 gives [A, B], which
        // the next call extends to [A, B, P].
        serviceFailureImages.set(index, serviceFailureImage);
        addDefaultFailureImage();
    }

    private void commitInfo() {
        // A blank reason stops the submit here, after verifyIntegrity has shown its toast.
        if (verifyIntegrity()) {
            CloseOrderTask.CloseOrderTaskParam closeOrderTaskParam = new CloseOrderTask.CloseOrderTaskParam();
            closeOrderTaskParam.setOrder_id(order_id);
            // The reason is trimmed here, as verifyIntegrity tests it.
            closeOrderTaskParam.setReson(edtReson.getText().toString().trim());
            // Empty when no photo was uploaded, so photos are not required.
            closeOrderTaskParam.setPhotos(getFailurePhotos());
            mTask = new CloseOrderTask(new CommitTaskListener(), HttpResult.class, closeOrderTaskParam);
            mTask.execute(this);
        }
    }

    /**
     * Comma-joins the ids of filled slots; ids a and b first build a,b, and the final comma is
     * dropped to give a,b.
     */
    private String getFailurePhotos() {
        StringBuffer sb = new StringBuffer();
        for (ServiceFailureImage image : serviceFailureImages) {
            if (!TextUtils.isEmpty(image.picId)) {
                sb.append(image.picId);
                sb.append(",");
            }
        }
        if (sb.length() > 0) sb.deleteCharAt(sb.length() - 1);
        return sb.toString();
    }

    public class CommitTaskListener implements TaskListener<HttpResult> {
        private Dialog progressDialog;

        @Override
        public void onTaskStart(TaskListener<HttpResult> listener) {
            // Cancelling the dialog cancels mTask through CommitTaskCancelListener.
            progressDialog = com.draronia.ablib.utils.UIUtils.showDialog(CloseOrderActivity.this, new CloseOrderActivity.CommitTaskCancelListener());
        }

        @Override
        public void onTaskComplete(TaskListener<HttpResult> listener, HttpResult result, Exception exception) {
            com.draronia.ablib.utils.UIUtils.dismissDialog(progressDialog);
            if (exception != null && result == null) {
                ExceptionTools.dealWithDefaultErrorMsg(exception, null);
            } else if (exception != null && result != null && result.getState() == 50000) {
                ExceptionTools.dealWithDefaultErrorMsg(exception, null);
            } else {
                // Any other state of 50000 or above that arrives with an exception shows the back
                // dialog, a lower one its message; the success check below still runs afterwards.
                if (exception != null && result != null && result.getState() >= 50000) {
                    DialogUtils.showClickToBackDialog(CloseOrderActivity.this, exception, mAction);
                } else if (exception != null) {
                    ExceptionTools.dealWithDefaultErrorMsg(exception, null);
                }

                if (result.isSuccess()) {
                    UIUtils.showShortToastInCenter(CloseOrderActivity.this, "提交成功");
                    // The caller's EXTRA_REFRESH_PREPAGE value becomes a broadcast action; when it
                    // is absent the screen just closes.
                    if (mAction != null) {
                        Intent intent = new Intent(mAction);
                        sendBroadcast(intent);
                    }
                    finish();
                }
            }
        }
    }

    public class CommitTaskCancelListener implements DialogInterface.OnCancelListener {
        @Override
        public void onCancel(DialogInterface dialog) {
            // Stops the submit and removes the listener the task holds.
            mTask.cancel(CloseOrderActivity.this);
            mTask.setTaskListener(null);
        }
    }

    public boolean verifyIntegrity() {
        boolean legal = true;
        // Whitespace-only text fails, consistent with the trim applied at submit.
        if (TextUtils.isEmpty(edtReson.getText().toString().trim())) {
            UIUtils.showShortToast(this, "请填写关单信息");
            legal = false;
        }
        return legal;
    }

    private void log(String msg) {
        Log.d("ServiceAddressActivity", msg);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Lets CameraTools turn the returned result into a file path for receiveBitmapListener.
        cameraTools.calledOnActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first grant result decides, whatever the request code; a grant goes straight to
        // taking the photo.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            cameraTools.doTakePhoto();
        } else {
            UIUtils.showShortToast(this, "权限被拒绝");
        }
    }

    /**
     * A photo slot: imagePath drives display, picId is sent on submit, and an empty path marks the
     * placeholder.
     */
    private class ServiceFailureImage {
        String imagePath;
        String picId;


        private boolean isPlaceholder() {
            return TextUtils.isEmpty(imagePath);
        }
    }

}
