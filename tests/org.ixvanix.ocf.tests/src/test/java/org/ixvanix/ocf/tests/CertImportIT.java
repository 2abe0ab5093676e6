/*
 * Tests certificate import: each check of CertImportDialog, storing through the Certificate
 * Manager's Import button, and a failed add that must not disturb a stored certificate. Every fill
 * sets all three fields, so only one input is wrong at a time.
 */
package org.ixvanix.ocf.tests;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.eclipse.jface.window.Window;
import org.ixvanix.ocf.cert.core.CertManager;
import org.ixvanix.ocf.cert.ui.CertImportDialog;
import org.ixvanix.ocf.cert.ui.Messages;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Import: the dialog's checks, and an import from the Certificate Manager stored. */
public class CertImportIT extends AbstractCertIT {

    @TempDir
    Path tmp;

    @Test
    void importDialogRejectsBadNameDuplicateInvalidCertificateAndInvalidKey() throws Exception {
        String key = systemFile("privatekey").getPath();
        String certificate = systemFile("certificate").getPath();
        // One junk file serves as both the invalid certificate and the invalid key.
        String garbage = Files.writeString(tmp.resolve("garbage"), "not a key or certificate\n").toString();
        CertImportDialog dialog = new CertImportDialog(shell());
        dialog.setBlockOnOpen(false);
        dialog.open();
        try {
            fillImport(dialog, "my cert", key, certificate);
            assertRejected(dialog, Messages.CSRGenDialog_errorCertNameRegex);
            fillImport(dialog, SYSTEM, key, certificate);
            assertRejected(dialog, Messages.CSRGenDialog_errorCertNameDupl);
            fillImport(dialog, "Imp1", key, garbage);
            assertRejected(dialog, Messages.CertImportDialog_Error_Invalid_Certificate);
            fillImport(dialog, "Imp1", garbage, certificate);
            assertRejected(dialog, Messages.CertImportDialog_Error_Invalid_Privatekey);
            fillImport(dialog, "Imp1", key, certificate);
            // With every field valid, the message changes to the click-OK prompt.
            assertEquals(Messages.CertImportDialog_ClickOK, dialog.getMessage());
            assertTrue(okButton(dialog).isEnabled());
        } finally {
            dialog.close();
        }
    }

    @Test
    void importFromManagerStoresTheFiles() throws Throwable {
        Object manager = openManager();
        try {
            // whenOpen is set first because the Import button opens a modal dialog. click returns
            // only after the action has pressed OK and the dialog has closed.
            whenOpen(CertImportDialog.class, dialog -> {
                fillImport(dialog, "Imp2", systemFile("privatekey").getPath(), systemFile("certificate").getPath());
                click(okButton(dialog));
            });
            click(button(((Window) manager).getShell(), Messages.CertManageDialog_btImport));
            checkDialogAction();
            // The new row shows that the manager's table was refreshed after the import.
            assertTrue(rows(manager, false).contains("Imp2"));
        } finally {
            ((Window) manager).close();
        }
        assertTrue(CertManager.getInstance().getCertificates().contains("Imp2"));
        for (String name : new String[] { "privatekey", "certificate" }) {
            // Byte-for-byte equality shows that the files were copied unchanged into the user
            // store.
            assertArrayEquals(Files.readAllBytes(systemFile(name).toPath()),
                    Files.readAllBytes(userFile("Imp2", name).toPath()));
        }
    }

    @Test
    void failedAddUnderAStoredNameKeepsThatCertificate() throws Exception {
        addUserCert("Imp3");
        // The key path does not exist, so add fails. The existing Imp3 must keep both files and
        // stay listed.
        assertFalse(CertManager.getInstance().add("Imp3", tmp.resolve("missing").toString(),
                systemFile("certificate").getPath()));
        assertTrue(userFile("Imp3", "privatekey").exists() && userFile("Imp3", "certificate").exists());
        assertTrue(CertManager.getInstance().loadCertificates().contains("Imp3"));
    }
}
