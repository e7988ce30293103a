/*
 * Host setting: Robolectric's own TabHost shadow is a fake (it adds each tab's indicator to the
 * TabHost instead of its TabWidget and never shows a tab's content), so MainTextActivity's tab bar
 * could not work under it. These two shadows take its place and implement nothing: the framework's
 * real TabHost and TabSpec run. Listed in src/test/resources/robolectric.properties (shadows=).
 */
package host;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }
}
