/*
 * Holds three fixed RGB colours as static constants, made once when the class loads, and hands out
 * the same instances through static getters, so callers share them and never dispose them.
 */
package org.ixvanix.common.ui.color;

import org.eclipse.swt.graphics.Color;

/**
 * Colours of the common widgets. SWT colours made without a device need no disposal.
 */
public class TizenColors {

    private static final Color TIZEN_DEEP_BLUE = new Color(0, 84, 166);
    private static final Color TIZEN_DEEP_GREY = new Color(89, 89, 89);
    private static final Color TIZEN_DARK_GREY = new Color(64, 64, 64);

    private TizenColors() {
    }

    public static Color getTizenDeepBlue() {
        return TIZEN_DEEP_BLUE;
    }

    public static Color getTizenDeepGrey() {
        return TIZEN_DEEP_GREY;
    }

    public static Color getTizenDarkGrey() {
        return TIZEN_DARK_GREY;
    }
}
