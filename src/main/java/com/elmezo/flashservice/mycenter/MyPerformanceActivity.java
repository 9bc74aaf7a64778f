/*
 * Shows the user's performance figures from a Statis object passed as the "statis" extra. onCreate
 * reads the extra and binds nine TextViews. rendView then writes one Statis value into each, using
 * a placeholder wherever the value is null or empty.
 */
package com.elmezo.flashservice.mycenter;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.draronia.ablib.base.BaseActivity;
import com.elmezo.flashservice.R;
import com.elmezo.flashservice.mycenter.modle.Statis;

public class MyPerformanceActivity extends BaseActivity
{
    private Statis mStatis;

    private TextView mTakersCountView;
    private TextView mTakersVolumeView;
    private TextView mServiceNumView;
    private TextView mCompletionRateView;
    private TextView mUpgradeCountView;
    private TextView mUpgradeRateView;
    private TextView mTotalTimeView;
    private TextView mAverageTimeView;
    private TextView mAverageSatisfactionView;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_performance);
        initTitle();
        initIntent();
        initView();
    }

    private void initTitle() {
        setTitle("我的业绩");
    }

    private void initIntent()
    {
        // Read before initView, which hands it straight to rendView.
        mStatis = getIntent().getParcelableExtra("statis");
    }

    private void initView()
    {
        mTakersCountView = bindView(R.id.order_takers_count);
        mTakersVolumeView = bindView(R.id.order_takers_volume);
        mServiceNumView = bindView(R.id.accrued_service_num);
        mCompletionRateView = bindView(R.id.service_completion_rate);
        mUpgradeCountView = bindView(R.id.upgrade_count);
        mUpgradeRateView = bindView(R.id.upgrade_rate);
        mTotalTimeView = bindView(R.id.service_total_time);
        mAverageTimeView = bindView(R.id.service_average_time);
        mAverageSatisfactionView = bindView(R.id.average_satisfaction);

        rendView(mStatis);
    }

    /**
     * Expects a non-null statis. Each getter's result is checked with TextUtils.isEmpty, which is
     * true for both null and "". Counts and times fall back to "0", rates to "0%", and
     * satisfaction to a no-ratings text. Non-empty values are shown verbatim, so an orderRate of
     * "85" appears as "85" and "85%" as "85%"; no percent sign is ever added.
     */
    private void rendView(Statis statis)
    {
        String orderCount = statis.getOrderCount();
        String orderRate = statis.getOrderRate();
        if (TextUtils.isEmpty(orderCount))
        {
            mTakersCountView.setText("0");
        } else
        {
            mTakersCountView.setText(orderCount);
        }

        if (TextUtils.isEmpty(orderRate))
        {
            mTakersVolumeView.setText("0%");
        } else
        {
            mTakersVolumeView.setText(orderRate);
        }

        String serviceNum = statis.getServiceCount();
        if (TextUtils.isEmpty(serviceNum))
        {
            mServiceNumView.setText("0");
        } else
        {
            mServiceNumView.setText(serviceNum);
        }

        String serviceRate = statis.getServiceRate();
        if (TextUtils.isEmpty(serviceRate))
        {
            mCompletionRateView.setText("0%");
        } else
        {
            mCompletionRateView.setText(serviceRate);
        }


        String upgradeCount = statis.getUpgradeCount();
        String upgradeRate = statis.getUpgradeRate();
        if (TextUtils.isEmpty(upgradeCount))
        {
            mUpgradeCountView.setText("0");
        } else
        {
            mUpgradeCountView.setText(upgradeCount);
        }

        if (TextUtils.isEmpty(upgradeRate))
        {
            mUpgradeRateView.setText("0%");
        } else
        {
            mUpgradeRateView.setText(upgradeRate);
        }

        // Total and average time fall back to a bare "0" with no unit, the same as the counts.
        String totalTime = statis.getServiceTotalTimes();
        if(TextUtils.isEmpty(totalTime)){
            mTotalTimeView.setText("0");
        }else{
            mTotalTimeView.setText(totalTime);
        }

        String averageTime = statis.getServicePreTimes();
        if(TextUtils.isEmpty(averageTime)){
            mAverageTimeView.setText("0");
        }else{
            mAverageTimeView.setText(averageTime);
        }

        // Satisfaction is the only figure whose placeholder is text rather than a number.
        String averageSatisfaction = statis.getStatisFactory();
        if(TextUtils.isEmpty(averageSatisfaction)){
            mAverageSatisfactionView.setText("暂无评价");
        }else{
            mAverageSatisfactionView.setText(averageSatisfaction);
        }
    }
}
