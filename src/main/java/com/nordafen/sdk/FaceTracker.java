/*
 * Runs a liveness check and a face capture on camera frames, using OpenCV Haar detection and
 * native landmark code. Callers hand frames to detLiveBodyPose or DetectFace. Each accepts a frame
 * only while the single worker thread is free, stores it in the shared Image mat and posts a
 * message; the worker sets the free flag again when it is done. For a liveness run,
 * detLiveBodyStart resets the state and picks a random action. The worker then waits for six
 * steady frames, gives sound and text prompts, and compares landmark data with the steady
 * reference until three actions pass, one fails, or a frame limit runs out. An accelerometer
 * listener feeds a phone-upright check into the same loop, and results go to the VisiCallBack
 * listener.
 */
package com.nordafen.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.opencv.android.Utils;
import org.opencv.core.Mat;
import org.opencv.core.MatOfRect;
import org.opencv.core.Rect;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;
import org.opencv.objdetect.CascadeClassifier;

/**
 * One instance owns the worker thread, the accelerometer registration and the media player. The
 * constructor starts all three.
 */
public class FaceTracker {
    public static final int RESULT_VISI = 19950913;
    private static String TAG = "FaceTracker";
    /**
     * Static, so the last captured face bitmap is shared by every instance and is read through the
     * static getFaceBitmap. Replacing it recycles the previous bitmap first.
     */
    private static Bitmap mBitmap = null;

    /**
     * Built in the constructor only when the model directory exists. While it is null, DetectFace
     * returns null without posting anything.
     */
    private CascadeClassifier faceDetector = null;

    private Context mContext = null;
    private MediaPlayer mMediaPlayer = null;

    private SensorManager mSensorManager = null;
    /**
     * Both angles are in degrees, derived from the gravity vector on each accelerometer event
     * during a run. A phone held upright gives about 90 for each.
     */
    private double Pitch = 0;        //欧拉--俯仰角
    private double Roll = 0;        //欧拉--滚动角

