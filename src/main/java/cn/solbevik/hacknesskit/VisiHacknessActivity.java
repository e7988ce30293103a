/*
 * Runs a full-screen camera liveness check. onCreate requires a VisiHacknessConfiguration extra
 * whose key passes HacknessHelper.checkSecretKey, onResume raises the screen brightness and opens
 * the camera, and each preview frame is copied into frameData under the activity's monitor with
 * notify(). processFrame then tracks the face, picks three random actions and works through them,
 * sending all UI work as Handler messages to the main thread. A 130 message schedules
 * ShowStateTask after 1500 ms, and showState with finishWithResult saves a JPEG of the last frame
 * on success and closes the activity with RESULT_OK or RESULT_CANCELED.
 */
package cn.solbevik.hacknesskit;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nordafen.dlnet.Facetask;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 活体检测Activity，控制摄像头打开，全屏，各种组件的事件管理
 */
public class VisiHacknessActivity extends Activity implements Camera.PreviewCallback {

    /**
     * 摄像头对象
     */
    private Camera camera;
    /**
     * 打开的摄像头ID
     */
    int cameraFacing = Camera.CameraInfo.CAMERA_FACING_FRONT;


    /**
     * Brightness level and mode read in onResume and written back by restoreBrightness; both are
     * -1 until read.
     */
    private int savedBrightness = -1;
    private int savedBrightnessMode = -1;
    /**
     * 是否退出
     */
    boolean exitRequested = false;
    /**
     * Resource id of the last sound passed to playSound, used to tell a replay of the same sound
     * from a switch to new audio.
     */
    private int currentSoundResId = -1;
    /**
     * 全局配置对象
     */
    VisiHacknessConfiguration configuration;
    /**
     * 当前播放媒体对象
     */
    private MediaPlayer mediaPlayer;
    /**
     * 前景层图片
     */
    private ImageView foregroundView;
    /**
     * 引导页面布局
     */
    private RelativeLayout introLayout;
    /**
     * 提示文字
     */
    private TextView hintText;
    /**
     * 指导检测图片
     */
    private ImageView stepImage;
    /**
     * 当前是否是暂停摄像头状态
     */
    private boolean cameraPaused = false;
    /**
     * 摄像头预览
     */
    private VisiCameraPreview cameraPreview;
    /**
     * 活体检测主线程
     */
    private Thread detectThread = new Thread(new WaitLoopTask(this));
    /**
     * 检测有效数据帧采样时间判断变量,开始时间
     */
    long detectStartTime = 0;
    /**
     * Preview size, read from the camera parameters on every frame and passed with frameData to
     * Facetask.trackFaces.
     */
    int previewHeight;
    int previewWidth;
    /**
     * 检测有效数据帧采样时间判断变量,是否在采样有效采样区间.检测线程通过该变量判断是否正常检测
     */
    boolean detecting = false;
    /**
     * 拍摄图片
     */
    Bitmap resultBitmap = null;
    /**
     * 上次返回键按下时间
     */
    private long lastBackPressTime = 0;

    /**
     * Chosen actions still to run; processFrame fills it with three and takes from the front as
     * each one starts.
     */
    List<HacknessHelper> steps;
    /**
     * 临时拍摄用的图片
     */
    private Bitmap cachedBitmap = null;
    /**
     * 是否还需要提示未检测到人脸(只提示一次)
     */
    boolean firstHintPending = true;
    /**
     * 当前检测步骤
     */
    HacknessHelper currentStep = null;

    /**
     * Pool of all five actions, refilled each time a sequence starts; each pick is removed so no
     * action repeats.
     */
    List<DetectionStep> pendingSteps = new ArrayList<>();

