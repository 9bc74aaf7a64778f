/*
 * Two-choice gender picker built from an inflated layout with a boy icon, a girl icon and their
 * labels. Tapping an icon calls setIsMale, which stores the choice, redraws through refresh and
 * records it as a Gender value that getSelectGender returns. isMale starts true while selectGender
 * starts disSelected, so until the first tap or setIsMale call, isMale() reports male but
 * getSelectGender reports no choice.
 */
package com.elmezo.flashservice.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elmezo.flashservice.R;

public class GenderSelectView extends LinearLayout implements View.OnClickListener {

    private boolean isMale = true;
    /**
     * Only setIsMale changes this, to male or female, so it stays disSelected until that is
     * called.
     */
    private Gender selectGender = Gender.disSelected;
    private ImageView boyIcon;
    private ImageView girlIcon;
    private TextView boy;
    private TextView girl;

    public GenderSelectView(Context context) {
        this(context, null);
    }

    public GenderSelectView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

    }

    public GenderSelectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        View view = inflate(context, R.layout.activity_gender_select, this);
        boyIcon = view.findViewById(R.id.img_boy);
        girlIcon = view.findViewById(R.id.img_girl);
        boy = view.findViewById(R.id.boy);
        girl = view.findViewById(R.id.girl);
        boyIcon.setOnClickListener(this);
        girlIcon.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the two icons have this listener; taps on the text labels are not handled here.
        switch (v.getId()) {
            case R.id.img_boy:
                setIsMale(true);
                refresh();
                break;
            case R.id.img_girl:
                setIsMale(false);
                refresh();
                break;
        }
    }

    /**
     * The selected side gets its selected icon and black text, and the other side gets the grey
     * hint colour. init must have found the views first. Nothing here redraws before the first
     * refresh or setIsMale call, so until then the layout's own images show.
     */
    public void refresh() {
        if (isMale) {
            boyIcon.setImageResource(R.mipmap.boy_selected);
            boy.setTextColor(getResources().getColor(R.color.black));
            girlIcon.setImageResource(R.mipmap.girl_diselected);
            girl.setTextColor(getResources().getColor(R.color.comment_hint_grey));
        } else {
            boyIcon.setImageResource(R.mipmap.boy_diselected);
            boy.setTextColor(getResources().getColor(R.color.comment_hint_grey));
            girlIcon.setImageResource(R.mipmap.girl_selected);
            girl.setTextColor(getResources().getColor(R.color.black));
        }
    }

    public boolean isMale() {
        return isMale;
    }

    public void setIsMale(boolean isMale) {
        this.isMale = isMale;
        refresh();
        if (isMale) {
            setSelectGender(Gender.male);
        } else {
            setSelectGender(Gender.female);
        }
    }

    private void setSelectGender(Gender gender) {
        selectGender = gender;
    }

    public Gender getSelectGender() {
        return selectGender;
    }


    public enum Gender {
        male, female, disSelected
    }

}
