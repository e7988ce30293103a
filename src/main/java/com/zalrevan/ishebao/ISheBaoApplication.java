/*
 * Application subclass whose onCreate starts the push and speech services, stores itself for
 * getInstance, builds one shared OkHttp client builder and shows a toast when the network is
 * unavailable. getOkHTTP hands out that builder only after onCreate has built it, and every caller
 * receives the same builder object, so changes one caller makes affect the others. It also keeps a
 * list of activities registered through addActivity, so exit can finish them together.
 */
package com.zalrevan.ishebao;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.zalrevan.ishebao.rxjava_retrofit.net.MyHttpLoggingInterceptor;
import com.zalrevan.ishebao.util.Constants;
import com.zalrevan.ishebao.util.Function;
import com.iflytek.cloud.SpeechUtility;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class ISheBaoApplication extends Application {

    private List<Activity> mList = new LinkedList<>();
    private static ISheBaoApplication mInstance;
    private static OkHttpClient.Builder okhttp;
    private static final int DEFAULT_TIMEOUT = 60;
    private static final int READ_TIMEOUT = 100;

    @Override
    public void onCreate() {
        //打开debug模式，给jpush
        JPushInterface.setDebugMode(true);
        //初始化给jpush
        JPushInterface.init(this);

        //语音识别
        SpeechUtility.createUtility(this, "appid=" +
                getString(R.string.app_id));

        super.onCreate();

        // getInstance returns this stored object; before onCreate runs, it constructs a new one
        // instead.
        mInstance = this;
        //访问网络
        initializeOKHTTP(this);
        if (!Function.isNetAvailable(getApplicationContext())) {
            Toast.makeText(getApplicationContext(), R.string.net_error, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Locks on the class and then on Constants.class, and the null checks make every call after
     * the first leave the existing builder untouched.
     */
    private synchronized static void initializeOKHTTP(Context context) {
        if (okhttp == null) {
            synchronized (Constants.class) {
                if (okhttp == null) {
                    okhttp = new OkHttpClient.Builder().addInterceptor(new
                            MyHttpLoggingInterceptor());
                    // The 60 s connect and 100 s read timeouts carry over to every client later
                    // built from this shared builder.
                    okhttp.connectTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS);
                    okhttp.readTimeout(READ_TIMEOUT, TimeUnit.SECONDS);
                }

            }
        }
    }

    public static OkHttpClient.Builder getOkHTTP() {
        if (okhttp == null) {
            // Thrown when called before onCreate has run initializeOKHTTP.
            throw new RuntimeException("请先初始化OkHttpClient.Builder");
        }
        return okhttp;
    }

    public static ISheBaoApplication getInstance() {
        if (mInstance == null) {
            mInstance = new ISheBaoApplication();
        }
        return mInstance;
    }

    // 添加Activity到容器中
    public void addActivity(Activity activity) {
        mList.add(activity);
    }

    //删除最早添加的Activity
    public void removeActivity() {
        if (mList.size() != 0) {
            // Removes the earliest added activity, whichever one is closing.
            mList.remove(0);
        }
    }

    // 遍历所有Activity并finish
    public void exit() {
        try {
            // Finishes each activity but leaves it in the list.
            for (Activity activity : mList) {
                if (activity != null) {
                    activity.finish();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        System.gc();
    }
}
