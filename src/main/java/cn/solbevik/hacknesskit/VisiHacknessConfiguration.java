/*
 * Immutable set of detection options, passed to VisiHacknessActivity inside an Intent as a
 * Parcelable. Builder holds the defaults and creates instances through the private constructor.
 * writeToParcel and the Parcel constructor move the same fields in the same order, with the four
 * flags packed in one boolean array. Of these values, VisiHacknessActivity reads secretKey,
 * initialDelay, stepDuration and timeoutInterval.
 */
package cn.solbevik.hacknesskit;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 活体检测配置,通过Parcelable传递给VisiHacknessActivity
 */
public final class VisiHacknessConfiguration implements Parcelable {

    private final String secretKey;
    private final int hacknessMode;
    private final int cameraId;
    private final int cameraDegree;
    private final int screenDegree;
    private final long stepDuration;
    private final long timeout;
    private final long initialDelay;
    private final boolean closeOnSucceed;
    private final boolean closeOnFailed;
    private final boolean isCustomDevice;
    private final boolean swapWidthHeight;
    private final String blinkRes;
    private final String nodRes;

    /**
     * Parameter order differs from field order: cameraId comes before hacknessMode, and build()
     * passes them in this order.
     */
    private VisiHacknessConfiguration(
            String secretKey,
            int cameraId,
            int hacknessMode,
            int cameraAngle,
            int displayRotation,
            long stepDuration,
            long timeout,
            long initialDelay,
            boolean closeOnSucceed,
            boolean closeOnFailed,
            boolean isCustomDevice,
            boolean swapWidthHeight,
            String blinkRes,
            String nodRes) {
        super();
        this.secretKey = secretKey;
        this.hacknessMode = hacknessMode;
        this.cameraId = cameraId;
        this.cameraDegree = cameraAngle;
        this.screenDegree = displayRotation;
        this.stepDuration = stepDuration;
        this.timeout = timeout;
        this.initialDelay = initialDelay;
        this.closeOnSucceed = closeOnSucceed;
        this.closeOnFailed = closeOnFailed;
        this.isCustomDevice = isCustomDevice;
        this.swapWidthHeight = swapWidthHeight;
        this.blinkRes = blinkRes;
        this.nodRes = nodRes;
    }

    public final boolean swapWidthHeight() {
        return swapWidthHeight;
    }

    private boolean isCustomDevice() {
        return isCustomDevice;
    }

    /**
     *
     * @return 屏幕方向调整角度
     */
    private int screenDegree() {
        return screenDegree;
    }

    /**
     *
     * @return 摄像头方向调整角度
     */
    private int cameraDegree() {
        return cameraDegree;
    }

    /**
     *
     * 动作活检动作停顿的时间间隔
     * @return 动作活检动作停顿的时间间隔
     */
    public final long stepDuration() {
        return stepDuration;
    }

    /**
     *
     * 密钥值
     */
    public final String secretKey() {
        return secretKey;
    }
    /**
     * 开始动作停顿间隔
     */
    public final long initialDelay() {
        return initialDelay;
    }
    /**
     * 超时时间间隔
     */
    public final long timeoutInterval() {
        return timeout;
    }
    /**
     * 检测结束或者超时后是否自动关闭界面
     */
    private boolean isCloseOnSucceed() {
        return closeOnSucceed;
    }
    /**
     * 检测结束或者超时后检测失败是否自动关闭界面,
     * @return 活体检测结束之后是否自动关闭
     */
    private boolean isCloseOnFailed() {
        return closeOnFailed;
    }
    /**
     *
     * @return 摄像头Camera ID
     */
    private int cameraId() {
        return cameraId;
    }

    public static final Creator<VisiHacknessConfiguration> CREATOR = new VisiHacknessConfigurationCreator();

    /**
     * Reads must follow writeToParcel exactly; changing one without the other shifts every later
     * field.
     */
    public VisiHacknessConfiguration(Parcel source) {
        this.secretKey = source.readString();
        this.hacknessMode = source.readInt();
        this.cameraId = source.readInt();
        this.cameraDegree = source.readInt();
        this.screenDegree = source.readInt();
        this.stepDuration = source.readLong();
        this.timeout = source.readLong();
        this.initialDelay = source.readLong();
        // Length 4 must match the array that was written, since readBooleanArray rejects a
        // different length.
        boolean[] flags = new boolean[4];
        source.readBooleanArray(flags);
        this.closeOnSucceed = flags[0];
        this.closeOnFailed = flags[1];
        this.isCustomDevice = flags[2];
        this.swapWidthHeight = flags[3];
        this.blinkRes = source.readString();
        this.nodRes = source.readString();
    }
    private String customBlinkRes() {
        return blinkRes;
    }

