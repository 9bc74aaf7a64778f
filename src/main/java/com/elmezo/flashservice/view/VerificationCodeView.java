/*
 * Button that counts down after start. It disables itself and runs a worker thread that posts the
 * remaining seconds as its text once a second, then re-enables itself with a retry caption. The
 * worker and the view share the time field, which is reset to 60 when a countdown ends, so the
 * next start begins again from 60.
 */
package com.elmezo.flashservice.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

public class VerificationCodeView extends Button {

    private int time = 60;
    private boolean mFlag;
    private Thread mThread;
    private OnClickListener mListener;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    public VerificationCodeView(Context context) {
        this(context, null);
    }

    public VerificationCodeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerificationCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public Thread getThread() {
        //倒计时线程：每秒刷新按钮上的剩余秒数，结束后恢复按钮可点击
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                do {
                    final int seconds = time;
                    // Text updates go through the handler instead of calling setText on the worker
                    // thread. seconds is copied first because time changes before the posted code
                    // runs.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            VerificationCodeView.this.setText(seconds + "s");
                        }
                    });

                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // Counted down once the second has passed and stops at 0, so the text runs 60s
                    // down to 1s, 60 ticks about a second apart.
                    time--;
                } while ((time !=0 ));
                // Reset before re-enabling, so a tap that starts a new countdown sees 60.
                time = 60;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        VerificationCodeView.this.setEnabled(true);
                        VerificationCodeView.this.setText("重新获取");
                    }
                });

            }
        });
        return thread;
    }

    /**
     * Disabled first so taps during the countdown do nothing; each call builds a new thread.
     */
    public void start() {
        this.setEnabled(false);
        mThread = getThread();
        mThread.start();
    }



}
