package com.draronia.ablib.base;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toolbar;

import com.draronia.ablib.R;
import com.draronia.ablib.widget.OnActionClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the screens. Its title bar (back button, title, one right button) is the window's action
 * bar with a custom view, put in place by setContentView; a screen that requests
 * Window.FEATURE_NO_TITLE has no bar, and the bar methods then do nothing.
 */
public class BaseActivity extends FragmentActivity {
    private static final List<Activity> sActivities = new ArrayList<Activity>();

    protected String TAG = getClass().getSimpleName();
    private TextView mTitleView;
    private ViewGroup mRightGroup;
    private String mActionName;
    private OnActionClickListener mOnActionClickListener;

    /**
     * Finishes every activity that is alive.
     */
    public static void finishAll() {
        for (Activity activity : new ArrayList<Activity>(sActivities)) {
            activity.finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sActivities.add(this);
    }

    @Override
    protected void onDestroy() {
        sActivities.remove(this);
        super.onDestroy();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        initActionBar();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        initActionBar();
    }

    private void initActionBar() {
        ActionBar actionBar = getActionBar();
        if (actionBar == null || mRightGroup != null) {
            return;
        }
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setCustomView(R.layout.ab_action_bar);
        View bar = actionBar.getCustomView();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && bar.getParent() instanceof Toolbar) {
            ((Toolbar) bar.getParent()).setContentInsetsAbsolute(0, 0);
        }
        mTitleView = bar.findViewById(R.id.ab_title);
        mRightGroup = bar.findViewById(R.id.ab_right);
        mTitleView.setText(getTitle());
        initLeftButton();
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        if (mTitleView != null) {
            mTitleView.setText(title);
        }
    }

    /**
     * Shows the back button; its click calls onActionBarBack.
     */
    protected void initLeftButton() {
        ImageView back = findViewById(R.id.btn_back);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onActionBarBack();
            }
        });
    }

    protected void onActionBarBack() {
        finish();
    }

    public <T extends View> T bindView(int id) {
        return findViewById(id);
    }

    public View findView(int id) {
        return findViewById(id);
    }

    /**
     * Puts an image button (its drawable follows setSelected) in place of the right button.
     */
    public void addActionBarButton(String name, int drawableRes) {
        addActionBarButton(name, drawableRes, 0);
    }

    /**
     * Puts a button in place of the right button: a text button with the drawable (0 for none) as
     * background when textRes is given, else an image button. Its clicks report name.
     */
    public void addActionBarButton(String name, int drawableRes, int textRes) {
        if (mRightGroup == null) {
            return;
        }
        mActionName = name;
        mRightGroup.removeAllViews();
        View button;
        if (textRes != 0) {
            button = getLayoutInflater().inflate(R.layout.ab_action_text, mRightGroup, false);
            ((TextView) button).setText(textRes);
            if (drawableRes != 0) {
                button.setBackgroundResource(drawableRes);
            }
        } else {
            button = getLayoutInflater().inflate(R.layout.ab_action_image, mRightGroup, false);
            ((ImageView) button).setImageResource(drawableRes);
        }
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnActionClickListener != null) {
                    mOnActionClickListener.onClickAction(mActionName, 0);
                }
            }
        });
        mRightGroup.addView(button);
    }

    public void setOnActionClickListener(OnActionClickListener listener) {
        mOnActionClickListener = listener;
    }

    public ViewGroup getRightViewGroup() {
        return mRightGroup;
    }

    public void entryActivityWithExtra(Class<?> cls, Bundle extras) {
        Intent intent = new Intent(this, cls);
        if (extras != null) {
            intent.putExtras(extras);
        }
        startActivity(intent);
    }
}
