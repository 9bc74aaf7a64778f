/*
 * Horizontal row of preset child views, each holding a target_image and a del view, that shows one
 * slot per item of a list of image paths. updateDataAndRefresh wires click and delete callbacks to
 * every child by position, then hides all children and shows the first ones, one per list item,
 * with either the decoded photo or a default add icon. Children past the end of the list stay
 * invisible but keep their space.
 */
package com.elmezo.flashservice.common.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.draronia.ablib.utils.CameraTools;
import com.elmezo.flashservice.R;

import java.util.List;

public class FailureImageListView extends LinearLayout {

    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        public void onItemClickListener(int position);

        public void onItemDeleteListener(int position);
    }

    /**
     * Item model; an empty imagePath marks a slot with no photo yet.
     */
    public static class ServiceFailureImageVM {
        public String imagePath = "";

        /**
         * Returns true when imagePath is empty, which refreshViewAt uses to hide the delete icon.
         */
        public boolean hasPic() {
            return TextUtils.isEmpty(imagePath);
        }
    }

    private List<ServiceFailureImageVM> serviceFailureImages;
    private int imageDimen = 100;

    public FailureImageListView(Context context) {
        super(context, null);
    }

    public FailureImageListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);
    }

    /**
     * Each child's callback keeps the index it had when wired, so it reports that slot's position;
     * every child must contain a view with id del for the second lookup to succeed.
     */
    private void initOnClickListener() {
        for (int i = 0; i < getChildCount(); i++) {
            final int index = i;
            getChildAt(i).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != onItemClickListener) {
                        onItemClickListener.onItemClickListener(index);
                    }
                }
            });
            getChildAt(i).findViewById(R.id.del).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != onItemClickListener) {
                        onItemClickListener.onItemDeleteListener(index);
                    }
                }
            });
        }
    }

    public void updateDataAndRefresh(List<ServiceFailureImageVM> serviceFailureImages) {
        this.serviceFailureImages = serviceFailureImages;
        initOnClickListener();
        refresh();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
    /**
     * A null list leaves the views as they are; the list must not be longer than the number of
     * children.
     */
    private void refresh() {
        if (null != serviceFailureImages){
            hideAllViews();
            for (int i = 0; i < serviceFailureImages.size(); i++){
                refreshViewAt(i);
            }
        }
    }


    /**
     * Example: with paths "/a.jpg" and "" on three children, child 0 shows the photo with its
     * delete icon, child 1 the add icon without one, and child 2 stays hidden.
     */
    private void refreshViewAt(int i){
        ServiceFailureImageVM failureImageVM = serviceFailureImages.get(i);
        View view = getChildAt(i);
        view.setVisibility(VISIBLE);
        ImageView imageView = view.findViewById(R.id.target_image);
        imageView.setImageBitmap(getImageBitmap(failureImageVM.imagePath));
        ImageView delImageView = view.findViewById(R.id.del);
        if (failureImageVM.hasPic()){
            delImageView.setVisibility(INVISIBLE);
        }else{
            delImageView.setVisibility(VISIBLE);
        }
    }

    private void hideAllViews(){
        for (int i = 0; i < getChildCount(); i++){
            getChildAt(i).setVisibility(INVISIBLE);
        }
    }

    /**
     * Empty or null paths give the add icon from resources; other paths are decoded by CameraTools
     * with imageDimen as the size argument.
     */
    public Bitmap getImageBitmap(String imagePath){
        Bitmap imageBitmap = null;
        if (TextUtils.isEmpty(imagePath)){
            imageBitmap = createDefaultImageBitmap();
        }else{
            imageBitmap = createImage(imagePath);
        }
        return imageBitmap;
    }

    private Bitmap createDefaultImageBitmap(){
        return BitmapFactory.decodeResource(getResources(), R.drawable.ic_add_failure_image);
    }
    private Bitmap createImage(String  imagePath){
        return CameraTools.getImageByPath(imagePath, imageDimen);
    }
}
