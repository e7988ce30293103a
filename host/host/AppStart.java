/*
 * The start command (README): runs the app as a device would, under Robolectric, against the
 * backend stand-in. It starts the manifest's launcher activity, waits through the welcome, goes
 * through the main tabs and prints each screen reached (activity, title, visible tab, what the
 * home tab was filled with), and saves a screenshot of the home tab to target/app-start.png when
 * the graphics mode can draw one (NATIVE; Robolectric's default LEGACY mode draws no text or
 * images, so then it only says so).
 * Run: mvn -B test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 *      (add -Drobolectric.graphicsMode=NATIVE for the screenshot)
 */
package host;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TabWidget;
import android.widget.TextView;

import com.zalrevan.ishebao.R;
import com.zalrevan.ishebao.activity.MainTextActivity;
import com.zalrevan.ishebao.support.Screens;

import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.config.ConfigurationRegistry;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppStart {
    private static final int[] ENTRIES = {R.id.linear_shebaichaxun, R.id.linear_yanglao,
            R.id.linear_guanfangweixin, R.id.linear_yibaogouyao, R.id.tv_jyfw, R.id.image_hudongjiaoliu};

    @Test
    public void start() throws IOException {
        Activity welcome = Screens.launch();
        print(welcome, null);

        MainTextActivity main = Screens.follow();
        View home = tab(main);
        ViewPager pages = (ViewPager) ((ViewGroup) home.findViewById(R.id.vp_title_container)).getChildAt(0);
        Screens.until(() -> pages.getAdapter() != null && pages.getChildCount() > 0
                && picture(((ImageView) pages.getChildAt(0)).getDrawable()) != null);
        print(main, home);
        StringBuilder entries = new StringBuilder();
        for (int id : ENTRIES) {
            entries.append(' ').append(((TextView) home.findViewById(id)).getText());
        }
        System.out.println("    banner: " + pages.getAdapter().getCount() + " pages from the stand-in, page 1 "
                + picture(((ImageView) pages.getChildAt(0)).getDrawable()));
        System.out.println("    entries:" + entries);
        if (ShadowToast.getLatestToast() != null) {
            System.out.println("    toast: " + ShadowToast.getTextOfLatestToast());
        }
        if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()) {
            System.out.println("    dialog: " + ShadowDialog.getLatestDialog().getClass().getSimpleName());
        }
        screenshot(main);

        TabWidget tabs = (TabWidget) main.findViewById(android.R.id.tabs);
        Screens.tap(tabs.getChildAt(1));
        View news = tab(main);
        print(main, news);
        System.out.println("    page: " + shadowOf((WebView) news.findViewById(R.id.webview_activity)).getLastLoadedUrl());

        Screens.tap(tabs.getChildAt(2));
        print(Screens.follow(), null);
    }

    private static View tab(MainTextActivity main) {
        return Screens.tab(main).getView();
    }

    private static void print(Activity activity, View tab) {
        View root = tab != null ? tab : activity.getWindow().getDecorView();
        TextView title = (TextView) root.findViewById(R.id.tv_title_name);
        View logo = root.findViewById(R.id.iv_home);
        String shown = title == null ? "-" : logo.getVisibility() == View.VISIBLE ? "[logo]"
                : title.getText().length() == 0 ? "-" : title.getText().toString();
        System.out.println("screen: " + activity.getClass().getSimpleName()
                + (tab != null ? "  tab: " + MainTextActivity.mFragmentTabHost.getCurrentTabTag() : "")
                + "  title: " + shown);
    }

    /** The size of a picture the app loaded (not its placeholder), or null. */
    private static String picture(Drawable drawable) {
        if (drawable == null || !drawable.getClass().getSimpleName().equals("PicassoDrawable")) {
            return null;
        }
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        return "image " + bitmap.getWidth() + "x" + bitmap.getHeight();
    }

    private static void screenshot(Activity activity) throws IOException {
        if (ConfigurationRegistry.get(GraphicsMode.Mode.class) != GraphicsMode.Mode.NATIVE) {
            System.out.println("    screenshot: none (graphics mode "
                    + ConfigurationRegistry.get(GraphicsMode.Mode.class)
                    + " draws no text or images; add -Drobolectric.graphicsMode=NATIVE)");
            return;
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)); // images fade in
        View view = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/app-start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("    screenshot: target/app-start.png");
    }
}
