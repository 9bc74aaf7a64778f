/*
 * Lays out every item of an Adapter as a child of a vertical LinearLayout, with no scrolling and
 * no view recycling. setAdapter and the adapter's change notifications all go through reload,
 * which posts a full rebuild to a Handler on the thread that created the view. Each rebuilt child
 * gets this view as its click listener, and onClick maps the clicked child back to its index for
 * the item click listener.
 */
package com.draronia.ablib.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.LinearLayout;

public class LinearAdapterView extends LinearLayout implements View.OnClickListener{

    private Adapter mAdapter;
 
    /**
     * Change and invalidation notifications both trigger the same full rebuild.
     */
    private final DataSetObserver mObserver = new DataSetObserver(){
        @Override
        public void onChanged() {
            reload();
        }
        
        @Override
        public void onInvalidated() {
            reload() ;
        }
    };
    private Handler mHandler;
    public LinearAdapterView(Context context) {
        this(context, null);
    }

    public LinearAdapterView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public LinearAdapterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
        mHandler = new Handler();
        setOrientation(LinearLayout.VERTICAL);
    }
    
    public Adapter getAdapter(){
        return mAdapter;
    }
    
    /**
     * Position and id are both the child index, and the AdapterView argument is null, so listeners
     * cannot use the parent or adapter ids.
     */
    @Override
    public void onClick(View v) {
        if (mOnItemClickListener != null) {
            for (int i = 0; i < getChildCount(); i++) {
                if (getChildAt(i) == v) {
                    mOnItemClickListener.onItemClick(null, v, i, i); 
                    break;
                }
            }
        }
    }
    private AdapterView.OnItemClickListener mOnItemClickListener;  
  
    /**
     * to register setOnItemClickListener event
     * @param itemClickListener
     */
    public void setOnItemClickListener(AdapterView.OnItemClickListener itemClickListener){
        mOnItemClickListener = itemClickListener;
    }

    public void setAdapter(Adapter adapter){
        
        // The old adapter is unregistered first so its later notifications stop rebuilding this
        // view; passing null leaves no children once the posted reload runs.
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        
        mAdapter = adapter;
        
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mObserver);
        }
        reload();
    }
    
    private void reload(){
        // Posting defers the rebuild, so children are not present right after setAdapter returns,
        // and several changes in one pass each queue their own rebuild.
        mHandler.post(new Runnable(){
            @Override
            public void run() {
                removeAllViews();
                if (mAdapter != null) {
                    int itemCount = mAdapter.getCount();
                    for(int i = 0;i< itemCount;i++){
                        // convertView is always null, so every rebuild creates fresh views for all
                        // items.
                        View v = mAdapter.getView(i, null, LinearAdapterView.this);
                        v.setOnClickListener(LinearAdapterView.this);
                        addView(v);
                    }
                }
            }
        });
    }
    
    protected int getCount(){
        // Reads the adapter directly, so it can differ from getChildCount until a queued reload
        // has run.
        return mAdapter !=null ?  mAdapter.getCount() : 0;
    }
}
