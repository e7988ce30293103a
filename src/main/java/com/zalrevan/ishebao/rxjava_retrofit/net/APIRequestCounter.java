/*
 * Counts in-flight network requests per Context and shows one loading dialog for each counter
 * while the count is above zero. getInstance keeps one counter per Context in a static map.
 * onPreExcute raises the count and may show the dialog; onPostResult lowers it, never below zero,
 * and at zero dismisses the dialog and drops the map entry, so the next getInstance builds a fresh
 * counter. Every cancel listener registered when the user cancels the dialog is called and then
 * removed. Each onPreExcute needs one matching onPostResult, or the dialog stays up and the map
 * keeps the Context.
 */
package com.zalrevan.ishebao.rxjava_retrofit.net;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;

import com.zalrevan.ishebao.R;
import com.zalrevan.ishebao.view.CustomDialog_Net;

import java.util.HashMap;
import java.util.Vector;

/**
 * @description: 网络请求管理类
 */
public class APIRequestCounter {
    /**
     * Static map shared by all callers; an entry lasts from the first getInstance until
     * onPostResult brings the count to zero, and while it lasts the map holds a strong reference
     * to its Context.
     */
    private static HashMap<Context, APIRequestCounter> sMap = new HashMap<Context, APIRequestCounter>();
    private Context mContext = null;
    private CustomDialog_Net mDialogLoading = null;
    private int mnRequestCount = 0;
    /**
     * Vector, so add and remove are synchronized; filled by addCancelListener and drained by the
     * dialog's cancel handler.
     */
    private Vector<DialogInterface.OnCancelListener> mCancelListeners = new Vector<DialogInterface.OnCancelListener>();

    /**
     * 构造方法
     *
     * @param context 上下文对象
     */
    private APIRequestCounter(Context context) {
        // Only an activity that is not finishing gets a dialog. For any other context
        // mDialogLoading stays null and every show or dismiss step is skipped. mContext is the map
        // key that onPostResult removes.
        mContext = context;
        if (context instanceof Activity && !((Activity) context).isFinishing()) {
            mDialogLoading = new CustomDialog_Net(context);
            mDialogLoading.setContentView(R.layout.progressbar);
            mDialogLoading.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    // Re-reads the size on each pass, so a listener added during a callback is
                    // also called; a listener that removes itself inside onCancel, as
                    // CustomSubscriber does, turns the remove that follows into a no-op.
                    while (mCancelListeners.size() > 0) {
                        DialogInterface.OnCancelListener listener = mCancelListeners.elementAt(0);
                        listener.onCancel(dialog);
                        mCancelListeners.remove(listener);
                    }
                }
            });
        }
    }


    /**
     * 根据上下文获得对应的计时器对象
     *
     * @param context 上下文对象
     * @return APIRequestCounter计时器对象
     */
    public static APIRequestCounter getInstance(Context context) {
        if (context == null) {
            throw new NullPointerException();
        }
        // The same Context object always maps to the same counter, so requests from one activity
        // share one count and one dialog.
        APIRequestCounter counter = sMap.get(context);
        if (counter == null) {
            counter = new APIRequestCounter(context);
            sMap.put(context, counter);
        }
        return counter;
    }

    /**
     * 请求之前的操作，显示菊花
     */
    public void onPreExcute() {
        // Counted even when there is no dialog or it is already showing, so each call still needs
        // a matching onPostResult.
        mnRequestCount++;
        if (mDialogLoading != null && !mDialogLoading.isShowing()) {
            ActivityManager activityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
            // Shows the dialog only when the top activity of the first running task returned has
            // the same class name as mContext.
            ActivityManager.RunningTaskInfo runningTaskInfo = activityManager.getRunningTasks(1).get(0);
            if (runningTaskInfo.topActivity.getClassName().equals(mContext.getClass().getName())) {
                mDialogLoading.show();
            }
        }
    }
    /**
     * 请求之前的操作，显示菊花
     *
     * @param alwaysshow
     *            值为真则一直显示
     */
    public void onPreExcute(boolean alwaysshow) {
        mnRequestCount++;
        if (mDialogLoading != null && !mDialogLoading.isShowing()) {
            // true skips the top-activity check; false behaves like the no-argument overload.
            if (alwaysshow) {
                mDialogLoading.show();
            }else{
                ActivityManager activityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
                ActivityManager.RunningTaskInfo runningTaskInfo = activityManager.getRunningTasks(1).get(0);
                if (runningTaskInfo.topActivity.getClassName().equals(mContext.getClass().getName())) {
                    mDialogLoading.show();
                }
            }
        }

    }

    /**
     * 请求之后的操作，关闭菊花
     */
    public void onPostResult() {
        mnRequestCount--;
        // Clamps at zero: an extra call takes the count from 0 to -1 and back to 0, and still runs
        // the dismiss-and-remove branch.
        mnRequestCount = mnRequestCount < 0 ? 0 : mnRequestCount;
        if (mnRequestCount == 0) {
            if (mDialogLoading != null && mDialogLoading.isShowing()) {
                mDialogLoading.dismiss();
            }
            // After removal, a later getInstance for this Context builds a new counter and dialog,
            // and any listeners left in this counter are no longer reachable through the map.
            sMap.remove(mContext);
        }
    }

    /**
     * 添加取消监听
     *
     * @param cancelListener 取消监听
     */
    public void addCancelListener(DialogInterface.OnCancelListener cancelListener) {

        mCancelListeners.add(cancelListener);
    }

    /**
     * 移除取消监听
     *
     * @param listener 取消监听
     */
    public void removeCancelListener(DialogInterface.OnCancelListener listener) {
        mCancelListeners.remove(listener);
    }

    /**
     * 设置dialog是否可取消
     *
     * @param cancelable true可取消 false不可取消
     */
    public void setCancelable(boolean cancelable) {
        // Has no effect when no dialog exists; the setting is shared by every request on this
        // counter, so the last caller's value wins.
        if (mDialogLoading != null) {
            mDialogLoading.setCancelable(cancelable);
        }
    }
}
