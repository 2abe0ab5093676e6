/*
 * Static helpers that find a Display and a Shell to use as a dialog parent from any code, falling
 * back step by step when the preferred one is absent.
 */
package org.ixvanix.ocf.core.ui.dialog.util;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public class SWTUtil {

    private SWTUtil() {
    }

    /**
     * The display of the calling thread, else the default one.
     */
    public static Display getDisplay() {
        Display display = Display.getCurrent();
        if (display == null) {
            // Display.getDefault creates the display when none exists yet, so the result is never
            // null.
            display = Display.getDefault();
        }
        return display;
    }

    /**
     * The active shell, else the first shell of the display; null when there is none.
     */
    public static Shell getActiveShell() {
        Display display = getDisplay();
        Shell shell = display.getActiveShell();
        if (shell == null) {
            Shell[] shells = display.getShells();
            if (shells.length > 0) {
                shell = shells[0];
            }
        }
        return shell;
    }

}
