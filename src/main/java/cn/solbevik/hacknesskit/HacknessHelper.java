/*
 * Mixes static helpers with per-step state. VisiHacknessActivity creates one instance for each
 * chosen action and reads and sets its fields while that action runs. The static part reads the
 * display rotation, checks the configured key against a SHA-1 hex digest of the app's package name
 * placed between fixed strings, and decodes Base64 image data.
 */
package cn.solbevik.hacknesskit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.view.WindowManager;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HacknessHelper {

    static int getDisplayRotation(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        return windowManager.getDefaultDisplay().getRotation();
    }

    public boolean passed = false;
    /**
     * Wait in ms before this step's prompt is shown; the activity overwrites the 2000 default on
     * every step it builds.
     */
    public long delayMs = 2000;
    public DetectionStep step = null;
    public int stepImageResId;
    /**
     * Set once this step's hint has been shown; the pass test runs only after that.
     */
    public boolean prompted = false;

    static boolean checkSecretKey(Context context, String secretKey) {
        String appSafeKey = "SALT_PREFIX_PLACEHOLDER" + context.getApplicationContext().getPackageName() + "SALT_SUFFIX_PLACEHOLDER";
        byte[] sha = sha1Digest(appSafeKey.getBytes());
        String safeKey = toHexString(sha);
        // Case-sensitive match against 40 lowercase hex characters, since SHA-1 gives 20 bytes.
        if (secretKey.contentEquals(safeKey)) {
            return true;
        } else return false;
    }

    private static byte[] sha1Digest(byte[] data) {
        byte[] retval = null;
        try {
            // "SHA" names SHA-1 in the standard providers.
            MessageDigest m = MessageDigest.getInstance("SHA");
            retval = m.digest(data);
        } catch (NoSuchAlgorithmException ex) {
            ex.printStackTrace();
        }
        return retval;
    }

    private static String toHexString(byte[] data) {
        char hex[] = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
        char out[] = new char[data.length << 1];
        for (int i = 0, j = 0; i < data.length; i++) {
            // Masking before the shift keeps sign extension out of the index. Byte 0xA3 (-93)
            // gives (0xF0 & -93) >>> 4 = 10, which is 'a', then 0x0F & -93 = 3, so the output is
            // "a3".
            out[j++] = hex[(0xF0 & data[i]) >>> 4];
            out[j++] = hex[0x0F & data[i]];
        }
        return new String(out);
    }

    static Bitmap decodeBase64Bitmap(String base64) {
        Bitmap result = null;
        try {
            if (base64 != null) {
                // Malformed Base64 throws IllegalArgumentException, which is caught below, so the
                // result stays null; decodeByteArray itself returns null for bytes that are not an
                // image.
                byte[] bitmapArray = Base64.decode(base64, Base64.DEFAULT);
                result = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }
}
