/*
 * Runs a camera-based liveness check and returns its outcome to the calling activity. Frames from
 * the OpenCV view are transposed, flipped by flipCode and passed to FaceTracker. FaceTracker
 * reports progress through ShowMsg and its verdict through isPassDet; both only post messages to
 * mHandler, so widgets change on the main thread. isPassDet stores the verdict under
 * FaceTracker.RESULT_VISI and finishes. onCreate first compares the manifest's VISI_API_KEY with
 * an MD5 value built from the package name and finishes on a mismatch. The camera runs only after
 * the start button is pressed.
 */
package com.nordafen.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.opencv.android.CameraBridgeViewBase;
import org.opencv.android.JavaCameraView;
import org.opencv.core.Core;
import org.opencv.core.Mat;

public class LivingbodyDetActivity extends Activity implements CameraBridgeViewBase.CvCameraViewListener2, FaceTracker.VisiCallBack{
    private String TAG = "LivingbodyDetActivity";

    public static final int MSG_UI_CV_LIVINGBODYDET_FAIL = 200;
    public static final int MSG_UI_CV_LIVINGBODYDET_SUCCEED = 201;
    public static final int MSG_UI_CV_DISPLAY_INFO = 300;
    public static final int MSG_UI_CV_DISPLAY_STEP = 301;
    public static final int MSG_UI_NET_RESULT = 10;

    private ImageView LbDet_Bg_ImageView = null;
    private ImageView WhichstepImageView = null;
    private JavaCameraView mOpenCvCameraView =null;
    private InfoView HintInfoView = null;
    private Mat mRgba = null;
    private Mat mGray = null;
    private Bitmap mBitmap = null;

    private RelativeLayout FirstLayout = null;
    private RelativeLayout SecondLayout = null;
    private RelativeLayout ThirdLayout = null;
    private RelativeLayout FourthLayout = null;

