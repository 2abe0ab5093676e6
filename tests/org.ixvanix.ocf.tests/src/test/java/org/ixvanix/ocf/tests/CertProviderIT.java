/*
 * Integration tests for certificate hand-off: the bridge plug-in must locate a CertProvider, and
 * that provider copies the active user certificate and private key into a project's res folder.
 * The copied files take the names listed in the project's generated device model. Each test
 * creates the project named CertProviderIT, either through the code generator or by hand, and
 * deleteProject removes it afterwards so the next test can reuse the name. With no active
 * certificate, the tests count how often CertManageDialog opens and expect nothing to be copied.
 * With no generated model, the copy returns null and res stays empty.
 */
package org.ixvanix.ocf.tests;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Path;
import org.ixvanix.ocf.bridge.OcfBridgePlugin;
import org.ixvanix.ocf.bridge.cert.OcfCertProviderLoader;
import org.ixvanix.ocf.cert.core.CertManager;
import org.ixvanix.ocf.cert.core.CertProvider;
import org.ixvanix.ocf.cert.ui.CertManageDialog;
import org.ixvanix.ocf.core.codegen.CodeGeneratorManager;
import org.ixvanix.ocf.core.model.ModelManager;
import org.ixvanix.ocf.core.model.json.FilePath;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The bridge finds the provider; the provider copies the active certificate into a project. */
public class CertProviderIT extends AbstractCertIT {

    /**
     * The project the running test created, or null if it failed before creating one;
     * deleteProject reads it after every test.
     */
    private IProject project;

    @AfterEach
    void deleteProject() throws CoreException {
        if (project != null) {
            // Deletes the contents on disk as well, forced, so a project of the same name can be
            // created again.
            project.delete(true, true, null);
            project = null;
        }
    }

    @Test
    void bridgeSeesCertProvider() throws CoreException {
        // Two separate checks: that the extension is registered, and that the loader returns an
        // object of the CertProvider type.
        assertTrue(OcfBridgePlugin.isOcfCertExtensionExist());
        assertTrue(OcfCertProviderLoader.loadCertProvider() instanceof CertProvider);
    }

    @Test
    void generatorCopiesActiveCertificateUnderGeneratedModelFileNames() throws Exception {
        // A user certificate named Prov1 is added to the store and made active before generation,
        // so the generator has something to copy.
        addUserCert("Prov1");
        CertManager.getInstance().setActiveCertificate("Prov1");
        // a 4.0 project's model is its device_def.json, which names the files (a 5.0 project's
        // model is rebuilt from master and resource JSON, which name none)
        generatedProject("4.0");

        // The expected targets come from the generated model's configuration, not from fixed
        // names: only the last segment of each listed path is kept, placed under res.
        FilePath names = ModelManager.loadGeneratedDeviceModel(project).getConfiguration().getFilePath();
        IFile crt = project.getFile("res/" + new File(names.getCertificate()).getName());
        IFile key = project.getFile("res/" + new File(names.getPrivateKey()).getName());
        // Byte-for-byte comparison against the certificate and private key files in the user
        // store.
        assertArrayEquals(Files.readAllBytes(userFile("Prov1", "certificate").toPath()),
                Files.readAllBytes(crt.getLocation().toFile().toPath()));
        assertArrayEquals(Files.readAllBytes(userFile("Prov1", "privatekey").toPath()),
                Files.readAllBytes(key.getLocation().toFile().toPath()));
        IFile[] files = OcfCertProviderLoader.loadCertProvider().copyCertificateFromStore(project, new Path("res"));
        // A set comparison, so the order of the returned array does not matter, but both files
        // must be there and nothing else.
        assertEquals(Set.of(crt, key), Stream.of(files).collect(Collectors.toSet()));
    }

    @Test
    void withoutActiveCertificateManagerOpensAndNothingIsCopied() throws Throwable {
        // An empty name leaves no certificate active.
        CertManager.getInstance().setActiveCertificate("");
        // A one-element array so the lambda passed to whenOpen can increment the count.
        int[] shown = new int[1];
        whenOpen(CertManageDialog.class, dialog -> shown[0]++);
        generatedProject("4.0");
        checkDialogAction();
        assertEquals(1, shown[0]);
        // Only the three generated JSON files are in res: no certificate or key was written.
        assertEquals(Set.of("device_def.json", "master.json", "resource.json"),
                Set.of(project.getFolder("res").getLocation().toFile().list()));

        whenOpen(CertManageDialog.class, dialog -> shown[0]++);
        // Asking the provider directly returns null instead of files and opens the manager a
        // second time, so the count goes from 1 to 2.
        assertNull(OcfCertProviderLoader.loadCertProvider().copyCertificateFromStore(project, new Path("res")));
        checkDialogAction();
        assertEquals(2, shown[0]);
    }

    @Test
    void withoutGeneratedModelNothingIsCopied() throws Exception {
        addUserCert("Prov2");
        CertManager.getInstance().setActiveCertificate("Prov2");
        // Made without the code generator, so the project has no generated device model, only an
        // empty res folder.
        project = ResourcesPlugin.getWorkspace().getRoot().getProject("CertProviderIT");
        project.create(null);
        project.open(null);
        project.getFolder("res").create(true, true, null);

        assertNull(OcfCertProviderLoader.loadCertProvider().copyCertificateFromStore(project, new Path("res")));
        File res = project.getFolder("res").getLocation().toFile();
        // Even with Prov2 active, res is still an empty directory after the call.
        assertTrue(res.isDirectory() && res.list().length == 0);
    }

    /** A project of the given api-version whose device model the host's code generator writes. */
    private void generatedProject(String apiVersion) throws Exception {
        project = ResourcesPlugin.getWorkspace().getRoot().getProject("CertProviderIT");
        project.create(null);
        project.open(null);
        // The manifest must exist before generation; its api-version decides which model form the
        // generator writes.
        project.getFile("tizen-manifest.xml").create(new ByteArrayInputStream(
                ("<manifest api-version=\"" + apiVersion + "\"/>\n").getBytes(StandardCharsets.UTF_8)), true, null);
        // Generating the default model named CertDevice also places the active certificate in res,
        // as the first test asserts before it calls the provider itself.
        CodeGeneratorManager.generateCode(project, ModelManager.createDefaultDeviceModel("CertDevice"), null);
    }
}
