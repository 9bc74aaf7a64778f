/*
 * Collects a written reason and up to three uploaded photos for an order and submits them as an
 * upgrade request. Photo slots live in serviceFailureImages, and every change to that list is
 * pushed into the FailureImageListView through refreshFailtureImageView. Tapping a slot stores its
 * index in clickedFailureIndex and opens CameraTools. The chosen file returns through
 * onActivityResult to receiveBitmapListener, is compressed and uploaded, and the server's image id
 * then fills the remembered slot. On commit the trimmed reason and the comma-joined ids go out
 * with ApplyForUpgradeTask, and a success returns to MainActivity.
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
import com.elmezo.flashservice.activity.MainActivity;
import com.elmezo.flashservice.common.widget.EditTextWithCount;
import com.elmezo.flashservice.common.widget.FailureImageListView;
import com.elmezo.flashservice.modle.ImageUploadResult;
import com.elmezo.flashservice.modle.OrderDetail;
import com.elmezo.flashservice.order.task.ApplyForUpgradeTask;
import com.elmezo.flashservice.order.utils.DialogUtils;
import com.elmezo.flashservice.task.ImageUpload;
import com.elmezo.flashservice.util.CameraTools;
import com.elmezo.flashservice.util.ExceptionTools;
import com.elmezo.flashservice.util.UIUtils;

import java.util.ArrayList;
import java.util.List;

public class ApplyForUpgradeActivity extends BaseActivity {
    private EditTextWithCount edtReson;

    private FailureImageListView failureImageView;
    /**
     * Ordered slots shown by the image view, never more than three; an entry with an empty
     * imagePath is the placeholder the user taps to add a photo.
     */
    private ArrayList<ServiceFailureImage> serviceFailureImages = new ArrayList<>();
    /**
     * Slot chosen by the last tap, read only when an upload completes, so the returned image lands
     * in the slot tapped before the camera opened.
     */
    private int clickedFailureIndex;
    /**
     * Path of the last picked file, kept so the upload callback can show the local image beside
     * the server id.
     */
    private String failtureImagePath;

    /**
     * Current submit task, held so the progress dialog's cancel handler can reach it.
     */
    private ApplyForUpgradeTask mTask;
    private String order_id;
    private CameraTools cameraTools;
    /**
     * Value passed by the caller under EXTRA_REFRESH_PREPAGE; here it is only handed to the 50005
     * back dialog.
     */
    private String mAction;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_for_upgrade);
        this.setTitle("申请升级");
        init();
        initView();
    }

    private void init() {
        // The single action button dials the support number from resources; the action name and
        // type given to the click handler are ignored.
        addActionBarButton("showEvaluation", 0, R.string.customer_service_telephone);
        setOnActionClickListener(new OnActionClickListener() {
            @Override
            public void onClickAction(String action, int action_type) {
                Intent phoneIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + getResources().getString(R.string.contact_numer)));
                startActivity(phoneIntent);
            }
        });
        // Only the order id is kept from the OrderDetail the caller passes under orderDetail; it
        // identifies the order in the submit request.
        OrderDetail orderDetail = getIntent().getParcelableExtra("orderDetail");
        order_id = orderDetail.getId();
        mAction = getIntent().getStringExtra("EXTRA_REFRESH_PREPAGE");
        initCameralTool();
        // The image view has to be bound before refreshFailtureImageView pushes data into it, and
        // the placeholder added first makes the screen open with one empty slot.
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
        // Removing a filled slot discards its id; from a full list of three, removal leaves two
        // and the call below appends a placeholder again.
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
        // Keeps one trailing placeholder while fewer than three slots exist: [] becomes [P], after
        // filling slot 0 [A] becomes [A, P], and after three uploads [A, B, C] stays unchanged, so
        // no fourth photo can be added.
        if (serviceFailureImages.size() < 3) {
            if (serviceFailureImages.size() > 0) {
                // Returns early when the last slot is already empty, so repeated calls never stack
                // placeholders.
                boolean isLastDefaultFailureImage = serviceFailureImages.get(serviceFailureImages.size() - 1).isPlaceholder();
                if (isLastDefaultFailureImage)
                    return;
            }

            ServiceFailureImage defaultFailureImage = new ServiceFailureImage();
            serviceFailureImages.add(defaultFailureImage);
        }
    }

    /**
     * Copies only image paths into view models; server ids stay in serviceFailureImages, and a
     * placeholder maps to a model with no path.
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
        // ImageUpload is given the compressed bytes, not the file itself.
        byte[] data = cameraTools.compressImage(imageFilePath);
        ImageUpload imageUploadHelper = new ImageUpload(this, new UploadImageListener(), data);
        // The helper's shared dialog is switched off because UploadImageListener shows its own in
        // onTaskStart.
        imageUploadHelper.isUseCommonProgressDialog = false;
        imageUploadHelper.exec();
    }

    /**
     * Listener for a single upload: it shows a progress dialog while the upload runs and writes
     * the returned image id into the tapped slot. It also serves as that dialog's cancel listener,
     * whose handler does nothing.
     */
    private class UploadImageListener implements TaskListener<ImageUploadResult>, DialogInterface.OnCancelListener {
        private Dialog progressDialog;

        @Override
        public void onTaskStart(TaskListener<ImageUploadResult> listener) {
            progressDialog = com.draronia.ablib.utils.UIUtils.showDialog(ApplyForUpgradeActivity.this, this);
        }

        @Override
        public void onTaskComplete(TaskListener<ImageUploadResult> listener, ImageUploadResult result, Exception exception) {
            com.draronia.ablib.utils.UIUtils.dismissProgressDialog(progressDialog);
            // Both handlers run on every completion; the error handler receives whatever exception
            // arrived, and the success handler acts only on a non-null result.
            uploadImageFailed(exception);
            uploadImgSuccess(result);
        }

        private void uploadImageFailed(Exception exception) {
            ExceptionTools.dealWithDefaultErrorMsg(exception, "图片上传失败");
        }

        private void uploadImgSuccess(ImageUploadResult result) {
            if (result != null) {
                // The slot at clickedFailureIndex receives the local path for display and the
                // image id for submission.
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
            // The photo arrives later, through onActivityResult and the upload callback, so the
            // tapped index is saved first.
            clickedFailureIndex = index;
            cameraTools.showPicChoosedDialog(false);
        }

        @Override
        public void onItemDeleteListener(int index) {
            log("del image index = " + index);
            // The list changes first, then the view is redrawn from it.
            deleteFailureImageSuccessAt(index);
            refreshFailtureImageView();
        }
    };

    /**
     * A new entry replaces the slot instead of editing it in place; filling a placeholder can make
     * room for another, e.g. filling slot 1 of [A, P] gives [A, B, P].
     */
    private void updateFailureImageSuccessAt(int index, String path, String id) {
        ServiceFailureImage serviceFailureImage = new ServiceFailureImage();
        serviceFailureImage.imagePath = path;
        serviceFailureImage.picId = id;
        serviceFailureImages.set(index, serviceFailureImage);
        addDefaultFailureImage();
    }

    private void commitInfo() {
        // Nothing is sent while the reason is blank, and verifyIntegrity has already shown a
        // toast.
        if (verifyIntegrity()) {
            ApplyForUpgradeTask.ApplyForUpgradeTaskParam applyForUpgradeTaskParam = new ApplyForUpgradeTask.ApplyForUpgradeTaskParam();
            applyForUpgradeTaskParam.setOrder_id(order_id);
            // Trimmed here, as verifyIntegrity checks it.
            applyForUpgradeTaskParam.setReson(edtReson.getText().toString().trim());
            // Photos are optional: with no uploaded ids this sends an empty string.
            applyForUpgradeTaskParam.setPhotos(getFailurePhotos());
            mTask = new ApplyForUpgradeTask(new CommitTaskListener(), HttpResult.class, applyForUpgradeTaskParam);
            mTask.execute(this);
        }
    }

    /**
     * Joins the ids of filled slots with commas and skips placeholders; ids a and b build a,b, and
     * the trailing comma is then removed to give a,b.
     */
    private String getFailurePhotos() {
        StringBuffer sb = new StringBuffer();
        for (ServiceFailureImage image : serviceFailureImages) {
            if (!TextUtils.isEmpty(image.picId)) {
                sb.append(image.picId);
                sb.append(",");
            }
        }
        // The guard stops an empty buffer from being trimmed.
        if (sb.length() > 0) sb.deleteCharAt(sb.length() - 1);
        return sb.toString();
    }

    public class CommitTaskListener implements TaskListener<HttpResult> {
        private Dialog progressDialog;

        @Override
        public void onTaskStart(TaskListener<HttpResult> listener) {
            // Cancelling this dialog cancels mTask through CommitTaskCancelListener.
            progressDialog = com.draronia.ablib.utils.UIUtils.showDialog(ApplyForUpgradeActivity.this, new CommitTaskCancelListener());
        }

        @Override
        public void onTaskComplete(TaskListener<HttpResult> listener, HttpResult result, Exception exception) {
            com.draronia.ablib.utils.UIUtils.dismissDialog(progressDialog);
            // Server states: 50000 shows the default error, 50004 offers a way back to unfinished
            // orders, and 50005 shows a back dialog with mAction. Each branch needs both an
            // exception and a result; any other failure shows its message.
            if (exception != null && result == null) {
                ExceptionTools.dealWithDefaultErrorMsg(exception, null);
            } else if (exception != null && result != null && result.getState() == 50000) {
                ExceptionTools.dealWithDefaultErrorMsg(exception, null);
            } else if (exception != null && result != null && result.getState() == 50004) {
                DialogUtils.showDialogBackToUnFinishOrder(ApplyForUpgradeActivity.this, exception);
            } else if (exception != null && result != null && result.getState() == 50005) {
                DialogUtils.showClickToBackDialog(ApplyForUpgradeActivity.this, exception, mAction);
            } else if (exception != null) {
                ExceptionTools.dealWithDefaultErrorMsg(exception, null);
            } else if (result.isSuccess()) {
                UIUtils.showShortToastInCenter(ApplyForUpgradeActivity.this, "提交成功");
                // The order list is asked to refresh before this screen leaves.
                DialogUtils.rereshOrderList(ApplyForUpgradeActivity.this);
                Intent intent = new Intent(ApplyForUpgradeActivity.this, MainActivity.class);
                // CLEAR_TOP with SINGLE_TOP closes the activities above an existing MainActivity
                // and reuses that instance; both extras are passed as 0.
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("index", 0);
                intent.putExtra("EXTRA_TARGET_SUB_INDEX", 0);
                startActivity(intent);
                finish();
            }
        }
    }

    public class CommitTaskCancelListener implements DialogInterface.OnCancelListener {
        @Override
        public void onCancel(DialogInterface dialog) {
            // Cancels the running submit and clears the task's listener reference.
            mTask.cancel(ApplyForUpgradeActivity.this);
            mTask.setTaskListener(null);
        }
    }

    public boolean verifyIntegrity() {
        boolean legal = true;
        // A reason made only of whitespace counts as empty, matching the trim used when
        // submitting.
        if (TextUtils.isEmpty(edtReson.getText().toString().trim())) {
            UIUtils.showShortToast(this, "请填写升级原因");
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
        // Forwarded so CameraTools can deliver the picked or captured file to
        // receiveBitmapListener.
        cameraTools.calledOnActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Checks only the first grant result and ignores the request code; a grant retries taking
        // the photo.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            cameraTools.doTakePhoto();
        } else {
            UIUtils.showShortToast(this, "权限被拒绝");
        }
    }

    /**
     * One slot: a set imagePath is a local photo on screen, and picId is the server id sent on
     * submit; a slot with no path is the placeholder.
     */
    private class ServiceFailureImage {
        String imagePath;
        String picId;


        private boolean isPlaceholder() {
            return TextUtils.isEmpty(imagePath);
        }
    }

}
