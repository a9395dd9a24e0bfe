/*
 * Holds the three values AdUtils.getNavigationBarState fills in, as a plain mutable holder that
 * callers read straight off its public fields.
 */
package ads.mediation.util;

import com.gyf.immersionbar.NavigationBarType;

/**
 * The navigation bar state AdUtils.getNavigationBarState reads, with the fields of ImmersionBar's
 * GestureBean, which is not public: isGesture whether gestures replace the bar, checkNavigation
 * whether the gesture hint is hidden, type the bar's type.
 */
public class GestureBean {
    public boolean isGesture;
    public boolean checkNavigation;
    public NavigationBarType type;
}
