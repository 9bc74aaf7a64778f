package com.draronia.ablib.utils;

import android.os.Handler;

public class MyTimer{
    /**
     * Reposts itself before each run, so the task repeats every mProid ms until pause or cancel
     * removes the pending post, also from within the task.
     */
    Runnable mInnerTask = new Runnable(){
        @Override
        public void run() {
            execTaskSchedule();
            mTask.run();
        }
    };
    
    private  Handler mHandler;
    
    private Runnable mTask;
    
    public MyTimer(Handler h){
        mHandler = h;
    }
    public void addTask(Runnable r ){
        mTask = r;
    }
    
    private long mProid = 3 * 1000; // 3秒
    
    public  void start(){
        if (mTask == null || mHandler == null) {
            throw new RuntimeException("运行时异常");
        }
        // Drop any pending post first so that calling start or resume again never runs two chains
        // at once.
        clear();
        // The first run happens immediately, and the next one after mProid.
        execTaskSchedule();
        mTask.run();
    }
    
    private void clear(){
        mHandler.removeCallbacks(mInnerTask);
    }
    
    public void setProid(long ms){
        mProid = ms;
    }
    
    public void pause(){
        mHandler.removeCallbacks(mInnerTask);
    }
    
    private void execTaskSchedule(){
        mHandler.postDelayed(mInnerTask, mProid);
    }
    
    public void resume() {
        start();
    }
    
    public void cancel() {
    	pause();
        mTask = null;
        mHandler = null;
    }
}