    private String customNodRes() {
        return nodRes;
    }

    private int hacknessMode() {
        return hacknessMode;
    }

    @Override
    public final int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeString(secretKey);
        dest.writeInt(hacknessMode);
        dest.writeInt(cameraId);
        dest.writeInt(cameraDegree);
        dest.writeInt(screenDegree);
        dest.writeLong(stepDuration);
        dest.writeLong(timeout);
        dest.writeLong(initialDelay);
        // Flag order here fixes the indexes the Parcel constructor reads: 0 closeOnSucceed, 1
        // closeOnFailed, 2 isCustomDevice, 3 swapWidthHeight.
        dest.writeBooleanArray(new boolean[] {closeOnSucceed, closeOnFailed, isCustomDevice, swapWidthHeight});
        dest.writeString(blinkRes);
        dest.writeString(nodRes);
    }

    /**
     * 配置构建器
     */
    public static final class Builder {
        /**
         * Has no default: build() passes null unless secretKey() was called, and the key check in
         * VisiHacknessActivity needs a non-null key.
         */
        private String secretKey;
        private int hacknessMode = VisiConstants.HACKNESS_MODE_INTERACTIVE;
        private boolean closeOnSucceed = true;
        private boolean closeOnFailed = true;
        private boolean isCustomDevice = false;
        private boolean swapWidthHeight = false;


        private int cameraDegree = -1;
        private int screenDegree = -1;
        private long stepDuration = 2000;
        private int cameraId = 1;
        private String blinkRes = null;
        private String nodRes = null;
        /**
         * Default timeout of 8000 ms and first-prompt delay of 1000 ms; the activity reads both in
         * processFrame.
         */
        private long timeout = 8000;
        private long initialDelay = 1000;

        /**
         * Only secretKey, initialDelay, timeoutInterval and stepDuration are public setters, so
         * builders used outside this class leave every other field at its default.
         */
        private Builder swapWidthHeight(boolean swapWidthHeight) {
            this.swapWidthHeight = swapWidthHeight;
            return this;
        }

        private Builder cameraDegree(int cameraAngle) {
            this.cameraDegree = cameraAngle;
            return this;
        }

        private Builder screenDegree(int displayRotation) {
            this.screenDegree = displayRotation;
            return this;
        }
        /**
         * 第一个动作开始前的停顿时间间隔
         */
        public final Builder initialDelay(long initialDelay) {
            // Milliseconds from the start of a sequence to the first prompt.
            this.initialDelay = initialDelay;
            return this;
        }
        /**
         * 超时时间间隔
         */
        public final Builder timeoutInterval(long timeoutInterval) {
            // Milliseconds allowed after the latest prompt, or after the start click if none was
            // shown, before the check fails as timed out.
            this.timeout = timeoutInterval;
            return this;
        }

        /**
         * 动作停顿间隔时间
         */
        public final Builder stepDuration(long stepDuration) {
            // Milliseconds from one step's pass to the next step's prompt.
            this.stepDuration = stepDuration;
            return this;
        }

        private Builder isCustomDevice(boolean isCustomDevice) {
            this.isCustomDevice = isCustomDevice;
            return this;
        }
        /**
         * 添加密钥验证
         */
        public final Builder secretKey(String secretKey) {
            this.secretKey = secretKey;
            return this;
        }

        private Builder cameraId(int cameraId) {
            this.cameraId = cameraId;
            return this;
        }
        private Builder customAudio(String blinkRes, String nodRes) {
            this.blinkRes = blinkRes;
            this.nodRes = nodRes;
            return this;
        }


        private Builder hacknessMode(int hacknessMode) {
            this.hacknessMode = hacknessMode;
            return this;
        }

        /**
         * 检测结束或者超时后是否自动关闭界面
         */
        private Builder closeOnSucceed(boolean closeOnSucceed) {
            this.closeOnSucceed = closeOnSucceed;
            return this;
        }

        /**
         * 检测失败后是否自动关闭界面
         */
        private Builder closeOnFailed(boolean closeOnFailed) {
            this.closeOnFailed = closeOnFailed;
            return this;
        }

        /**
         * Each call builds a new object from the current values, so one Builder can produce
         * several configurations.
         */
        public final VisiHacknessConfiguration build() {
            return new VisiHacknessConfiguration(secretKey,cameraId,hacknessMode, cameraDegree, screenDegree, stepDuration,timeout,initialDelay,closeOnSucceed, closeOnFailed, isCustomDevice, swapWidthHeight, blinkRes, nodRes);
        }

    }
}
