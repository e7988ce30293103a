/*
 * Shows a short hint text that starts large, shrinks step by step, then clears itself. A
 * background thread owned by the view lowers TextSize every 100 ms while ShowText is set. It posts
 * messages to a Handler, which applies the size or clears the text on the thread that built the
 * view. setShowText starts each run, and both sides lock on the view, so a restart and a decrement
 * never interleave. Detaching the view ends the thread.
 */
package com.nordafen.sdk;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class InfoView extends TextView {

    private String TAG = "InfoView";
    /**
     * Current size, in the scaled units TextView.setTextSize(float) takes; setShowText resets it
     * to MaxSize and the draw thread lowers it.
     */
    private float TextSize = 80.0f;
    private float MaxSize = 80.0f;
    private float MinSize = 20.0f;
    private float ReduceRate = 2.5f;
    private boolean ShowText = false;
    private String PreviousText = "";
    private Thread DrawThread = null;
    /**
     * Volatile because the draw thread polls it while the UI thread clears it on detach.
     */
    private volatile boolean isRuning = false;

    private final int MSG_SHOW_INFO = 200;
    private final int MSG_SHOW_OVER = 201;
    /**
     * Built with no Looper argument, so it runs on the thread that constructs the view; the draw
     * thread changes the widget only through it.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SHOW_OVER:
                    // A text set after the clear was queued stays.
                    if (!ShowText)
                        setText("");
                    break;
                case MSG_SHOW_INFO:
                    setTextSize(TextSize);
                    break;
                default:
                    break;
            }
        }
    };

    public InfoView(Context context) {
        super(context);
        isRuning = true;
        DrawThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // The loop ends within one sleep after isRuning goes false. While idle it polls
                // every 500 ms, so a new text may wait up to half a second before it starts
                // shrinking.
                while(isRuning){
                    if(ShowText){
                        synchronized (InfoView.this) {
                            mHandler.obtainMessage(MSG_SHOW_INFO).sendToTarget();
                            TextSize -= ReduceRate;
                            if(TextSize < MinSize){
                                ShowText = false;
                                mHandler.obtainMessage(MSG_SHOW_OVER).sendToTarget();
                            }
                        }
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }else{
                        try {
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });

        setGravity(Gravity.CENTER);
        setTextColor(Color.argb(150,128,255,255));
        DrawThreadStart();
    }

    /**
     * Used when the view is inflated from a layout; it sets up the same draw thread and styling as
     * the one-argument constructor.
     */
    public InfoView(Context context, AttributeSet attrs) {
        super(context, attrs);

        isRuning = true;
        DrawThread = new Thread(new Runnable() {
            @Override
            public void run() {
                while(isRuning){
                    if(ShowText){
                        synchronized (InfoView.this) {
                            mHandler.obtainMessage(MSG_SHOW_INFO).sendToTarget();
                            TextSize -= ReduceRate;
                            if(TextSize < MinSize){
                                ShowText = false;
                                mHandler.obtainMessage(MSG_SHOW_OVER).sendToTarget();
                            }
                        }
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }else{
                        try {
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });

        setGravity(Gravity.CENTER);
        setTextColor(Color.argb(150,128,255,255));
        DrawThreadStart();
    }

    /**
     * The same text while it is still shrinking is ignored, so a repeated hint does not restart
     * the animation; a new text, or any text after the last one cleared, starts again from
     * MaxSize.
     */
    public synchronized void setShowText(String txt, float MaxSize){
        if((!PreviousText.equals(txt)) || (!ShowText)){
            this.MaxSize = MaxSize;
            this.TextSize = this.MaxSize;
            // Spreads the range over 20 ticks. With MaxSize 50, ReduceRate is (50 - 20) / 20 =
            // 1.5. The size reaches exactly 20 after 20 ticks, then 18.5 on the 21st, the first
            // value below MinSize, so the text clears after about 2 s.
            this.ReduceRate = (this.MaxSize - this.MinSize)/20f;

            setText(txt);
            setTextSize(this.TextSize);
            ShowText = true;
            PreviousText = txt;
        }
    }

    private void DrawThreadStart() {
        isRuning = true;
        if(!DrawThread.isAlive())
            DrawThread.start();
    }

    private void DrawThreadExit() {
        isRuning = false;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Out of the window (its screen closed) the thread would keep this view and its context.
        DrawThreadExit();
        super.onDetachedFromWindow();
    }

}
