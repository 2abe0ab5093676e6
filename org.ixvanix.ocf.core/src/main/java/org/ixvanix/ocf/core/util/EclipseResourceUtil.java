/*
 * Finds a workbench window to work with, falling back from the active window to the first open
 * one.
 */
package org.ixvanix.ocf.core.util;

import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

public class EclipseResourceUtil {

    private EclipseResourceUtil() {
    }

    /**
     * The active workbench window, else the first one; null when there is none. Only the UI
     * thread has an active window.
     */
    public static IWorkbenchWindow getWorkbenchWindow() {
        IWorkbench workbench = PlatformUI.getWorkbench();
        IWorkbenchWindow window = workbench.getActiveWorkbenchWindow();
        if (window == null) {
            IWorkbenchWindow[] windows = workbench.getWorkbenchWindows();
            // With no window open, window stays null and is returned as such.
            if (windows.length > 0) {
                window = windows[0];
            }
        }
        return window;
    }

}
