/*
 * Inflates the edit_propery_panel layout into this FrameLayout as its only child and passes that
 * layout's icon and value views to ImprovedMaterialUtils.setEditPanelAnimation, so each instance
 * is wired up in its constructor with no setup by the caller.
 */
package com.elmezo.flashservice.mycenter.improved_material.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.elmezo.flashservice.R;
import com.elmezo.flashservice.mycenter.improved_material.ImprovedMaterialUtils;

/**
 * 带icon动画的EditPanel, 布局里 icon 为图标, value 为editText, 动画由ImprovedMaterialUtils设置
 */
public class AnimationEditPanel extends FrameLayout {

  public AnimationEditPanel(Context context) {
    super(context);
    init();
  }

  public AnimationEditPanel(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  private void init() {
    addCoreView();
    // Must run after addCoreView, because findViewById can only find icon and value once the
    // inflated layout has been added as a child.
    addIconAnimation();
  }

  private void addCoreView() {
    View view = View.inflate(getContext(), R.layout.edit_propery_panel, null);
    // Full width and content height, so the panel's height follows the inflated layout.
    LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
        LayoutParams.WRAP_CONTENT);
    addView(view, layoutParams);
  }

  private void addIconAnimation() {
    ImageView iconView = findViewById(R.id.icon);
    EditText editText = findViewById(R.id.value);
    addEditAniListener(iconView, editText);
  }

  private void addEditAniListener(ImageView iconView, EditText editText) {
    ImprovedMaterialUtils.setEditPanelAnimation(editText, iconView);

  }
}
