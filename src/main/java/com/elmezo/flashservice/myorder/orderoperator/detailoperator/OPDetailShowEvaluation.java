/*
 * Builds an order detail button that opens ShowEvaluationActivity for the order, with no network
 * request. The caller sets the label, places the view from createView, and calls doOperate on a
 * tap. That call hands the orderDetail given to the constructor to the new screen.
 */
package com.elmezo.flashservice.myorder.orderoperator.detailoperator;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draronia.ablib.utils.UIUtils;
import com.elmezo.flashservice.R;
import com.elmezo.flashservice.modle.OrderDetail;
import com.elmezo.flashservice.myorder.orderoperator.OrderOprator;
import com.elmezo.flashservice.order.ShowEvaluationActivity;

public class OPDetailShowEvaluation implements OrderOprator {
    /**
     * The Activity constructor sets this to activity. The Fragment constructor sets it to
     * f.getActivity(). startActivity builds its Intent from it.
     */
    private Context context;
    private Activity activity = null;
    private Fragment f = null;
    private String name;
    private OrderDetail orderDetail;

    public OPDetailShowEvaluation(Activity activity, OrderDetail orderDetail) {
        this.activity = activity;
        this.context = activity;
        init(orderDetail);
    }

    public OPDetailShowEvaluation(Fragment f, OrderDetail orderDetail) {
        this.f = f;
        this.context = f.getActivity();
        this.activity = f.getActivity();
        init(orderDetail);
    }

    private void init(OrderDetail orderDetail) {
        this.orderDetail = orderDetail;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Builds on activity, which both constructors set. Call setName first, or the
     * button has no text.
     */
    @Override
    public View createView() {
        TextView button = new TextView(activity);

        button.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.order_detail_bottom_button_select));
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        int padding = UIUtils.dpi2px(activity, 10);
        button.setPadding(padding, padding, padding, padding);
        button.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        button.setText(name);
        button.setTextColor(Color.BLACK);
        return button;
    }

    @Override
    public void doOperate() {
        // This opens the screen at once, with no task, dialog or state check.
        startActivity();
    }

    private void startActivity(){
        Intent intent = new Intent(context, ShowEvaluationActivity.class);
        // orderDetail is passed under the key "orderDetail" as received, without any fields being
        // changed first.
        intent.putExtra("orderDetail",orderDetail);

        // The Activity wins when both are set. The Fragment path runs only for the Fragment
        // constructor, when getActivity returned null.
        if (activity != null) {
            activity.startActivity(intent);
        } else {
            f.startActivity(intent);
        }
    }
}
