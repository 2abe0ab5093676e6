/*
 * Shows a short-lived, borderless message shell in the lower right corner of the workbench window.
 * notify builds the shell with an icon spanning two rows beside a bold title and a wrapping
 * message. It then sizes the shell to a fixed width, places it, shows it without activating it,
 * and schedules its closing on the display's timer.
 */
package org.ixvanix.ocf.core.ui.dialog;

import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.ixvanix.ocf.core.util.EclipseResourceUtil;

/**
 * A small popup at the bottom right of the workbench window. It does not block and does not take
 * the focus; a click on it or the end of DISPLAY_TIME closes it.
 */
public class NotificationTrayPopup {

    private static final int POPUP_WIDTH = 350;
    private static final int POPUP_MARGIN = 10;
    /**
     * Milliseconds the popup stays open.
     */
    private static final int DISPLAY_TIME = 5000;

    private NotificationTrayPopup() {
    }

    /**
     * Must be called on the UI thread.
     */
    public static void notify(String title, String message, NotificationIconType type) {
        Shell parent = EclipseResourceUtil.getWorkbenchWindow().getShell();
        Display display = parent.getDisplay();
        // NO_FOCUS and TOOL keep it from taking keyboard focus, and ON_TOP keeps it above the
        // workbench; as a child of parent, it is disposed together with that shell.
        final Shell shell = new Shell(parent, SWT.NO_TRIM | SWT.BORDER | SWT.ON_TOP | SWT.TOOL | SWT.NO_FOCUS);
        shell.setLayout(new GridLayout(2, false));

        Label icon = new Label(shell, SWT.NONE);
        icon.setImage(display.getSystemImage(type.getSystemImageId()));
        icon.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, false, false, 1, 2));

        Label titleLabel = new Label(shell, SWT.NONE);
        titleLabel.setFont(JFaceResources.getFontRegistry().getBold(JFaceResources.DIALOG_FONT));
        titleLabel.setText(title);
        titleLabel.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false));

        Label messageLabel = new Label(shell, SWT.WRAP);
        messageLabel.setText(message);
        messageLabel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

        MouseAdapter closeOnClick = new MouseAdapter() {
            @Override
            public void mouseUp(MouseEvent e) {
                shell.close();
            }
        };
        shell.addMouseListener(closeOnClick);
        // Labels receive their own mouse events, so each child gets the listener too; otherwise a
        // click on the text would not close the popup.
        for (Control child : shell.getChildren()) {
            child.addMouseListener(closeOnClick);
        }

        // The height follows from the wrapped text at 350 pixels wide; for example, with parent
        // bounds (0, 0, 1920, 1080) and a size of 350x120, x is 1920-350-10 = 1560 and y is
        // 1080-120-10 = 950.
        Point size = shell.computeSize(POPUP_WIDTH, SWT.DEFAULT);
        Rectangle bounds = parent.getBounds();
        shell.setBounds(bounds.x + bounds.width - size.x - POPUP_MARGIN,
                bounds.y + bounds.height - size.y - POPUP_MARGIN, size.x, size.y);
        // setVisible, unlike open, does not activate the popup.
        shell.setVisible(true);

        display.timerExec(DISPLAY_TIME, new Runnable() {
            @Override
            public void run() {
                // A click may have closed the popup already, and close on a disposed shell would
                // throw.
                if (!shell.isDisposed()) {
                    shell.close();
                }
            }
        });
    }

}
