/*
 * Shows the customer's evaluation of a single order. onCreate sets the layout, a title and a dial
 * button, then reads the order passed in the launching intent and binds the section views. It then
 * starts a task that fetches the evaluation by the order's id. The nested listener shows a dialog
 * while the task runs and sends any exception to the shared error handler. Otherwise it writes the
 * order number, creation time, assessment, three ratings and comment into the bound views.
 * initIntent must run before loadData, which reads the order id, and initView must run before
 * rendView, which writes into the fields it binds.
 */
package com.elmezo.flashservice.order;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.draronia.ablib.base.BaseActivity;
import com.draronia.ablib.task.TaskListener;
import com.draronia.ablib.utils.UIUtils;
import com.draronia.ablib.utils.Utils;
import com.draronia.ablib.widget.OnActionClickListener;
import com.elmezo.flashservice.R;
import com.elmezo.flashservice.modle.OrderDetail;
import com.elmezo.flashservice.order.modle.view_modle.Comment;
import com.elmezo.flashservice.order.modle.view_modle.CommentList;
import com.elmezo.flashservice.order.modle.view_modle.CommentOrder;
import com.elmezo.flashservice.order.task.GainEvaluationTask;
import com.elmezo.flashservice.util.ExceptionTools;

import java.util.Date;

public class ShowEvaluationActivity extends BaseActivity {

    /**
     * Order handed in by the caller. Only its id is used here, as the key for the evaluation
     * query.
     */
    private OrderDetail mOrderDetail;


	/** 评价 */
	private TextView mAssessView;
	/**
	 * Each section pairs a container with a value view. rendView only ever sets containers to
	 * VISIBLE, so a section whose value is empty keeps the visibility the layout gives it.
	 */
	private View mAssessLayout;
	/** 专业 */
	private View mProfessionalLayout;
	private RatingBar mProfessionalView;
	/** 沟通 */
	private View mCommunicateLayout;
	private RatingBar mCommunicateView;
	/** 准时 */
	private View mPunctualLayout;
	private RatingBar mPunctualView;
	/** 评价 */
	private View mCommentLayout;
	private TextView mCommentView;
	
