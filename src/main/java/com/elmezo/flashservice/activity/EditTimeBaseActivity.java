/*
 * Base screen for editing a ServiceTime: start and end are chosen with an hours-and-minutes
 * picker, and repeat days are chosen in RepeatActivity. The ServiceTime comes from the "data"
 * extra or, if that is missing or has no repeat days, a new one set to all seven days 0 to 6. The
 * save action runs checkData, which copies the shown times into mServiceTime and requires end to
 * be after start, then passes the object to the subclass's save. Repeat days come back through
 * onActivityResult as a list of integers and are stored as a sorted, comma-separated string.
 */
package com.elmezo.flashservice.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draronia.ablib.base.BaseActivity;
import com.draronia.ablib.pickerview.TimePickerView;
import com.draronia.ablib.utils.DateUtil;
import com.draronia.ablib.widget.OnActionClickListener;
import com.elmezo.flashservice.R;
import com.elmezo.flashservice.modle.ServiceTime;
import com.elmezo.flashservice.util.UIUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

public abstract class EditTimeBaseActivity extends BaseActivity implements View.OnClickListener {

    public static final int RETURN_SERVICE_TIME = 101;

    private final String TAG = "EditTimeActivity";

    private TextView startTimeView;
    private TextView endTimeView;
    private TextView repeatDayView;
    /**
     * Never null once fillServiceTime has run; onClick, checkData and onActivityResult all read or
     * write this same object.
     */
    private ServiceTime mServiceTime;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_time);
        setTitle("选择时间");
        initIntent();
        initView();
    }

    private void initIntent() {
        mServiceTime = getIntent().getParcelableExtra("data");
    }

    private void initView() {
        LinearLayout startView = bindView(R.id.start);
        startView.setOnClickListener(this);
        LinearLayout endView = bindView(R.id.end);
        endView.setOnClickListener(this);
        LinearLayout repeatView = bindView(R.id.repeat);
        repeatView.setOnClickListener(this);

        startTimeView = bindView(R.id.start_time);
        endTimeView = bindView(R.id.end_time);
        repeatDayView = bindView(R.id.repeat_day);

        fillServiceTime();
        addActionBarButton("", 0, R.string.save);
        setOnActionClickListener(new OnActionClickListener() {
            @Override
            public void onClickAction(String title, int index) {
                if (checkData()) {
                    save(mServiceTime);
                }
            }

        });
    }

    private void fillServiceTime() {

        // A ServiceTime without a repeat string is treated as new and replaced, so any start or
        // end time it carried is dropped and both fields start blank.
        if (mServiceTime == null || mServiceTime.getRepateTime() == null) {
            mServiceTime = new ServiceTime();
            mServiceTime.setRepateTime("0,1,2,3,4,5,6");
            startTimeView.setText("");
            endTimeView.setText("");
            repeatDayView.setText("每天");
        } else {
            startTimeView.setText(mServiceTime.getStartTime());
            endTimeView.setText(mServiceTime.getEndTime());
            repeatDayView.setText(mServiceTime.getRepateTimeString());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.start: {
                // An empty field opens the picker at 08:00 for the start or 20:00 for the end;
                // otherwise it opens at the time shown.
                Date date = initDate(startTimeView, "08:00");
                showPickerView("选择开始时间", date, startTimeView);
                break;
            }
            case R.id.end: {
                Date date = initDate(endTimeView, "20:00");
                showPickerView("选择结束时间", date, endTimeView);
                break;
            }
            case R.id.repeat: {
                Intent repateIntent = new Intent(EditTimeBaseActivity.this, RepeatActivity.class);
                String repateTime = mServiceTime.getRepateTime();
                Log.d(TAG, "时间" + repateTime);
                repateIntent.putExtra("repeat", repateTime);
                // Request code 100 is what onActivityResult checks for, together with result code
                // 102.
                startActivityForResult(repateIntent, 100);
            }
        }
    }

    @Nullable
    private Date initDate(TextView timeView, String defaultTime) {
        String time = timeView.getText().toString();
        if (TextUtils.isEmpty(time)) {
            time = defaultTime;
        }

        Date date = null;
        SimpleDateFormat f = new SimpleDateFormat("HH:mm");
        try {
            date = f.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    private void showPickerView(String title, Date date, final TextView timeView) {
        TimePickerView pickerView = new TimePickerView(this, TimePickerView.Type.HOURS_MINS);
        pickerView.setTitle(title);
        pickerView.setTime(date);
        pickerView.setCyclic(false);
        pickerView.setCancelable(true);
        pickerView.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                // Only the text view is updated here; mServiceTime receives the time later, when
                // checkData runs.
                timeView.setText(DateUtil.formatDate(date, "HH:mm"));
            }
        });

        pickerView.show();
    }

    /**
     * Checks the start and then the end, shows one toast for the first problem and returns false.
     * Each time is copied into mServiceTime as soon as it is non-empty, so a failed check can
     * still leave it updated. Both strings are parsed with the same pattern, so 09:00 to 09:30
     * passes, while equal times or 20:00 to 08:00 fail, meaning an overnight range is not
     * accepted.
     */
    private boolean checkData() {
        boolean result = false;
        if (TextUtils.isEmpty(startTimeView.getText())) {
            UIUtils.showShortToastInCenter(getApplication(), "请选择开始时间");
        } else {
            mServiceTime.setStartTime(startTimeView.getText().toString());
            if (TextUtils.isEmpty(endTimeView.getText())) {
                UIUtils.showShortToastInCenter(getApplication(), "请选择结束时间");
            } else {
                mServiceTime.setEndTime(endTimeView.getText().toString());
                String startTime = startTimeView.getText().toString();
                String endTime = endTimeView.getText().toString();
                long startTimeMillis = DateUtil.getTimeMillis(startTime, "HH:mm");
                long endTimeMillis = DateUtil.getTimeMillis(endTime, "HH:mm");
                Log.d(TAG, "startTimeMillis" + startTimeMillis + "--endTimeMillis" + endTimeMillis);
                if (endTimeMillis <= startTimeMillis) {
                    com.draronia.ablib.utils.UIUtils.showShortToastInCenter(getApplication(), "请输入正确的服务时间");
                } else {
                    result = true;
                }
            }
        }
        return result;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 102 for request 100 is handled; a null list leaves the repeat days
        // unchanged.
        if (requestCode == 100 && resultCode == 102) {
            ArrayList<Integer> chooesData = data.getIntegerArrayListExtra("repeat");
            StringBuffer repate = new StringBuffer();
            if (chooesData != null) {
                // Example: a returned list [3, 1, 5] is sorted and joined as "1,3,5,", and
                // removing the last character gives "1,3,5".
                Collections.sort(chooesData);
                for (Integer i : chooesData) {
                    repate.append(i).append(",");
                }
                repate.deleteCharAt(repate.length() - 1);
                mServiceTime.setRepateTime(repate.toString());
                Log.d(TAG, "set" + repate.toString());
                String repateTime = mServiceTime.getRepateTimeString();
                Log.d(TAG, "get" + repate.toString());
                repeatDayView.setText(repateTime);
            }
        }
    }

    /**
     * Called only after checkData passes, with the start, end and repeat fields filled in.
     */
    public abstract void save(ServiceTime serviceTime);
}