    /**
     * Ordinal badge for each position in the sequence: entry i goes to the i-th chosen action.
     */
    int[] stepImageResIds = new int[]{R.mipmap._1st, R.mipmap._2nd, R.mipmap._3rd};
    /**
     * When the current action began waiting for its prompt; it is reset after each pass, so the
     * next prompt delay counts from there.
     */
    long stepStartTime = 0;
    /**
     * When the latest prompt was shown; 0 means none yet, which makes the timeout count from
     * detectStartTime instead.
     */
    long stepPromptTime = 0;
    /**
     * Set once the last action passes; it stops both the missed-face failure and the timeout.
     */
    boolean passed = false;
    /**
     * Consecutive frames with no face; any frame with a face resets it to 0.
     */
    int missedFrames = 0;
    /**
     * Created on the thread that builds the activity, the main thread, so handleMessage touches
     * views there.
     */
    Handler handler = new ActivityHandler(this);
    /**
     * Copy of the newest preview frame, replaced by every onPreviewFrame.
     */
    byte[] frameData = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_visi_hackness);
        // The extra key is fixed. A missing extra or a wrong key throws IllegalStateException, so
        // the activity never gets past onCreate.
        Parcelable parcelableExtra = getIntent().getParcelableExtra("cn.solbevik.hacknesskit.VisiHacknessActivity.Config");
        if (parcelableExtra != null) {
            configuration = (VisiHacknessConfiguration) parcelableExtra;
            // Fixed to the front camera, whatever the configuration holds.
            // finishWithResult picks its rotation table from this value.
            this.cameraFacing = Camera.CameraInfo.CAMERA_FACING_FRONT;
            if (!HacknessHelper.checkSecretKey(this, configuration.secretKey())) {
                throw new IllegalStateException("密钥不正确，请联系开发人员申请密钥");
            }
            // Facetask is set up only after the key check passes.
            Facetask.init(this);
        } else {
            throw new IllegalStateException("mConfiguration不能为空,请通过putExtra的方式初始化VisiHacknessConfiguration");
        }
        foregroundView = (ImageView) findViewById(R.id.visi_iv_foreground);
        introLayout = (RelativeLayout) findViewById(R.id.intro_layout);
        findViewById(R.id.visi_start_btn);
        hintText = (TextView) findViewById(R.id.visi_tv_hint);
        stepImage = (ImageView) findViewById(R.id.visi_iv_step);
        cameraPreview = (VisiCameraPreview) findViewById(R.id.visi_camera_preview);
        cameraPreview.released = false;
        cameraPreview.cameraIndex = -1;
    }


    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Brightness changes sit in try blocks because Settings writes can throw at run time,
            // and a failure here must not keep the camera below from opening.
            if (canWriteBrightness()) {
                try {
                    savedBrightnessMode = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE);
                    // Automatic mode would override a fixed level, so it is switched to manual
                    // first; restoreBrightness turns it back only if it was automatic.
                    if (savedBrightnessMode == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {
                        Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
                    }
                    savedBrightness = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
                    // 255 is the top of the SCREEN_BRIGHTNESS range.
                    Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 255);
                } catch (Settings.SettingNotFoundException e) {
                    e.printStackTrace();
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        // onPause released the camera, so after a pause it is reopened, attached to the preview
        // and restarted; on the first resume only openCamera runs.
        if (cameraPaused) {
            openCamera();
            cameraPreview.attachCamera(camera);
            camera.startPreview();
            cameraPaused = false;
        } else {
            openCamera();
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        cameraPaused = true;
        if (camera != null) {
            // The preview and the frame callback are detached before release, so no callback
            // reaches a released camera.
            cameraPreview.setCamera(null);
            camera.setPreviewCallback(null);
            camera.release();
            camera = null;
            // The preview reference is dropped here; openCamera finds the view again by its id.
            cameraPreview = null;
        }
    }

    @Override
    protected void onStop() {
        try {
            // Brightness is restored whenever the activity leaves the screen, not only on exit.
            restoreBrightness();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onDestroy();
    }

    /**
     * 打开摄像头
     */
    private void openCamera() {
        if (cameraPreview == null) {
            cameraPreview = (VisiCameraPreview) findViewById(R.id.visi_camera_preview);
        }
        camera = Camera.open(cameraFacing);
        cameraPreview.setCamera(camera);
        // Registering this activity as the preview callback starts the frame feed into
        // onPreviewFrame.
        camera.setPreviewCallback(this);
    }

    /**
     * 播放声音文件
     *
     * @param soundResId 声音资源ID,小于0时停止播放
     */
    private void playSound(int soundResId) {
        // A negative id stops playback and is remembered, so the next call with any real id goes
        // through the release-and-create branch.
        if (soundResId < 0) {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            currentSoundResId = soundResId;
            return;
        }
        // First sound: create the player and start it.
        if (mediaPlayer == null) {
            mediaPlayer = MediaPlayer.create(this, soundResId);
            mediaPlayer.start();
        } else {
            // Same sound again: restart it only if it has stopped. The same hint can be sent on
            // every frame, and this keeps the audio from cutting itself off.
            if (currentSoundResId == soundResId) {
                if (!mediaPlayer.isPlaying()) {
                    mediaPlayer.start();
                }
            } else {
                // Another sound: the old player is stopped and released before a new one is
                // created, so only one player is held at a time.
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
                mediaPlayer.release();
                mediaPlayer = MediaPlayer.create(this, soundResId);
                mediaPlayer.start();
            }
        }
        currentSoundResId = soundResId;
    }

    /**
     * @return 开关是否允许开启，在AndroidManifest中声明权限 WRITE_SETTINGS
     */
    private boolean canWriteBrightness() {
        // Before API 23 the manifest permission is enough; from API 23 on the user must grant
        // WRITE_SETTINGS, which canWrite reports.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.System.canWrite(this);
    }

    /**
     * 恢复亮度设置
     */
    private void restoreBrightness() throws RuntimeException {
        if (canWriteBrightness()) {
            Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, savedBrightness);
            // Mode goes back to automatic only if onResume found it automatic; a manual mode was
            // never changed.
            if (savedBrightnessMode == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {
                Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
            }
        }
    }

    /**
     * 开始检测按钮点击事件,点击启动检测-》启动检测线程-》切换ui
     *
     * @param v 被点击的控件
     */
    public void onClick(View v) {
        if (v.getId() == R.id.visi_start_btn) {
            // A thread that is already running is left alone; later clicks only reset the start
            // time and the result bitmap.
            if (!detectThread.isAlive()) {
                detectThread.start();
            }
            // Start point for the timeout until the first prompt sets stepPromptTime.
            detectStartTime = System.currentTimeMillis();
            if (resultBitmap != null) {
                resultBitmap.recycle();
                resultBitmap = null;
            }
            detecting = true;
            introLayout.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            long time = System.currentTimeMillis() - lastBackPressTime;
            // Two back presses within 2000 ms exit. The first press, or one after a longer gap,
            // only records the time and shows a toast.
            if (time > 2000) {
                lastBackPressTime = System.currentTimeMillis();
                Toast.makeText(VisiHacknessActivity.this, "再按一次退出活体检测", Toast.LENGTH_LONG).show();
            } else {
                exitRequested = true;
                try {
                    restoreBrightness();
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
                finish();
            }
        }
        return false;
    }

    /**
     * 将最后一帧数据旋转后保存为图片并返回检测结果,然后关闭界面
     *
     * @param passed 检测是否通过
     */
    void finishWithResult(boolean passed) {
        try {
            int degree = 0;
            if (passed) {
                byte[] data = frameData;
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                // Compresses the frame as a 640x480 NV21 image to JPEG at quality 100, then
                // decodes it back to a Bitmap so it can be rotated.
                Rect rect = new Rect(0, 0, 640, 480);
                new YuvImage(data, ImageFormat.NV21, 640, 480, null).compressToJpeg(rect, 100, stream);
                Bitmap bitmap = BitmapFactory.decodeByteArray(stream.toByteArray(), 0, stream.size());
                Matrix matrix = new Matrix();
                matrix.reset();
                if (cameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    // Front camera table: ROTATION_0 gives -90, ROTATION_90 keeps 0, ROTATION_180
                    // gives 90 and ROTATION_270 gives 180. At ROTATION_0 the 640x480 frame becomes
                    // 480x640.
                    switch (HacknessHelper.getDisplayRotation(this)) {
                        case Surface.ROTATION_0:
                            degree = -90;
                            break;
                        case Surface.ROTATION_90:
                            break;
                        case Surface.ROTATION_180:
                            degree = 90;
                            break;
                        case Surface.ROTATION_270:
                            degree = 180;
                            break;
                        default:
                            degree = 0;
                            break;
                    }
                } else {
                    // Table for the other facing: ROTATION_0 gives 90, ROTATION_180 gives 270,
                    // ROTATION_270 gives 180, and ROTATION_90 stays 0.
                    switch (HacknessHelper.getDisplayRotation(this)) {
                        case Surface.ROTATION_0:
                            degree = 90;
                            break;
                        case Surface.ROTATION_180:
                            degree = 270;
                            break;
                        case Surface.ROTATION_270:
                            degree = 180;
                            break;
                        default:
                            break;
                    }
                }
                matrix.postRotate(degree);
                Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                // With degree 0 and an identity matrix, createBitmap can return the source itself,
                // so the source is recycled only when a rotation produced a new bitmap.
                if (degree != 0) {
                    bitmap.recycle();
                }
                resultBitmap = rotated;
                Intent intent = new Intent();
                // The JPEG goes to an app-private file named image1, and the caller gets only that
                // name in the result extra.
                FileOutputStream output = openFileOutput("image1", MODE_PRIVATE);
                resultBitmap.compress(Bitmap.CompressFormat.JPEG, 100, output);
                resultBitmap.recycle();
                output.close();
                intent.putExtra(VisiConstants.EXTRA_IMAGE, "image1");
                setResult(RESULT_OK, intent);
            } else {
                setResult(RESULT_CANCELED);
            }
        } catch (IOException e) {
            // A write failure turns a pass into RESULT_CANCELED; the finally block closes the
            // activity on every path.
            e.printStackTrace();
            setResult(RESULT_CANCELED);
            return;
        } finally {
            finish();
        }
    }

    /**
     * 检测线程每收到一帧调用一次:检测这一帧
     */
    static void runDetection(VisiHacknessActivity activity) {
        activity.processFrame();
    }

    /**
     * 检测结束:停止检测,显示结果状态,并以检测结果关闭界面
     *
     * @param passed 检测是否通过
     */
    static void showState(VisiHacknessActivity activity, boolean passed) {
        activity.detecting = false;
        activity.exitRequested = true;
        // On success the hint takes the pass color and the foreground shows the green image;
        // otherwise both use the normal ones.
        activity.hintText.setTextColor(activity.getResources().getColor(passed ? R.color.visi_pass_color : R.color.visi_text_normal_color));
        activity.foregroundView.setImageResource(passed ? R.mipmap.lbdet_bg_g : R.mipmap.lbdet_bg_n);
        activity.finishWithResult(passed);
    }

    /**
     * 处理一帧预览数据:人脸距离提示,随机生成并判断动作步骤,以及超时判断
     */
    void processFrame() {
        // Output buffer for Facetask.trackFaces. The steps read indexes 62 and 65, and the face width uses
        // 0 and 4.
        float[] landmarks = new float[200];
        HacknessHelper.getDisplayRotation(this);
        // 返回200表示检测到人脸
        if (Facetask.trackFaces(frameData, previewWidth, previewHeight, true, false, landmarks) == 200) {
            missedFrames = 0;
            // The span between landmark values 0 and 4 stands for face size. A span of 140 or less
            // asks the user to come closer, 330 or more asks them to move back, and a value such
            // as 200 passes on to the action logic.
            float faceWidth = landmarks[4] - landmarks[0];
            if (faceWidth <= 140.0F) {
                // Sent on every frame while the face is out of range; playSound's same-id check
                // keeps the audio from restarting each time.
                handler.obtainMessage(110, R.raw.facecome, 0, "脸靠近一点").sendToTarget();
            } else if (faceWidth >= 330.0F) {
                handler.obtainMessage(110, R.raw.faceclose, 0, "脸靠太近了").sendToTarget();
            } else if (currentStep == null) {
                pendingSteps.clear();
                pendingSteps.add(new HeadLeftStep());
                pendingSteps.add(new OpenMouthStep());
                pendingSteps.add(new NodStep());
                pendingSteps.add(new BlinkStep());
                pendingSteps.add(new HeadRightStep());
                steps = new ArrayList<>();
                Random random = new Random();
                // 从动作中随机选出三个步骤
                for (int i = 0; i < 3; i++) {
                    // nextInt over the shrinking pool draws without repeats from sizes 5, 4 and 3.
                    // For example, indexes 2, 0, 2 pick NodStep, then HeadLeftStep, then
                    // HeadRightStep.
                    int index = random.nextInt(pendingSteps.size());
                    HacknessHelper step = new HacknessHelper();
                    step.step = pendingSteps.remove(index);
                    step.stepImageResId = stepImageResIds[i];
                    // The first action waits initialDelay before its prompt and the others wait
                    // stepDuration; the Builder defaults are 1000 and 2000 ms.
                    step.delayMs = i == 0 ? configuration.initialDelay() : configuration.stepDuration();
                    steps.add(step);
                }
                // The first action leaves the list at once, so steps holds the two still to come.
                currentStep = steps.remove(0);
                stepStartTime = System.currentTimeMillis();
                // Message 140 plays the intro sound and switches the foreground image.
                handler.obtainMessage(140, R.raw.faceaudio, 0).sendToTarget();
            } else {
                long now = System.currentTimeMillis();
                // The prompt fires once, on the first frame at delayMs or later after stepStartTime.
                // With a delay of 2000, that is the first frame from 2000 ms on.
                if (!currentStep.prompted && now - stepStartTime >= currentStep.delayMs) {
                    currentStep.prompted = true;
                    stepPromptTime = System.currentTimeMillis();
                    DetectionStep step = currentStep.step;
                    handler.obtainMessage(110, step.imageResId, 0, step.hintText).sendToTarget();
                    handler.obtainMessage(100, currentStep.stepImageResId, 0).sendToTarget();
                }
                // Frames in the first 1000 ms after a prompt are not tested, and a step that has
                // passed is not tested again.
                if (currentStep.prompted && !currentStep.passed && now - stepPromptTime >= 1000L
                        && currentStep.step.isStepPassed(landmarks)) {
                    currentStep.passed = true;
                    // The next action's prompt delay counts from this pass.
                    stepStartTime = System.currentTimeMillis();
                    if (steps.size() > 0) {
                        handler.obtainMessage(110, R.raw.good, 0, "很好,请继续看向镜头").sendToTarget();
                        currentStep = steps.remove(0);
                    } else {
                        // arg2 = 1 marks success for the 130 handler; the fail and timeout
                        // messages leave it at 0.
                        handler.obtainMessage(130, R.raw.detectpass, 1, "检测通过").sendToTarget();
                        passed = true;
                        detecting = false;
                    }
                }
            }
        } else {
            missedFrames++;
            // After five frames in a row without a face, the hint plays once for the life of the
            // activity.
            if (firstHintPending && missedFrames >= 5 && !passed) {
                handler.obtainMessage(110, R.raw.whereface, 0, "赏个脸呗").sendToTarget();
                firstHintPending = false;
            }
            // Once a sequence has started, five missed frames in a row end the check as failed;
            // before that they only trigger the one-time hint.
            if (currentStep != null && missedFrames >= 5 && !passed) {
                handler.obtainMessage(130, R.raw.fail, 0, "失败").sendToTarget();
                detecting = false;
            }
        }
        // The timeout counts from the last prompt once one was shown, otherwise from the start
        // click. With the default 8000, that is 8 s after the latest prompt. It no longer applies
        // once the last step has passed.
        if (!passed && (stepPromptTime > 0L ? System.currentTimeMillis() - stepPromptTime : System.currentTimeMillis() - detectStartTime)
                > configuration.timeoutInterval()) {
            handler.obtainMessage(130, R.raw.detectovertime, 0, "检测超时").sendToTarget();
            detecting = false;
        }
    }

    /**
     * Holds the activity weakly so that queued or delayed messages do not keep a finished activity
     * alive; messages that arrive after it is collected are dropped.
     */
    static final class ActivityHandler extends Handler {
        private WeakReference<VisiHacknessActivity> activityRef;

        ActivityHandler(VisiHacknessActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public final void handleMessage(Message msg) {
            VisiHacknessActivity activity = activityRef.get();
            if (activity != null) {
                switch (msg.what) {
                    case 100:
                        // An arg1 of 0 means no resource, so the image or sound is skipped; cases
                        // 110, 130 and 140 use the same rule.
                        if (msg.arg1 != 0) {
                            activity.stepImage.setImageResource(msg.arg1);
                        }
                        break;
                    case 110:
                        activity.hintText.setText((String) msg.obj);
                        if (msg.arg1 != 0) {
                            activity.playSound(msg.arg1);
                        }
                        break;
                    case 130:
                        if (msg.arg1 != 0) {
                            activity.playSound(msg.arg1);
                        }
                        activity.hintText.setText((String) msg.obj);
                        boolean succeeded = (msg.arg2 == 1);
                        // The result stays on screen for 1500 ms before ShowStateTask runs with
                        // the success flag.
                        activity.handler.postDelayed(new ShowStateTask(activity, succeeded), 1500);
                        break;
                    case 140:
                        if (msg.arg1 != 0) {
                            activity.playSound(msg.arg1);
                        }
                        activity.foregroundView.setImageResource(R.mipmap.lbdet_bg_g);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, final Camera camera) {
        synchronized (VisiHacknessActivity.this) {
            // The copy and the size are taken under the activity's monitor, which notify requires;
            // notify wakes one thread waiting on this activity.
            frameData = data.clone();
            previewWidth = camera.getParameters().getPreviewSize().width;
            previewHeight = camera.getParameters().getPreviewSize().height;
            notify();
        }
    }
}
