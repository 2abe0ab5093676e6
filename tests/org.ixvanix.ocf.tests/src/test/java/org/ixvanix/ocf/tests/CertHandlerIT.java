/*
 * Checks that the host's certificate extension point yields IoTCertificateHandler, and that the
 * handler's import, set active and remove calls reach CertManager and the disk.
 */
package org.ixvanix.ocf.tests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.ixvanix.ocf.cert.core.CertManager;
import org.ixvanix.ocf.cert.handlers.IoTCertificateHandler;
import org.ixvanix.ocf.cert.ui.CertImportDialog;
import org.junit.jupiter.api.Test;

/** The handler the host's certificate manager runs. */
public class CertHandlerIT extends AbstractCertIT {

    @Test
    void hostExtensionPointYieldsIoTCertificateHandler() throws Exception {
        IConfigurationElement[] elements = Platform.getExtensionRegistry()
                .getConfigurationElementsFor("org.ixvanix.common.sign.ui.certificateExtension");
        // Exactly one contribution is expected, and createExecutableExtension builds the class
        // named by its class attribute.
        assertEquals(1, elements.length);
        assertTrue(elements[0].createExecutableExtension("class") instanceof IoTCertificateHandler);
    }

    @Test
    void defaultMethodsImportSetActiveAndRemoveThroughCertManager() throws Throwable {
        IoTCertificateHandler handler = new IoTCertificateHandler();
        // Set up before importCertificate, because that call opens the import dialog modally and
        // returns only after the action has pressed OK.
        whenOpen(CertImportDialog.class, dialog -> {
            fillImport(dialog, "Iot1", systemFile("privatekey").getPath(), systemFile("certificate").getPath());
            click(okButton(dialog));
        });
        // As asserted, import returns 0 while set active and remove return 1.
        assertEquals(0, handler.importCertificate());
        checkDialogAction();
        assertTrue(userFile("Iot1", "certificate").exists());
        assertEquals(List.of(SYSTEM, "Iot1"), handler.loadCertificates());

        assertEquals(1, handler.setActiveCertificate("Iot1"));
        assertEquals("Iot1", CertManager.getInstance().getActiveCertificate());

        assertEquals(1, handler.removeCertificate("Iot1"));
        assertFalse(userFile("Iot1", "certificate").exists());
        assertEquals(List.of(SYSTEM), CertManager.getInstance().getCertificates());
        // Once the active certificate is removed, the active name falls back to SystemTest.
        assertEquals(SYSTEM, handler.getActiveCertificate());
    }
}