	/** 订单编号 */
	private TextView mOrderNumView;
	/** 订单创建时间 */
	private TextView mOrderCreateTimeView;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView binds ids from this layout, so the content view is set before it.
        setContentView(R.layout.activity_show_evaluation);
        initTitle();
        initIntent();
        initView();
        loadData();
    }

    private void initTitle(){
        setTitle("订单评价");
        // The listener below ignores the name and state it receives, so a click on any action
        // dials the service number.
        addActionBarButton("showEvaluation", 0, R.string.customer_service_telephone);
        setOnActionClickListener(new OnActionClickListener() {
			@Override
			public void onClickAction(String name, int state) {
				// ACTION_DIAL opens the dialer with the number filled in and does not place the
				// call itself.
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
						+ getResources().getString(R.string.contact_numer)));
				startActivity(intent);
			}
		});
    }

    private void initIntent(){
        Intent intent = getIntent();
        // Callers must supply an OrderDetail under "orderDetail", because loadData reads its id
        // without a null check.
        mOrderDetail = intent.getParcelableExtra("orderDetail");
    }

    private void initView(){
        mAssessLayout = this.bindView(R.id.assess_layout);
		mAssessView =  this.bindView(R.id.assess);
		mProfessionalLayout = this.bindView(R.id.score_professional_layout);
		mProfessionalView = this.bindView(R.id.score_professional_rat);
		mPunctualLayout = this.bindView(R.id.score_punctual_layout);
		mPunctualView = this.bindView(R.id.score_punctual_rat);
		mCommunicateLayout = this.bindView(R.id.score_communicate_layout);
		mCommunicateView = this.bindView(R.id.score_communicate_rat);
		mCommentLayout = this.bindView(R.id.comment_layout);
		mCommentView = this.bindView(R.id.comment);
        mOrderNumView = bindView(R.id.order_num);
        mOrderCreateTimeView = bindView(R.id.order_create_time);

    }

    private void loadData(){
        GainEvaluationTask.EvaluationParam param = new GainEvaluationTask.EvaluationParam();
        param.id = mOrderDetail.getId();
        // Results are built as CommentList, and this listener receives both the progress and the
        // completion callbacks.
        GainEvaluationTask task = new GainEvaluationTask(new  CommentTaksListener(), CommentList.class, param);
        task.execute(getApplication());
    }

    private class CommentTaksListener implements TaskListener<CommentList> {
        private Dialog mDialog;
        @Override
        public void onTaskStart(TaskListener<CommentList> listener){
            // The dialog is kept in a field so that onTaskComplete dismisses the same instance.
            mDialog = UIUtils.showDialog(ShowEvaluationActivity.this);
        }

        @Override
        public void onTaskComplete(TaskListener<CommentList> listener,
                                                CommentList result, Exception e) {
            // The dialog is dismissed before any branch, so it closes on error, null result and
            // success alike.
            UIUtils.dismissDialog(mDialog);
            if (null != e) {
                ExceptionTools.dealWithDefaultErrorMsg(e, "");
                // On error nothing is rendered, and the views keep their layout defaults.
                return;
            }
            if (null == result) {
                // A null result with no exception is silently ignored.
                return;
            }
            rendView(result);
        }

        /**
         * Builds a fixed sample CommentList. The creation time is the current epoch milliseconds
         * divided by 1000 as a string, so 5999 ms becomes "5".
         */
        private CommentList fakeData(){
            CommentOrder order = new CommentOrder();
            order.setCreateAt("" + (new Date().getTime() / 1000));
            order.setSerialNum("12334456");

            Comment comment = new Comment();
            comment.setAssess("非常号");
            comment.setComment("hahhhahfahfjjkfhks");
            comment.setScoreCommunicate("4");
            comment.setScoreProfessional("3");
            comment.setScorePunctual("4");

            CommentList data = new CommentList();
            data.setComment(comment);
            data.setOrder(order);
            return data;
        }

        private void rendView(CommentList result){
            CommentOrder order = result.getOrder();
            mOrderNumView.setText(order.getSerialNum());
            // The creation time is shown as the raw string from the result, with no formatting.
            mOrderCreateTimeView.setText(order.getCreateAt());
            Comment comment = result.getComment();
			// One variable holds each parsed rating in turn, and each block sets its own bar
			// before the next block overwrites it.
			float score = 0;
			String assess = comment.getAssess();
			if (!TextUtils.isEmpty(assess)) {
				mAssessLayout.setVisibility(View.VISIBLE);
				mAssessView.setText(assess);
			}
		
			String proScore = comment.getScoreProfessional();
			if (!TextUtils.isEmpty(proScore)) {
				// The second argument, 0, is the fallback passed to the parse helper.
				score = Utils.parseFloat(proScore, 0);
				mProfessionalLayout.setVisibility(View.VISIBLE);
				mProfessionalView.setRating(score);
			}

			String punScore = comment.getScorePunctual();
			if (!TextUtils.isEmpty(punScore)) {
				score = Utils.parseFloat(punScore, 0);
				mPunctualLayout.setVisibility(View.VISIBLE);
				mPunctualView.setRating(score);
			}
			
			String commScore = comment.getScoreCommunicate();
			if (!TextUtils.isEmpty(commScore)) {
				score = Utils.parseFloat(commScore, 0);
				mCommunicateLayout.setVisibility(View.VISIBLE);
				mCommunicateView.setRating(score);
			}
			
			// The comment section follows the same rule as the assessment: it is revealed only for
			// non-empty text.
			String commentContent = comment.getComment();
			if (!TextUtils.isEmpty(commentContent)) {
				mCommentLayout.setVisibility(View.VISIBLE);
				mCommentView.setText(commentContent);
			}
        }
    }
    
}
