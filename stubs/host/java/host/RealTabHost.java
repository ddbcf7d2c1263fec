package host;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * The host's part: lets TabHost and its TabSpec run their own code under Robolectric, whose default shadows add
 * each tab's indicator onto the host itself, over the content, and call the tab listener again for the current tab.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {
    @Implements(TabHost.TabSpec.class)
    public static class Spec {
    }
}