    /**
     * Created as an instance field during construction, so it is bound to the main thread's
     * Looper; every widget change driven by the tracker passes through here.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case MSG_UI_CV_LIVINGBODYDET_SUCCEED:
                WhichstepImageView.setVisibility(View.INVISIBLE);
                break;
            case MSG_UI_CV_LIVINGBODYDET_FAIL:
                WhichstepImageView.setVisibility(View.INVISIBLE);
                break;
            case MSG_UI_CV_DISPLAY_INFO:
                // arg1 carries the tracker's step code. 0 shows msg.obj as a hint at size 50. -200
                // swaps the animated background for a still image. -201 is accepted with no
                // change. 2 or 3 picks a step image. Step 1 and other codes fall through, since
                // the click handlers set the first-step image.
                int stepIndex = msg.arg1;
                if(stepIndex == 0){
                    String Msg = (String)msg.obj;
                    HintInfoView.setShowText(Msg, 50);
                }else if(stepIndex == -200) {
                    LbDet_Bg_ImageView.clearAnimation();
                    LbDet_Bg_ImageView.setBackgroundResource(visiResource.getIdByName(getApplication(), "drawable", "lbdet_bg_y"));
                } else if (stepIndex == -201) {

                } else if ((stepIndex > 1) && (stepIndex <= 3)) {
                    final int[] srcId = {visiResource.getIdByName(getApplication(), "drawable", "_1st"),
                            visiResource.getIdByName(getApplication(), "drawable", "_2nd"),
                            visiResource.getIdByName(getApplication(), "drawable", "_3rd")
                    };
                    // Codes are one-based against this array: arg1 2 selects index 1, the "_2nd"
                    // image, and 3 selects "_3rd".
                    WhichstepImageView.setImageResource(srcId[msg.arg1 -1]);
                }
                break;

            default:
                break;
            }
        }
    };

    private int CurrentId = 0;
    private int flipCode = -1;
    private boolean CameraisOpened = false;
    private FaceTracker mComputerVision = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(visiResource.getIdByName(this.getApplication(),"layout","activity_livingbody_det"));

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        LbDet_Bg_ImageView = (ImageView) findViewById(visiResource.getIdByName(getApplication(),"id","LbDet_Bg_ImageView"));
        HintInfoView = (InfoView) findViewById(visiResource.getIdByName(getApplication(),"id","HintInfoView"));
        FirstLayout = (RelativeLayout) findViewById(visiResource.getIdByName(getApplication(),"id","FirstLayout"));
        SecondLayout = (RelativeLayout) findViewById(visiResource.getIdByName(getApplication(),"id","SecondLayout"));
        ThirdLayout = (RelativeLayout) findViewById(visiResource.getIdByName(getApplication(),"id","ThirdLayout"));
        FourthLayout = (RelativeLayout) findViewById(visiResource.getIdByName(getApplication(),"id","FourthLayout"));

        SecondLayout.setVisibility(View.VISIBLE);
        mOpenCvCameraView =(JavaCameraView)findViewById(visiResource.getIdByName(getApplication(),"id","CameraView"));
        // The camera is not enabled until the start button is pressed, and that click switches to
        // the front camera first. flipCode starts at -1, the value paired with the front camera.
        mOpenCvCameraView.setCameraIndex(CameraBridgeViewBase.CAMERA_ID_BACK);
        mOpenCvCameraView.setCvCameraViewListener(this);
        mOpenCvCameraView.setTouchFocusEnable();
        WhichstepImageView = (ImageView) findViewById(visiResource.getIdByName(getApplication(),"id","WhichstepImageView"));

        mComputerVision = new FaceTracker(this);
        mComputerVision.setVisiCallBackListener(this);
        // The expected key is the lowercase MD5 hex of "visi." + package name + ".visi", so it
        // differs for each application id.
        String API_KEY = Creat_API_KEY("visi."+getPackageName()+".visi");
        String mAPI_KEY = null;
        ActivityInfo info = null;
        try {
            info = getPackageManager().getActivityInfo(getComponentName(), PackageManager.GET_META_DATA);
            mAPI_KEY = info.metaData.getString("VISI_API_KEY");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // If the manifest lookup failed or has no such entry, mAPI_KEY is null and equals returns
        // false, so the activity also finishes then.
        if(!(API_KEY.equals(mAPI_KEY))){
            Toast.makeText(LivingbodyDetActivity.this,"VISI_API_KEY 不合法", Toast.LENGTH_LONG).show();
            this.finish();
        }
    }

    /**
     * Handles three buttons by comparing the clicked view's id with ids resolved by name on every
     * call; clicks on any other view do nothing.
     */
    public void OnClick(View v) {
        final int DetAgainBtnID = visiResource.getIdByName(getApplication(),"id","DetAgainBtn");
        final int mStartBtnID = visiResource.getIdByName(getApplication(),"id","mStartBtn");
        final int cameraswtBtnID = visiResource.getIdByName(getApplication(),"id","cameraswtBtn");
        if(v.getId() == DetAgainBtnID) {

                if (CameraisOpened) {
                    // A restart while FaceTracker reports a check in progress is refused with a
                    // toast, so detLiveBodyStart is not called twice for one check.
                    if (mComputerVision.isLivingbodyDet) {
                        Toast.makeText(LivingbodyDetActivity.this, "正在活体检测，请勿重复操作.", Toast.LENGTH_SHORT).show();
                    } else {
                        LbDet_Bg_ImageView.clearAnimation();
                        LbDet_Bg_ImageView.setBackgroundResource(visiResource.getIdByName(getApplication(), "anim", "noface"));
                        AnimationDrawable animDrawable = (AnimationDrawable) LbDet_Bg_ImageView.getBackground();
                        animDrawable.start();

                        WhichstepImageView.setImageResource(visiResource.getIdByName(getApplication(), "drawable", "_1st"));
                        WhichstepImageView.setVisibility(View.VISIBLE);
                        mComputerVision.detLiveBodyStart();
                    }
                } else {
                    Toast.makeText(LivingbodyDetActivity.this, "摄像头未打开", Toast.LENGTH_SHORT).show();
                }

        } else if(v.getId() == mStartBtnID){
            // Marks the camera open, which DetAgain and camera switching both check, then enables
            // it and begins a check right away with the step-one image showing.
            SecondLayout.setVisibility(View.INVISIBLE);
            CameraisOpened = true;
            mOpenCvCameraView.setVisibility(View.VISIBLE);
            mOpenCvCameraView.setCameraIndex(CameraBridgeViewBase.CAMERA_ID_FRONT);
            mOpenCvCameraView.enableView();
            WhichstepImageView.setImageResource(visiResource.getIdByName(getApplication(), "drawable", "_1st"));
            WhichstepImageView.setVisibility(View.VISIBLE);
            mComputerVision.detLiveBodyStart();
        } else if(v.getId() == cameraswtBtnID){
            // Ignored until the start button has opened the camera.
            if(CameraisOpened){
                CameraisOpened = false;
                // The camera is stopped before the index changes. Index and flipCode always change
                // together: the back camera goes with 1 and the front camera goes with -1.
                mOpenCvCameraView.disableView();
                if(mOpenCvCameraView.getCameraIndex() == CameraBridgeViewBase.CAMERA_ID_BACK){
                    mOpenCvCameraView.setCameraIndex(CameraBridgeViewBase.CAMERA_ID_FRONT);
                    flipCode = -1;
                }else if(mOpenCvCameraView.getCameraIndex() == CameraBridgeViewBase.CAMERA_ID_FRONT){
                    mOpenCvCameraView.setCameraIndex(CameraBridgeViewBase.CAMERA_ID_BACK);
                    flipCode = 1;
                }
                mOpenCvCameraView.enableView();
                CameraisOpened = true;
            }
        }
    }

