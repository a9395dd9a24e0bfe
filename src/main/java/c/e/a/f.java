package c.e.a;

import com.gyf.immersionbar.NavigationBarType;

/**
 * The navigation bar state AdUtils.getNavigationBarState reads: a whether gestures replace the
 * bar, b whether the gesture hint is hidden, c_4 the bar's type.
 */
public class f {
    public boolean a;
    public boolean b;
    public NavigationBarType c_4;
}
