/*
 * Tests the Certificate Manager: opening it by its command, removing certificates, and setting one
 * active, both through the dialog and in the .activeprofile file. Each test adds user certificates
 * with addUserCert, and the base class removes them afterwards.
 */
package org.ixvanix.ocf.tests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Button;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.IHandlerService;
import org.ixvanix.ocf.cert.core.CertManager;
import org.ixvanix.ocf.cert.ui.CertManageDialog;
import org.ixvanix.ocf.cert.ui.Messages;
import org.ixvanix.ocf.core.util.ResourceUtil;
import org.junit.jupiter.api.Test;

/** Opening the Certificate Manager, removing and setting active. */
public class CertManagerIT extends AbstractCertIT {

    @Test
    void menuCommandOpensManagerListingCertificatesWithActiveChecked() throws Throwable {
        addUserCert("Menu1");
        CertManager.getInstance().setActiveCertificate("Menu1");
        List<String> rows = new ArrayList<String>();
        List<String> checked = new ArrayList<String>();
        // Registered before the command runs, because the command opens the manager modally. The
        // rows are copied out before whenOpen closes it.
        whenOpen(CertManageDialog.class, dialog -> {
            rows.addAll(rows(dialog, false));
            checked.addAll(rows(dialog, true));
        });
        // the menu entry runs this command, whose handler is CertificateManagerHandler
        PlatformUI.getWorkbench().getService(IHandlerService.class).executeCommand("org.ixvanix.ocf.cert.manager", null);
        checkDialogAction();

        // The system certificate is listed first, before the user certificates.
        assertEquals(List.of(SYSTEM, "Menu1"), rows);
        assertEquals(List.of("Menu1"), checked);
    }

    @Test
    void removeDeletesFilesMovesActiveToFirstLeftAndRefusesSystemCertificate() throws Exception {
        addUserCert("Rm1");
        addUserCert("Rm2");
        CertManager.getInstance().setActiveCertificate("Rm2");
        Object manager = openManager();
        try {
            Button remove = (Button) field(CertManageDialog.class, manager, "removeBt");
            // setSelection updates the remove button: it is disabled for the system certificate
            // and enabled for a user one.
            viewer(manager).setSelection(new StructuredSelection(SYSTEM));
            assertFalse(remove.isEnabled());
            viewer(manager).setSelection(new StructuredSelection("Rm2"));
            assertTrue(remove.isEnabled());
            click(remove);

            // userFile with an empty name is the certificate's directory, so this checks that the
            // whole certificate is gone.
            assertFalse(userFile("Rm2", "").exists());
            assertEquals(List.of(SYSTEM, "Rm1"), rows(manager, false));
            // Removing the active Rm2 makes SystemTest, the first row left, the active one.
            assertEquals(SYSTEM, CertManager.getInstance().getActiveCertificate());
            assertEquals(List.of(SYSTEM), rows(manager, true));
        } finally {
            ((Window) manager).close();
        }
        // Called directly, remove also refuses the system certificate: it returns false and leaves
        // its files and list entry in place.
        assertFalse(CertManager.getInstance().remove(SYSTEM));
        assertTrue(systemFile("certificate").exists());
        assertTrue(CertManager.getInstance().getCertificates().contains(SYSTEM));
    }

    @Test
    void setActiveIsKeptInActiveProfileAndReloaded() throws Exception {
        addUserCert("Act1");
        Object manager = openManager();
        try {
            viewer(manager).setSelection(new StructuredSelection("Act1"));
            click(button(((Window) manager).getShell(), Messages.CertManageDialog_btSetActive));
            assertEquals(List.of("Act1"), rows(manager, true));
        } finally {
            ((Window) manager).close();
        }
        File profile = new File(ResourceUtil.getOcfDataPath(), ".activeprofile");
        // The active name is saved as the whole content of .activeprofile in the OCF data path.
        assertEquals("Act1", Files.readString(profile.toPath()));

        // as at the next start: the saved name is read back, and a name whose certificate is
        // gone is dropped in memory only
        Files.writeString(profile.toPath(), SYSTEM);
        CertManager.getInstance().loadCertificates();
        assertEquals(SYSTEM, CertManager.getInstance().getActiveCertificate());
        Files.writeString(profile.toPath(), "Gone1");
        CertManager.getInstance().loadCertificates();
        assertEquals("", CertManager.getInstance().getActiveCertificate());
        assertEquals("Gone1", Files.readString(profile.toPath()));
    }

    @Test
    void setActiveOnSystemCertificateShowsNotice() throws Throwable {
        String[] notice = new String[1];
        Object manager = openManager();
        try {
            viewer(manager).setSelection(new StructuredSelection(SYSTEM));
            // Set up before the click, because the notice dialog is modal. Only its title is read.
            whenOpen(MessageDialog.class, dialog -> notice[0] = dialog.getShell().getText());
            click(button(((Window) manager).getShell(), Messages.CertManageDialog_btSetActive));
            checkDialogAction();
        } finally {
            ((Window) manager).close();
        }
        assertEquals(Messages.CertManageDialog_infoDialogTitle, notice[0]);
        // The notice leaves the active certificate unchanged.
        assertEquals(SYSTEM, CertManager.getInstance().getActiveCertificate());
    }
}
