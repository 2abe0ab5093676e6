/*
 * Prepares the certificate store once per test class, restores it after each test, and gives the
 * tests helpers that drive SWT and JFace dialogs on the UI thread. certEnvironment loads the store
 * and remembers the active name, and removeUserCertificates puts that name back after every test.
 * The dialog helpers reach private widgets and the protected getButton by reflection, find buttons
 * by their text, and click them by firing Selection events. whenOpen and spin work as a pair:
 * whenOpen polls the display's shells from timers, spin pumps the event loop so those timers run,
 * and checkDialogAction then rethrows whatever the action threw. Every helper assumes it runs on
 * the display thread, because it calls Display.getCurrent.
 */
package org.ixvanix.ocf.tests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.ixvanix.ocf.cert.CertEnvironment;
import org.ixvanix.ocf.cert.core.CertManager;
import org.ixvanix.ocf.cert.ui.CertImportDialog;
import org.ixvanix.ocf.cert.ui.CertManageDialog;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;

/**
 * The cert tests' set-up (the SDK stand-in, the store as the cert Activator prepares it) and
 * dialog helpers. No signature names a cert class, so finding the tests does not start the cert
 * bundle before sdk.info is written.
 */
public abstract class AbstractCertIT {

    /** The system certificate of the cert bundle (resources/cert, read only). */
    protected static final String SYSTEM = "SystemTest";
    /**
     * Holds what a whenOpen action threw. The action runs inside a timer callback, where a thrown
     * assertion would reach the event loop rather than the test, so the failure is kept here until
     * checkDialogAction reads and clears it.
     */
    private static Throwable dialogFailure;
    /**
     * The active certificate as loaded before the class's first test, so that every test starts
     * from the same active name.
     */
    private static String activeBefore;

    @BeforeAll
    static void certEnvironment() throws IOException {
        // The order matters: TestEnv.sdk runs first, then CertEnvironment is initialised, and only
        // then is the store loaded.
        TestEnv.sdk();
        CertEnvironment.init();
        CertManager.getInstance().loadCertificates();
        activeBefore = CertManager.getInstance().getActiveCertificate();
    }

    /** Leaves the store and the active certificate as found, for the other tests of the run. */
    @AfterEach
    void removeUserCertificates() {
        // listFiles returns null when the directory is missing or cannot be read, and the null
        // check turns that into an empty loop. Each entry's name is removed through CertManager,
        // so the manager and the disk stay in step.
        File[] stored = new File(CertEnvironment.getUserCertPath()).listFiles();
        for (File f : stored == null ? new File[0] : stored) {
            CertManager.getInstance().remove(f.getName());
        }
        // Restores the remembered name first and then reloads the store, so the next test sees the
        // same active certificate as the first one did.
        CertManager.getInstance().setActiveCertificate(activeBefore);
        CertManager.getInstance().loadCertificates();
    }

    protected static File systemFile(String name) {
        // For example, systemFile("certificate") gives <system cert path>/SystemTest/certificate.
        return new File(new File(CertEnvironment.getSystemCertPath(), SYSTEM), name);
    }

    protected static File userFile(String cert, String name) {
        // userFile(cert, "") gives the certificate's own directory, and CertManagerIT uses that to
        // check that a whole certificate was removed.
        return new File(new File(CertEnvironment.getUserCertPath(), cert), name);
    }

    /** Stores a user certificate made of the system certificate's files. */
    protected static void addUserCert(String name) {
        // Reuses the system certificate's key and certificate, so a user certificate needs no key
        // generation. The test fails at once if add returns false.
        assertTrue(CertManager.getInstance().add(name, systemFile("privatekey").getPath(),
                systemFile("certificate").getPath()));
    }

    protected static Shell shell() {
        // Uses the first workbench window as the parent, so at least one window must be open.
        return PlatformUI.getWorkbench().getWorkbenchWindows()[0].getShell();
    }

    /** A Certificate Manager dialog that does not block. */
    protected static Object openManager() {
        CertManageDialog dialog = new CertManageDialog(shell());
        // With blocking off, open returns at once and leaves the dialog open, so the caller must
        // close it.
        dialog.setBlockOnOpen(false);
        dialog.open();
        return dialog;
    }

    protected static TableViewer viewer(Object manager) {
        return (TableViewer) field(CertManageDialog.class, manager, "certTable");
    }

