/*
 * Selectable label model holding the selected and clickable flags that label views read and
 * toggle. Subclasses supply the shown text and whether LabelView1 shows its certificate icon.
 */
package com.elmezo.flashservice.view;

public abstract class LabelItem {

    public boolean isSelected;
    public boolean clickable = true;

    public boolean isSelected() {
        return isSelected;
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public boolean isClickable() {
        return clickable;
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    public abstract String getItemText();
    public abstract boolean showV();

}