    @Override
    public void isPassDet(boolean isPassed) {
        // The UI message only hides the step image. The result itself leaves through the Intent
        // extra "isPassed" under a custom result code, which a caller must test instead of
        // RESULT_OK.
        if(isPassed == true){
            mHandler.obtainMessage(MSG_UI_CV_LIVINGBODYDET_SUCCEED).sendToTarget();
        }else{
            mHandler.obtainMessage(MSG_UI_CV_LIVINGBODYDET_FAIL).sendToTarget();
        }
        //将结果返回给上级activity
        Intent in = new Intent();
        in.putExtra("isPassed", isPassed);
        setResult(FaceTracker.RESULT_VISI, in);
        this.finish();
    }

    @Override
    public void ShowMsg(String Msg, int stepIndex) {
        // A null text posts only the step code, leaving msg.obj empty; a non-null text travels as
        // msg.obj for code 0.
        if(Msg == null)
            mHandler.obtainMessage(MSG_UI_CV_DISPLAY_INFO, stepIndex, 0).sendToTarget();
        else
            mHandler.obtainMessage(MSG_UI_CV_DISPLAY_INFO, stepIndex, 0, Msg).sendToTarget();
    }

    @Override
    public void onCameraViewStarted(int width, int height) {

    }

    @Override
    public void onCameraViewStopped() {

    }

    @Override
    public Mat onCameraFrame(CameraBridgeViewBase.CvCameraViewFrame inputFrame) {
        mRgba = inputFrame.rgba();
        // Transposed in place, swapping rows and columns: a 640x480 landscape frame becomes 480
        // wide and 640 tall, matching the fixed portrait screen.
        Core.transpose(mRgba, mRgba);

        // In OpenCV, flip code 1 mirrors left to right and -1 mirrors around both axes.
        if(mOpenCvCameraView.getCameraIndex() == CameraBridgeViewBase.CAMERA_ID_BACK){
            // With the back camera the tracker sees the unflipped frame, and the flip only changes
            // what is displayed. With the front camera the tracker sees the flipped frame.
            mComputerVision.detLiveBodyPose(mRgba);
            Core.flip(mRgba, mRgba, flipCode);
        }else if(mOpenCvCameraView.getCameraIndex() == CameraBridgeViewBase.CAMERA_ID_FRONT){
            Core.flip(mRgba, mRgba, flipCode);
            mComputerVision.detLiveBodyPose(mRgba);
        }else{
            Log.e(TAG,"Camera ID Error...");
        }
        // The same Mat, changed in place, is what the camera view draws.
        return mRgba;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // 界面获取到焦点时播放动画
        // After a face is found (-200) the background is a plain image, which has nothing to play.
        if (hasFocus && LbDet_Bg_ImageView.getBackground() instanceof AnimationDrawable) {
            AnimationDrawable animDrawable = (AnimationDrawable) LbDet_Bg_ImageView.getBackground();
            //先停止
            animDrawable.stop();
            //再开始
            animDrawable.start();
        }
    }

    @Override
    protected void onDestroy() {
        // Calls the tracker's release on every exit path; both isPassDet and the failed key check
        // end in finish, which leads here.
        mComputerVision.release();
        super.onDestroy();
    }

    /**
     * Returns the MD5 digest of the UTF-8 bytes as 32 lowercase hex characters. Both exceptions
     * are wrapped in RuntimeException because every Java platform must provide MD5 and UTF-8.
     */
    public static String Creat_API_KEY(final String string) {
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException("Huh, MD5 should be supported?", e);
        }

        byte[] hash;
        try {
            hash = digest.digest(string.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("Huh, UTF-8 should be supported?", e);
        }

        StringBuilder hex = new StringBuilder(hash.length * 2);
        for (byte b : hash) {
            // b & 0xFF turns the signed byte into 0..255, so -1 becomes 255 and prints "ff".
            // Values under 16 get a leading zero, so 10 prints "0a" rather than "a", which keeps
            // every byte at two characters.
            if ((b & 0xFF) < 0x10)
                hex.append("0");
            hex.append(Integer.toHexString(b & 0xFF));
        }
        return hex.toString();
    }


}
