/*
 * Maps each popup icon kind to an SWT system image id, which NotificationTrayPopup passes to
 * Display.getSystemImage; only an information icon exists.
 */
package org.ixvanix.ocf.core.ui.dialog;

import org.eclipse.swt.SWT;

/**
 * The icon of a notification popup, as an SWT system image id.
 */
public enum NotificationIconType {
    INFO(SWT.ICON_INFORMATION);

    private int systemImageId;

    private NotificationIconType(int systemImageId) {
        this.systemImageId = systemImageId;
    }

    public int getSystemImageId() {
        return systemImageId;
    }
}