    /**
     * Clears isPhoneAttitudeOK and queues the upright prompt when pitch leaves 78 to 102 degrees
     * or roll leaves 60 to 95 degrees. The worker reads both fields on its next face frame.
     * Example: a phone tilted back with Y = 9.8 and Z = 9.8 gives a roll of atan2(9.8, 9.8) = 45
     * degrees, which is below 60, so the check fails.
     */
    final SensorEventListener myAccelerometerListener = new SensorEventListener() {

        public void onSensorChanged(SensorEvent sensorEvent) {

            if (sensorEvent.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                // Events outside a liveness run are ignored, so the flag and the prompt id keep
                // their last values.
                if (isLivingbodyDet) {

                    float X_lateral = sensorEvent.values[0];
                    float Y_longitudinal = sensorEvent.values[1];
                    float Z_vertical = sensorEvent.values[2];
                    Pitch = Math.atan2(Y_longitudinal, X_lateral) * 180 / Math.PI;
                    Roll = Math.atan2(Y_longitudinal, Z_vertical) * 180 / Math.PI;

                    //手机有可能没有陀螺仪，只能靠重力传感器估计角度
                    isPhoneAttitudeOK = true;
                    // The flag is set true just above, so one in-range event clears an earlier
                    // warning; any of the four out-of-range cases below sets it false again.
                    if (Pitch > 102) {
                        isPhoneAttitudeOK = false;//保持摄像头垂直于地面的姿态
                        PhontAttitudeAudioId = visiResource.getIdByName(mContext, "raw", "phonevertical");
                    } else if (Pitch < 78) {
                        isPhoneAttitudeOK = false;//保持摄像头垂直于地面的姿态
                        PhontAttitudeAudioId = visiResource.getIdByName(mContext, "raw", "phonevertical");
                    }

                    if (Roll > 95) {
                        isPhoneAttitudeOK = false;//保持摄像头垂直于地面的姿态
                        PhontAttitudeAudioId = visiResource.getIdByName(mContext, "raw", "phonevertical");
                    } else if (Roll < 60) {
                        isPhoneAttitudeOK = false;//保持摄像头垂直于地面的姿态
                        PhontAttitudeAudioId = visiResource.getIdByName(mContext, "raw", "phonevertical");
                    }
                }
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }
    };

    /**
     * Id last passed to AudioMsgPlay. It is negative after a stop, so the next real id never
     * matches it and gets a fresh player.
     */
    private int previousAudioId = -1;
    /**
     * Switch for a liveness run. detLiveBodyStart sets it, and a pass, failure or timeout clears
     * it. While it is false, detLiveBodyPose posts nothing and the sensor listener does nothing.
     */
    public boolean isLivingbodyDet = false;
    /**
     * Written by the sensor listener and read by the worker on each frame. It starts true, so a
     * device that sends no accelerometer events never blocks the check.
     */
    private boolean isPhoneAttitudeOK = true;
    private String PhoneAttitudeInfo = "请保持手机竖直";                          //手机姿态提示信息
    /**
     * -1 means no attitude prompt is pending. The worker resets it to -1 once the phone is upright
     * again.
     */
    private int PhontAttitudeAudioId = -1;                          //手机姿态提示语音ID文件

    /**
     * Frame passed from a caller to the worker. Callers write it only while
     * ComputerVisionThread_isFree is true; the worker releases it after the landmark step, and
     * DetectFace releases it before its next clone.
     */
    private org.opencv.core.Mat Image = new Mat();


    /***********************跟踪状态**********************/
    private int mTimes = 0;
    /**
     * Number of actions passed in the current run; the third pass reports success.
     */
    private int OkTimes = 0;
    /**
     * Index of the requested action, 0 to 5, into InfoMsg and AudioMsg; getDetID draws it.
     */
    private int DetID = 0;
    /**
     * Number of floats DetectLandmarks fills for one frame; previousData has the same length.
     */
    private int datalength = 80;
    /**
     * Reference landmark data. It is overwritten on each frame of the steadiness phase and then
     * held fixed, so head motion is measured against the last steady pose.
     */
    private float previousData[] = new float[datalength];

    //动作对应的提示Msg和Audio，1.左摇头，2.右摇头，3.扬头，4.点头，5.眨眼，6.张嘴
    private String InfoMsg[] = {"请向左摇头", "请向右摇头", "抬抬头", "点点头", "眨眨眼", "张张嘴"};
    private int AudioMsg[] = new int[4];   //在构造函数中重新赋值

    //眨眼与张嘴判断用的距离极值
    private float maxdist = 0, mindist = 10000, maxmouthdist = 0, minmouthdist = 10000;
    //脸部不见了
    private int inexistFace = -1;

    /**
     * Consecutive steady frames so far; the action phase starts once this reaches 6.
     */
    private int FaceStatic = 0;
    /**
     * Set when the face is first found. The next detLiveBodyPose call tries to capture a face
     * bitmap and clears the flag once one is made.
     */
    private boolean FaceBitmapFalg = false;
    /**
     * Handshake between callers and the worker. A caller sets it false before posting, and each
     * message of either kind sets it true again, so at most one frame is in flight and frames that
     * arrive meanwhile are skipped.
     */
    private boolean ComputerVisionThread_isFree = true;                          //运行库线程空闲标志

    /*************** 功能线程 *****************/
    private volatile Handler ComputerVisionThreadHandler = null;
    /**
     * MSG_CV_SDM is the landmark liveness step posted by detLiveBodyPose; MSG_CV_FACE_DET is the
     * quick presence check posted by DetectFace, with the frame in msg.obj.
     */
    private final int MSG_CV_SDM = 200;
    private final int MSG_CV_FACE_DET = 201;

    /**
     * Worker thread with its own looper. The handler is created inside run, so
     * ComputerVisionThreadHandler stays null until the thread has started, and posting needs it to
     * be set.
     */
    private Thread ComputerVisionThread = new Thread(new Runnable() {
        @Override
        public void run() {
            // Looper.prepare must come before the Handler is created, which binds the handler to
            // this thread's queue.
            Looper.prepare();
            ComputerVisionThreadHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case MSG_CV_SDM:
                            // With no listener no result can be reported, so the frame is dropped
                            // and the worker freed.
                            if (mListener == null) {
                                ComputerVisionThread_isFree = true;
                                break;
                            }
                            // Timeout rule. Once the face is found, more than 58 frames since the
                            // last reset fail the run; before that, more than 80 frames fail it.
                            // Each passed action resets mTimes, so the limit applies to each
                            // action separately.
                            if ((inexistFace == 0 && mTimes > 58) || mTimes > 80) {
                                isLivingbodyDet = false;
                                mListener.isPassDet(false);                 //检测失败
                                AudioMsgPlay(visiResource.getIdByName(mContext, "raw", "fail"));        //检测失败
                                mListener.ShowMsg("检测超时", 0);
                                ComputerVisionThread_isFree = true;
                                break;
                            }
                            // Incremented before the landmarks run, so the first frame after a
                            // reset has mTimes 1, which is when the mTimes % 20 == 1 prompts first
                            // fire.
                            mTimes++;

                            float[] data = new float[datalength];
                            // Native code fills data and returns a status. 0 is handled as a face
                            // found and 203 as no face; any other code only frees the worker.
                            int result = DetectLandmarks(Image.getNativeObjAddr(), data);
                            // Read here because Image is released on the next line.
                            float ImageWidth = (float) Image.width();
                            Image.release();

                            switch (result) {
                                case 0:                                                 //成功找到人脸
                                    // Landmarks are judged only while the phone is upright;
                                    // otherwise the attitude prompt plays and the frame is used
                                    // up.
                                    if (isPhoneAttitudeOK) {
                                        // Setting the id to -1 and then playing -1 stops the
                                        // attitude prompt and marks it as handled.
                                        if (PhontAttitudeAudioId != -1) {
                                            PhontAttitudeAudioId = -1;
                                            AudioMsgPlay(PhontAttitudeAudioId);
                                        }

                                        // data[5] is compared with the image width. For a 640-wide
                                        // image, a value above 416 ends the frame with the
                                        // too-close prompt.
                                        if (data[5] / ImageWidth > 0.65f) {
                                            mListener.ShowMsg("脸靠太近啦", 0);
                                            AudioMsgPlay(visiResource.getIdByName(mContext, "raw", "faceclose"));
                                            ComputerVisionThread_isFree = true;
                                            break;
                                        }

                                        // Steadiness phase. It lasts until six frames in a row
                                        // stay within the limits below, and it leaves the switch
                                        // before any action is judged.
                                        if (FaceStatic < 6) {

                                            // A data[7] below 60 plays the too-dark prompt but
                                            // does not stop the frame.
                                            if (data[7] < 60) {
                                                AudioMsgPlay(visiResource.getIdByName(mContext, "raw", "toodark"));        //光线太暗
                                            }

                                            //判断是否稳定
                                            float[] conditionD = new float[7];
                                            for (int i = 0; i < conditionD.length; i++)
                                                conditionD[i] = Math.abs(previousData[i] - data[i]);

                                            boolean isStatic = true;
                                            // data[0] to data[2] may change by at most 5 and
                                            // data[3] to data[6] by at most 30 between frames. The
                                            // first frame after detLiveBodyStart is compared with
                                            // -1 in every slot, so it almost always resets the
                                            // count.
                                            if (conditionD[0] > 5 || conditionD[1] > 5 || conditionD[2] > 5)
                                                isStatic = false;
                                            if (conditionD[3] > 30 || conditionD[4] > 30 || conditionD[5] > 30 || conditionD[6] > 30)
                                                isStatic = false;

                                            if (!isStatic) {
                                                FaceStatic = 0;
                                                mListener.ShowMsg("请保持头部静止", 0);
                                            } else
                                                FaceStatic++;

                                            // All 80 values are copied, not only the seven
                                            // compared. When the phase ends, previousData holds
                                            // the last steady frame.
                                            for (int i = 0; i < previousData.length; i++)
                                                previousData[i] = data[i];

                                            // Leaves the result switch; the worker is freed just
                                            // after it.
                                            break;
                                        }

                                        // Runs on the first frame after the steadiness phase.
                                        // mTimes restarts so the 58-frame limit counts from here,
                                        // and inexistFace 0 marks the face as found, so any later
                                        // miss fails the run.
                                        if (inexistFace != 0) {
                                            mTimes = 0;
                                            inexistFace = 0;
                                            FaceBitmapFalg = true;
                                            AudioMsgPlay(visiResource.getIdByName(mContext, "raw", "faceaudio"));
                                            mListener.ShowMsg("找到脸啦", -200);
                                        }

                                        // faceData holds how far data[0] to data[2] have moved
                                        // from the steady reference; the checks below use the
                                        // first two.
                                        float[] faceData = new float[3];
                                        for (int i = 0; i < faceData.length; i++)
                                            faceData[i] = data[i] - previousData[i];

                                        //头部运动阈值
                                        float mThreshold = 10;

                                        // Both movements under 10 count as the head held still; a
                                        // larger move in either one goes to the direction check.
                                        if (Math.abs(faceData[0]) < mThreshold && Math.abs(faceData[1]) < mThreshold) {            //静止不动
                                            // Head actions 0 to 3 with the head still: prompts
                                            // repeat every 20 frames (mTimes 1, 21, 41 and so on).
                                            // From frame 6 on, a mouth ratio above 1.8 fails the
                                            // run, so opening the mouth during a head action is
                                            // rejected.
                                            if (DetID < 4) {

                                                if (mTimes % 20 == 1) {
                                                    AudioMsgPlay(AudioMsg[DetID]);
                                                    mListener.ShowMsg(InfoMsg[DetID], 0);
                                                }

                                                if (mTimes > 5) {
                                                    // Mouth opening. Indices 32 apart are paired as the
                                                    // two parts of one distance, which is scaled by
                                                    // data[5], the value also used in the too-close
                                                    // check. The smallest and largest values since
                                                    // getDetID last reset them are kept.
                                                    float d = data[30] - data[31];
                                                    float dd = data[62] - data[63];
                                                    float ed = (float) (Math.sqrt(d * d + dd * dd)) / data[5];
                                                    if (maxmouthdist < ed)
                                                        maxmouthdist = ed;
                                                    if (minmouthdist > ed)
                                                        minmouthdist = ed;
                                                    // Example: kept values of 0.10 and 0.19 give 1.9,
                                                    // which is above 1.8.
                                                    if (maxmouthdist / minmouthdist > 1.8f) {
                                                        isLivingbodyDet = false;
                                                        mListener.isPassDet(false);                 //检测失败
                                                        AudioMsgPlay(visiResource.getIdByName(mContext, "raw", "fail"));        //检测失败
                                                        mListener.ShowMsg("失败", 0);
                                                    }
                                                }
                                            } else if (DetID == 4) {
                                                //两只眼睛的上下距离
                                                float d = data[34] - data[37];
                                                // Blink: each eye's opening is measured like the
                                                // mouth, from the pairs 34/37 with 66/69 and 38/41
                                                // with 70/73. Both eyes feed one shared maximum and
                                                // minimum.
                                                float dd = data[66] - data[69];
                                                float ed = (float) (Math.sqrt(d * d + dd * dd)) / data[5];
                                                if (maxdist < ed)
                                                    maxdist = ed;
                                                if (mindist > ed)
                                                    mindist = ed;

                                                d = data[38] - data[41];
                                                dd = data[70] - data[73];
                                                ed = (float) (Math.sqrt(d * d + dd * dd)) / data[5];
                                                if (maxdist < ed)
                                                    maxdist = ed;
                                                if (mindist > ed)
                                                    mindist = ed;

                                                // A ratio above 1.6 counts as a blink, but it passes
                                                // only once mTimes is above 5. The extremes stay
                                                // recorded, so the pass comes on a later frame.
                                                // Example: openings of 0.05 and 0.09 give 1.8.
                                                if (maxdist / mindist > 1.6f) {
                                                    if (mTimes > 5) {
                                                        AudioMsgPlay(visiResource.getIdByName(mContext, "raw", "good"));
                                                        mListener.ShowMsg("很好", OkTimes + 2);
                                                        try {
                                                            // Sleeping keeps ComputerVisionThread_isFree false,
                                                            // so frames posted during the good prompt are
                                                            // skipped instead of queued.
                                                            Thread.sleep(1000);      //等待语音播放结束
                                                        } catch (InterruptedException e) {
                                                            e.printStackTrace();
                                                        }
                                                        // On a pass, mTimes restarts, getDetID draws the
                                                        // next action and clears the distance extremes, and
                                                        // OkTimes advances.
                                                        mTimes = 0;
                                                        DetID = getDetID();
                                                        OkTimes++;
                                                    }
                                                } else {
                                                    // No blink yet, so the blink prompt repeats, and the
                                                    // same mouth check used for head actions can still
                                                    // fail the run.
                                                    if (mTimes % 20 == 1) {
                                                        AudioMsgPlay(AudioMsg[DetID]);
                                                        mListener.ShowMsg(InfoMsg[DetID], 0);
                                                    }

                                                    if (mTimes > 5) {
                                                        d = data[30] - data[31];
                                                        dd = data[62] - data[63];
                                                        ed = (float) (Math.sqrt(d * d + dd * dd)) / data[5];
                                                        if (maxmouthdist < ed)
                                                            maxmouthdist = ed;
                                                        if (minmouthdist > ed)
                                                            minmouthdist = ed;
                                                        if (maxmouthdist / minmouthdist > 1.8f) {
                                                            isLivingbodyDet = false;
                                                            mListener.isPassDet(false);                 //检测失败
                                                            AudioMsgPlay(visiResource.getIdByName(mContext, "raw", "fail"));        //检测失败
                                                            mListener.ShowMsg("失败", 0);
                                                        }
                                                    }
                                                }
                                            } else if (DetID == 5) {
                                                // Mouth action: it passes once the ratio of the
                                                // widest to the narrowest opening goes above 1.8
                                                // with mTimes above 5.
                                                float d = data[30] - data[31];
                                                float dd = data[62] - data[63];
                                                float ed = (float) (Math.sqrt(d * d + dd * dd)) / data[5];
                                                if (maxmouthdist < ed)
                                                    maxmouthdist = ed;
                                                if (minmouthdist > ed)
                                                    minmouthdist = ed;
                                                if (maxmouthdist / minmouthdist > 1.8f) {
                                                    if (mTimes > 5) {
                                                        AudioMsgPlay(visiResource.getIdByName(mContext, "raw", "good"));
                                                        mListener.ShowMsg("很好", OkTimes + 2);
                                                        try {
                                                            Thread.sleep(1000);      //等待语音播放结束
                                                        } catch (InterruptedException e) {
                                                            e.printStackTrace();
                                                        }
                                                        mTimes = 0;
                                                        DetID = getDetID();
                                                        OkTimes++;
                                                    }
                                                } else {
                                                    if (mTimes % 20 == 1) {
                                                        AudioMsgPlay(AudioMsg[DetID]);
                                                        mListener.ShowMsg(InfoMsg[DetID], 0);
                                                    }
                                                }
                                            } else {
                                                // Any other DetID fails at once.
                                                isLivingbodyDet = false;
                                                mListener.isPassDet(false);                 //检测失败
                                                AudioMsgPlay(visiResource.getIdByName(mContext, "raw", "fail"));        //检测失败
                                                mListener.ShowMsg("失败", 0);
                                            }
                                        } else {
                                            // Action 0 needs data[1] to rise by more than 10 and
                                            // action 1 needs it to fall; action 2 needs data[0] to
                                            // fall and action 3 needs it to rise. A move in
                                            // another direction, or any move during actions 4 and
                                            // 5, fails the run once mTimes is above 5; in the
                                            // first five frames it is ignored.
                                            if ((DetID == 0 && faceData[1] > mThreshold)            //摇头    0=左摇
                                                    || (DetID == 1 && faceData[1] < -mThreshold)            //摇头    1=右摇
                                                    || (DetID == 2 && faceData[0] < -mThreshold)            //抬头    2=仰头
                                                    || (DetID == 3 && faceData[0] > mThreshold)            //点头    3=点头
                                                    ) {
                                                if (mTimes > 5) {
                                                    AudioMsgPlay(visiResource.getIdByName(mContext, "raw", "good"));
                                                    mListener.ShowMsg("很好", OkTimes + 2);
                                                    try {
                                                        Thread.sleep(1000);      //等待语音播放结束
                                                    } catch (InterruptedException e) {
                                                        e.printStackTrace();
                                                    }
                                                    mTimes = 0;
                                                    DetID = getDetID();
                                                    OkTimes++;
                                                }
                                            } else {
                                                if (mTimes > 5) {
                                                    isLivingbodyDet = false;
                                                    mListener.isPassDet(false);                 //检测失败
                                                    AudioMsgPlay(visiResource.getIdByName(mContext, "raw", "fail"));        //检测失败
                                                    mListener.ShowMsg("失败", 0);
                                                }
                                            }
                                        }
                                        // Three passed actions end the run with success. The check
                                        // runs after the action logic on each face frame, so it
                                        // fires on the frame of the third pass.
                                        if (OkTimes == 3) {
                                            isLivingbodyDet = false;
                                            mListener.isPassDet(true);              //成功
                                            AudioMsgPlay(visiResource.getIdByName(mContext, "raw", "detectpass"));        //检测通过
                                            mListener.ShowMsg("检测通过", 0);
                                        }
                                    } else {
                                        // Phone not upright: the queued attitude prompt plays
                                        // instead of the landmark checks.
                                        AudioMsgPlay(PhontAttitudeAudioId);
                                        mListener.ShowMsg(PhoneAttitudeInfo, 0);
                                        ComputerVisionThread_isFree = true;
                                    }
                                    break;
                                case 203:                                               //没发现人脸
                                    // Before any face has been found, a miss only prompts; the
                                    // upright check decides which prompt plays.
                                    if (inexistFace < 0) {                                //等待找脸
                                        if (isPhoneAttitudeOK) {
                                            if (PhontAttitudeAudioId != -1) {
                                                PhontAttitudeAudioId = -1;
                                                AudioMsgPlay(PhontAttitudeAudioId);
                                            }
                                            AudioMsgPlay(visiResource.getIdByName(mContext, "raw", "whereface"));
                                            mListener.ShowMsg("赏个脸呗", 0);
                                        } else {
                                            AudioMsgPlay(PhontAttitudeAudioId);
                                            mListener.ShowMsg(PhoneAttitudeInfo, 0);
                                        }
                                    } else {                                            //找到脸后又丢失
                                        // After the face has been found inexistFace is 0, so a
                                        // single frame without a face makes it 1 and fails the
                                        // run.
                                        inexistFace++;
                                        if (inexistFace > 0) {
                                            isLivingbodyDet = false;

                                            mListener.isPassDet(false);                 //检测失败
                                            AudioMsgPlay(visiResource.getIdByName(mContext, "raw", "fail"));        //检测失败
                                            mListener.ShowMsg("失败", 0);
                                        }
                                    }
                                    ComputerVisionThread_isFree = true;
                                    break;
                                default:
                                    ComputerVisionThread_isFree = true;
                            }
                            // Frees the worker after each landmark frame, whichever branch ran.
                            ComputerVisionThread_isFree = true;

                            break;
                        case MSG_CV_FACE_DET:
                            // The frame is the shared Image. It is scaled so its longer side is
                            // 160 pixels for a quick detection; for example, 640x480 becomes
                            // 160x120.
                            Mat frame = (Mat) msg.obj;
                            org.opencv.core.Mat Realface = new org.opencv.core.Mat();
                            int dlength = frame.height();
                            if (dlength < frame.width())
                                dlength = frame.width();

                            float scale = 160f / dlength;
                            Size dsize = new Size((double) (frame.cols() * scale), (double) (frame.rows() * scale));
                            org.opencv.imgproc.Imgproc.resize(frame, Realface, dsize, 0, 0, Imgproc.INTER_LINEAR);

                            MatOfRect faceDetections = new MatOfRect();
                            faceDetector.detectMultiScale(Realface, faceDetections);
                            // Counts consecutive frames with at least one face, and a single miss
                            // resets it. DetectFace switches to cropping once it is above 5.
                            if (faceDetections.toArray().length > 0)
                                ContinuousFaceNum++;
                            else
                                ContinuousFaceNum = 0;
                            // Only the scaled copy is released here; DetectFace releases the frame
                            // itself before its next clone.
                            Realface.release();
                            ComputerVisionThread_isFree = true;
                            break;
                    }
                }
            };
            Looper.loop();
        }
    });


    /**
     * Order matters here: the sounds are looked up, the model files are copied before the cascade
     * is built and the native paths are set, and the worker starts last.
     */
    public FaceTracker(Context ctx) {
        super();
        mContext = ctx;
        // Six sound ids in the same order as InfoMsg, so AudioMsg[DetID] and InfoMsg[DetID] always
        // describe the same action.
        AudioMsg = new int[]{visiResource.getIdByName(mContext, "raw", "headleft"),
                visiResource.getIdByName(mContext, "raw", "headright"),
                visiResource.getIdByName(mContext, "raw", "risehead"),
                visiResource.getIdByName(mContext, "raw", "nod"),
                visiResource.getIdByName(mContext, "raw", "blinblink"),
                visiResource.getIdByName(mContext, "raw", "openmouth")};

        VisiCrashHandler.getInstance().init(ctx);

        mSensorManager = (SensorManager) ctx.getSystemService(Context.SENSOR_SERVICE);
        // Registered until release; finalize unregisters it too.
        mSensorManager.registerListener(myAccelerometerListener, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);

		/*
		 * 更换生物检测的模型参数目录
		 */
        File sd = ctx.getFilesDir();
        // Models are kept in the app's private files directory, under visi.
        String path = sd.getPath() + "/visi";
        File file = new File(path);
        // Model files are copied from assets only when missing, so a file already present is never
        // replaced. A failed copy is printed, its partial file removed, and the next file is tried.
        if (!file.exists())
            file.mkdir();

        if (file.exists()) {
            // The Haar cascade is used both by the Java detector and, through SetPath, by native
            // code, together with the landmark model.
            String fNames[] = {"haar_roboman_ff_alt2.xml", "visi-landmark-model.bin", "face.con", "face.tracker", "face.tri", "face2.tracker"};
            for (int i = 0; i < fNames.length; i++) {
                File Tfile = new File(file.getPath() + "/" + fNames[i]);
                if (!Tfile.exists()) {
                    try (InputStream myInput = ctx.getAssets().open(fNames[i]);
                         FileOutputStream fos = new FileOutputStream(Tfile)) {
                        // Copies in 1 KB chunks until read returns -1. try-with-resources closes
                        // both streams even when a read or write throws.
                        byte[] buffer = new byte[1024];
                        int byteCount = 0;
                        while ((byteCount = myInput.read(buffer)) != -1) {// 循环从输入流读取
                            // buffer字节
                            fos.write(buffer, 0, byteCount);// 将读取的输入流写入到输出流
                        }
                        fos.flush();// 刷新缓冲区
                    } catch (IOException e) {
                        Tfile.delete();
                        e.printStackTrace();
                    }
                }
            }

            faceDetector = new CascadeClassifier(file.getPath() + "/haar_roboman_ff_alt2.xml");
            String LandmarkFile = file.getPath() + "/visi-landmark-model.bin";
            String CascadeFile = file.getPath() + "/haar_roboman_ff_alt2.xml";
            // Native code gets the landmark model and cascade paths before any DetectLandmarks
            // call.
            SetPath(LandmarkFile, CascadeFile);
        }
        ComputerVisionThreadStart();
    }

    /**
     * Repeats the unregister and looper quit done by release, and is the only place in this class
     * that frees the media player.
     */
    protected void finalize() throws Throwable {
        super.finalize();
        mSensorManager.unregisterListener(myAccelerometerListener);
        if (mMediaPlayer != null) {
            if (mMediaPlayer.isPlaying())
                mMediaPlayer.stop();
            mMediaPlayer.release();
        }
        if (ComputerVisionThreadHandler != null)
            ComputerVisionThreadHandler.getLooper().quit();
    }

    /**
     * Unregisters the sensor listener and ends the worker thread. Both keep this object reachable,
     * so until then finalize, which releases the media player, cannot run. The screen calls it when
     * it is destroyed.
     */
    public void release() {
        mSensorManager.unregisterListener(myAccelerometerListener);
        // The thread makes its handler as it starts; wait for it so that its looper can be quit.
        while (ComputerVisionThreadHandler == null && ComputerVisionThread.isAlive())
            Thread.yield();
        if (ComputerVisionThreadHandler != null)
            ComputerVisionThreadHandler.getLooper().quit();
    }

    /**
     * A negative id stops the current sound. The same id as last time restarts only after its
     * playback has ended, so a prompt repeated on every frame is not cut off. A different id stops
     * and releases the old player and creates one for the new sound.
     */
    private void AudioMsgPlay(int AudioId) {
        if (AudioId < 0) {
            if (mMediaPlayer != null) {
                if (mMediaPlayer.isPlaying())
                    mMediaPlayer.stop();
            }
            previousAudioId = AudioId;
            return;
        }

        // The player is created on the first sound.
        if (mMediaPlayer == null) {    //mediaPlayer == null
            mMediaPlayer = MediaPlayer.create(mContext, AudioId);
            mMediaPlayer.start();
        } else {
            if (previousAudioId == AudioId) {//mediaPlayer != null
                if (!mMediaPlayer.isPlaying())
                    mMediaPlayer.start();
            } else {                                        //mediaPlayer != null
                if (mMediaPlayer.isPlaying())
                    mMediaPlayer.stop();
                mMediaPlayer.release();
                mMediaPlayer = MediaPlayer.create(mContext, AudioId);
                mMediaPlayer.start();
            }
        }
        previousAudioId = AudioId;
    }

    /**
     * Restarts the frame counter and the native tracking model; the rest of the run state is left
     * as it is.
     */
    public void ModelReset() {
        mTimes = 0;
        JNIFaceTrackModelReset();
    }


    /**
     * Called with each camera frame during a run; frames that arrive while the worker is busy are
     * dropped, not queued.
     */
    public void detLiveBodyPose(Mat _image) {
        if (isLivingbodyDet) {
            // The face bitmap is cut from the full-size frame. If that fails (no face, or a frame
            // under 640x960), the flag stays set and the next frame tries again.
            if (FaceBitmapFalg) {
                if (mBitmap != null) {
                    mBitmap.recycle();
                }
                mBitmap = getFaceBitmap(_image);
                if (mBitmap != null)
                    FaceBitmapFalg = false;
            }
            if (ComputerVisionThread_isFree) {
                ComputerVisionThread_isFree = false;
                int dlength = _image.height();
                if (dlength < _image.width())
                    dlength = _image.width();
                // Frames whose longer side is above 680 are scaled to 640 on that side, so
                // 1280x720 becomes 640x360. Smaller frames are cloned, so the worker has its own
                // copy.
                if (dlength > 680) {
                    float scale = 640f / dlength;
                    Size dsize = new Size((double) (_image.cols() * scale), (double) (_image.rows() * scale));
                    org.opencv.imgproc.Imgproc.resize(_image, Image, dsize);
                } else
                    Image = _image.clone();
                // Posted only after Image is fully written, because the worker reads it as soon as
                // the message runs.
                ComputerVisionThreadHandler.obtainMessage(MSG_CV_SDM, DetID, -1).sendToTarget();
            }
        }
    }

    /**
     * All per-run state is reset before isLivingbodyDet is set, since that flag starts the sensor
     * listener and detLiveBodyPose. previousData is filled with -1 so the first landmark frame
     * counts as movement.
     */
    public void detLiveBodyStart() {
        for (int i = 0; i < previousData.length; i++)
            previousData[i] = -1;
        DetID = getDetID();
        inexistFace = -1;
        OkTimes = 0;
        FaceStatic = 0;
        mTimes = 0;
        isLivingbodyDet = true;
    }

    /**
     * Draws the next action and clears all four distance extremes, so each action measures the
     * blink and mouth ratios from scratch. Half the draws give 4 or 5 with equal odds; the rest
     * give 3 minus (int)(r * 10) % 4. Example: r = 0.37 gives 3 % 4 = 3, so action 0. The values 0
     * to 9 give remainders 0 and 1 three times and 2 and 3 twice, so actions 3 and 2 come up more
     * often than 1 and 0.
     */
    private int getDetID() {
        maxdist = 0;
        mindist = 10000;
        maxmouthdist = 0;
        minmouthdist = 10000;
        //0=左摇，1=右摇，2=抬头，3=点头，4=眨眼，5=张嘴
        //眨眼、张嘴权重较高
        return Math.random() > 0.5 ? Math.random() > 0.5 ? 4 : 5 : 3 - (int) (Math.random() * 10) % 4;
    }

    /**
     * Last bitmap captured during a liveness run, or null if none has been made yet.
     */
    public static Bitmap getFaceBitmap() {
        return mBitmap;
    }


    /************************* 人脸库**********************/
    private int ContinuousFaceNum = 0;
    /**
     * Called from the worker thread, not from the thread that passes in frames.
     */
    private VisiCallBack mListener = null;

    /**
     * Called by the constructor; the isAlive check keeps a second call from starting the running
     * thread again.
     */
    public void ComputerVisionThreadStart() {
        if (!ComputerVisionThread.isAlive())
            ComputerVisionThread.start();
    }


    /**
     * Two stages. While six frames in a row have not yet shown a face, each call only hands a
     * frame to the worker for the quick check and returns null. After that, the next call waits
     * for the worker and crops the face from its own frame, and the count resets when a crop is
     * made.
     */
    public Bitmap DetectFace(Mat _src) {
        Bitmap fBitmap = null;
        if (faceDetector != null) {
            if (ContinuousFaceNum > 5) {
                // Busy-waits on the calling thread until the worker is free.
                while (!ComputerVisionThread_isFree) {

                }
                fBitmap = getFaceBitmap(_src);
                if (fBitmap != null)
                    ContinuousFaceNum = 0;
            } else if (ComputerVisionThread_isFree) {
                ComputerVisionThread_isFree = false;
                // The previous frame is released here before the new clone replaces it.
                Image.release();
                Image = _src.clone();
                ComputerVisionThreadHandler.obtainMessage(MSG_CV_FACE_DET, Image).sendToTarget();
            }
        }
        return fBitmap;
    }


    /**
     * Finds the largest face with the longer side scaled to 320 pixels. It then cuts a 640x960
     * window around the face center from the full frame, clamped to the image edges, and halves it
     * into a 320x480 bitmap. Returns null when no face is found or the frame is smaller than the
     * window.
     */
    public Bitmap getFaceBitmap(Mat src) {
        Mat dst = new Mat();
        int dlength = src.height();
        if (dlength < src.width())
            dlength = src.width();
        float scale = 320f / dlength;
        Size dsize = new Size((double) (src.cols() * scale), (double) (src.rows() * scale));
        org.opencv.imgproc.Imgproc.resize(src, dst, dsize, 0, 0, Imgproc.INTER_LINEAR);

        MatOfRect faceDetections = new MatOfRect();
        faceDetector.detectMultiScale(dst, faceDetections);
        Rect[] rects = faceDetections.toArray();
        Rect mRect = null;
        // Keeps the largest rectangle by area; on equal area the earlier one stays.
        for (Rect rect : rects) {
            if (mRect == null)
                mRect = rect;
            else {
                if (mRect.area() < rect.area())
                    mRect = rect;
            }
        }

        Bitmap fBitmap = null;
        if (mRect != null) {
            int width = 640;
            int height = 960;
            // A frame narrower than 640 or shorter than 960 cannot hold the window.
            if (src.width() < width || src.height() < height)
                return null;

            // The center is mapped back to full size. Example: a 960x1280 frame has scale 0.25; a
            // face at x 150, y 40 with size 80 has its center at 190, 80, which is 760, 320 at
            // full size. px: 960 - 760 = 200 is below 320, so px = 320. py: 320 is below 480, so
            // py = 0. The window is x 320 to 960, y 0 to 960.
            int centrex = (int) ((mRect.x + mRect.width / 2) / scale);
            int centrey = (int) ((mRect.y + mRect.height / 2) / scale);

            int px = centrex < width / 2 ? 0 : (src.width() - centrex < width / 2 ? src.width() - width : centrex - width / 2);
            int py = centrey < height / 2 ? 0 : (src.height() - centrey < height / 2 ? src.height() - height : centrey - height / 2);

            Rect finRect = new Rect(px, py, width, height);

            dst.release();
            // submat is a view on the frame, and the clamping above always keeps the window inside
            // it.
            dst = src.submat(finRect);
            dsize.width = dst.width() / 2;
            dsize.height = dst.height() / 2;
            org.opencv.imgproc.Imgproc.resize(dst, dst, dsize, 0, 0, Imgproc.INTER_LINEAR);

            // The ARGB_8888 bitmap has the halved size and gets its pixels through OpenCV's Utils.
            fBitmap = Bitmap.createBitmap(dst.width(), dst.height(), Bitmap.Config.ARGB_8888);
            Utils.matToBitmap(dst, fBitmap);
            dst.release();
        }

        return fBitmap;
    }

    /**
     * Must be set before liveness frames are posted; while it is null the worker drops them.
     */
    public void setVisiCallBackListener(VisiCallBack listener) {
        this.mListener = listener;
    }


    static {
        // Loaded when the class is first initialized, before any native method can be called; a
        // library that cannot be loaded makes class initialization fail.
        System.loadLibrary("opencv_info");
        System.loadLibrary("opencv_java");
        System.loadLibrary("FaceAlign");
        System.loadLibrary("sdm");
        System.loadLibrary("VISIalgorithm");
    }

    /**
     * Gives native code the landmark model and cascade paths; the constructor calls it after
     * copying the files.
     */
    public static native void SetPath(String instPath, String haarPath);

    /**
     * Fills outData (80 floats here) from the image at the given native Mat address. Return codes
     * 0 and 203 are handled in the worker.
     */
    public static native int DetectLandmarks(long imagAddr, float[] outData);

    private static native boolean JNIisBlink(long imagAddr);

    private static native int JNIFaceTrack(long imagAddr, long objRectAddr, long objRectAddr2);

    private static native int JNIFaceTrackModelReset();

    /**
     * Both methods are called on the worker thread. isPassDet reports true after three passed
     * actions and false on a failure or timeout. ShowMsg carries a prompt with a rating: 0 for
     * plain prompts, -200 when the face is first found, and 2, 3 or 4 for the first, second and
     * third passed action.
     */
    public interface VisiCallBack {
        public void isPassDet(boolean isPass);

        public void ShowMsg(String msg, int mRating);

    }
}