    /** The manager's rows; with checked, those with the active mark. */
    protected static List<String> rows(Object manager, boolean checked) {
        List<String> rows = new ArrayList<String>();
        for (TableItem item : viewer(manager).getTable().getItems()) {
            // A row counts as active when it shows an image. When checked is false, every row's
            // text is kept, in table order.
            if (!checked || item.getImage() != null) {
                rows.add(item.getText());
            }
        }
        return rows;
    }

    /** Types the three fields of a CertImportDialog as a user does. */
    protected static void fillImport(Object dialog, String name, String key, String certificate) {
        ((Text) field(CertImportDialog.class, dialog, "txCertName")).setText(name);
        ((Text) field(CertImportDialog.class, dialog, "txPrivateKey")).setText(key);
        ((Text) field(CertImportDialog.class, dialog, "txCertificate")).setText(certificate);
    }

    protected static Button okButton(Object dialog) {
        try {
            // getButton is protected in Dialog, so it is called by reflection. Reflection errors
            // are rethrown unchecked, which lets lambdas call this helper.
            Method m = Dialog.class.getDeclaredMethod("getButton", int.class);
            m.setAccessible(true);
            return (Button) m.invoke(dialog, IDialogConstants.OK_ID);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    protected static void assertRejected(Object dialog, String message) {
        // A rejection needs both conditions: the title area shows exactly this message, and OK is
        // disabled.
        assertEquals(message, ((TitleAreaDialog) dialog).getMessage());
        assertFalse(okButton(dialog).isEnabled());
    }

    /**
     * Searches the widget tree depth first and returns the first Button whose text equals text
     * exactly. It returns null when no button matches.
     */
    protected static Button button(Control control, String text) {
        if (control instanceof Button && text.equals(((Button) control).getText())) {
            return (Button) control;
        }
        if (control instanceof Composite) {
            for (Control child : ((Composite) control).getChildren()) {
                Button found = button(child, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    protected static void click(Button button) {
        // notifyListeners calls the listeners synchronously, so anything they do, including a
        // modal dialog's whole run, finishes before click returns.
        button.notifyListeners(SWT.Selection, new Event());
    }

    /** Runs the action on a window of the type once it is open (also modal), then closes it. */
    protected static void whenOpen(Class<?> type, Consumer<Window> action) {
        Display display = Display.getCurrent();
        // whenOpen must be called before the step that opens the dialog, because a modal open
        // blocks. The check then runs from inside that dialog's nested event loop every 50 ms for
        // up to 30 s. After that the polling stops silently.
        long end = System.currentTimeMillis() + 30000;
        display.timerExec(50, new Runnable() {
            @Override
            public void run() {
                for (Shell s : display.getShells()) {
                    // Matches on the JFace Window stored as the shell's data, and only when the
                    // shell is visible.
                    if (type.isInstance(s.getData()) && s.isVisible()) {
                        try {
                            action.accept((Window) s.getData());
                        } catch (Throwable t) {
                            // The failure is stored rather than thrown, so it can reach the test
                            // through checkDialogAction.
                            dialogFailure = t;
                        } finally {
                            // Closing in finally lets a modal open return even when the action
                            // failed. The check skips a shell that the action already closed, for
                            // example by clicking OK.
                            if (!s.isDisposed()) {
                                s.close();
                            }
                        }
                        // Returns without rescheduling, so each whenOpen call handles at most one
                        // dialog.
                        return;
                    }
                }
                if (System.currentTimeMillis() < end) {
                    display.timerExec(50, this);
                }
            }
        });
    }

    /** Rethrows what failed inside a whenOpen action. */
    protected static void checkDialogAction() throws Throwable {
        Throwable t = dialogFailure;
        // The field is cleared before the rethrow, so a failure is reported once and does not
        // carry into the next test.
        dialogFailure = null;
        if (t != null) {
            throw t;
        }
    }

    /**
     * Pumps the event loop until the condition holds or 30 s pass. It returns silently on timeout,
     * so the caller must check the result itself. It sleeps 10 ms when no event is waiting.
     */
    protected static void spin(BooleanSupplier until) throws InterruptedException {
        Display display = Display.getCurrent();
        long end = System.currentTimeMillis() + 30000;
        while (!until.getAsBoolean() && System.currentTimeMillis() < end) {
            if (!display.readAndDispatch()) {
                Thread.sleep(10);
            }
        }
    }

    protected static Object field(Class<?> type, Object target, String name) {
        try {
            // getDeclaredField finds only fields declared by that exact class, which is why the
            // class is passed in. A null target reads a static field, as CertCreateIT does for
            // texts.
            Field f = type.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(target);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
