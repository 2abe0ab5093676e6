/*
 * Integration tests that run ModelDownloadManager's update against a JDK HttpServer on a loopback
 * port. The server's address goes into the core plug-in's preference store under the remote
 * repository key. One test opens the host's wizard with several pages, so the page starts the
 * update itself, and spins the event loop until the served Bulb model is listed. The other calls
 * updateAllModel directly and checks that a 404, a 500 and a refused connection each map to their
 * own error type. restore stops the server, rebuilds the folder from the backup, reloads the RAMLs
 * and resets the address preference.
 */
package org.ixvanix.ocf.tests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.eclipse.core.resources.IProject;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.ixvanix.ocf.core.Messages;
import org.ixvanix.ocf.core.OcfCorePlugin;
import org.ixvanix.ocf.core.exception.RemoteModelErrorType;
import org.ixvanix.ocf.core.exception.RemoteModelException;
import org.ixvanix.ocf.core.model.ModelManager;
import org.ixvanix.ocf.core.model.remote.ModelDownloadManager;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpServer;

/**
 * The model server update against an HTTP server of the test, as the page runs it and directly. The update writes into the core
 * bundle's resources/ (the source tree), so that folder is copied first and put back after each test.
 */
class ModelDownloadIT {

    private static final String KEY_REMOTE_REPO_ADDRESS = "KEY_REMOTE_REPO_ADDRESS";
    /**
     * The core plug-in's resources folder, found once for the class; the update writes into it.
     */
    private static Path resources;
    /**
     * A fresh temporary copy made before each test.
     */
    private Path backup;
    private HttpServer server;

    @BeforeAll
    static void sdk() throws Exception {
        TestEnv.sdk();
        resources = ModelManager.getResourcesRoot().toPath();
    }

    @BeforeEach
    void backUp() throws IOException {
        backup = Files.createTempDirectory("ocf-resources");
        copy(resources, backup);
    }

    @AfterEach
    void restore() throws IOException {
        if (server != null) {
            // Null when a test has already stopped the server itself.
            server.stop(0);
        }
        try (Stream<Path> files = Files.walk(resources)) {
            // Reverse order puts children before their parents, so each directory is already empty
            // when it is deleted. The root itself is kept.
            files.sorted(Comparator.reverseOrder()).filter(p -> !p.equals(resources)).forEach(p -> p.toFile().delete());
        }
        copy(backup, resources);
        // The RAMLs are reloaded from the restored files, so later tests do not see the served
        // set.
        ModelManager.updateResourceRamls();
        store().setToDefault(KEY_REMOTE_REPO_ADDRESS);
    }

    @Test
    void firstFlipOfTheHostsWizardUpdatesTheListedModels() throws Exception {
        serveBulb();
        long before = System.currentTimeMillis();
        List<IProject> projects = new ArrayList<>();
        // If the update reports an error, its dialog is closed so the wizard is not left blocked.
        DeviceWizardPageIT.whenShell(Messages.RemoteView_UpdateErrorTitle, Shell::close);
        WizardDialog dialog = DeviceWizardPageIT.openPage(DeviceWizardPageIT.project("modelUpdate", "5.0", projects), true);
        try {
            Table devices = DeviceWizardPageIT.deviceTable(dialog.getShell());
            Display display = dialog.getShell().getDisplay();
            // Events are dispatched for up to 20 seconds until the Bulb row appears, sleeping 10
            // ms whenever no event is waiting.
            for (long end = System.currentTimeMillis() + 20000; !DeviceWizardPageIT.rows(devices)
                    .contains("Bulb/Standard") && System.currentTimeMillis() < end;) {
                if (!display.readAndDispatch()) {
                    Thread.sleep(10);
                }
            }
            List<String> rows = DeviceWizardPageIT.rows(devices);
            // The downloaded models replace the standard ones instead of being added to them:
            // Light is gone.
            assertTrue(rows.contains("Bulb/Standard") && !rows.contains("Light/Standard"), rows.toString());
            assertEquals(Set.of("Bulb.json"), ModelManager.loadDeviceModels().keySet());
            assertEquals(Set.of("oic.r.switch.binary", "oic.r.light.brightness"),
                    ModelManager.getAvailableResourceRamls().keySet());
            // Both downloaded zips are gone once the update finishes.
            assertFalse(resources.resolve("device.zip").toFile().exists() || resources.resolve("resource.zip")
                    .toFile().exists());
            assertTrue(ModelDownloadManager.getInstance().getLastUpdatedTimestamp() >= before);
        } finally {
            dialog.close();
            projects.get(0).delete(true, true, null);
        }
    }

    @Test
    void failuresAreReportedByTypeAndLeaveTheModels() throws Exception {
        long updated = ModelDownloadManager.getInstance().getLastUpdatedTimestamp();
        serve(404, Map.of());
        // A 404 for the files maps to SAMPLE_META_FILE_NOT_FOUND, and a 500 to
        // SAMPLE_SERVER_HTTP_STATUS_FAIL.
        assertEquals(RemoteModelErrorType.SAMPLE_META_FILE_NOT_FOUND, failure());
        server.stop(0);
        serve(500, Map.of());
        assertEquals(RemoteModelErrorType.SAMPLE_SERVER_HTTP_STATUS_FAIL, failure());
        server.stop(0);
        // Cleared so restore does not try to stop the server again.
        server = null;
        // A port is bound and released at once, so nothing listens on it and the connection is
        // refused.
        try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            store().setValue(KEY_REMOTE_REPO_ADDRESS, "http://127.0.0.1:" + closed.getLocalPort() + "/models");
        }
        assertEquals(RemoteModelErrorType.SAMPLE_SERVER_CONNECTION_FAIL, failure());

        assertTrue(ModelManager.loadDeviceModels().keySet().containsAll(Set.of("Light.json", "Switch.json")));
        // The failed attempts leave the standard models in place and do not move the last-updated
        // time.
        assertEquals(updated, ModelDownloadManager.getInstance().getLastUpdatedTimestamp());
    }

    private void serveBulb() throws IOException {
        Path ramls = resources.resolve("ref/resource");
        // Bulb comes from the stub model server folder; its two RAMLs are taken from the current
        // resources.
        serve(200, Map.of("/models/device.zip", zip(TestEnv.ROOT.toPath().resolve("stubs/modelserver/device/Bulb.json")),
                "/models/resource.zip", zip(ramls.resolve("oic.r.switch.binary.raml"),
                        ramls.resolve("oic.r.light.brightness.raml"))));
    }

    private static RemoteModelErrorType failure() {
        return assertThrows(RemoteModelException.class, () -> ModelDownloadManager.getInstance().updateAllModel(true))
                .getErrorType();
    }

    private void serve(int status, Map<String, byte[]> files) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = files.get(exchange.getRequestURI().getPath());
            if (status != 200 || body == null) {
                // With status 200, an unknown path gets 404; any other status is sent for every
                // path, with no body.
                exchange.sendResponseHeaders(status == 200 ? 404 : status, -1);
            } else {
                // Sending the exact length before the body lets the client read to the end.
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
            }
            exchange.close();
        });
        server.start();
        store().setValue(KEY_REMOTE_REPO_ADDRESS, "http://127.0.0.1:" + server.getAddress().getPort() + "/models");
    }

    private static IPreferenceStore store() {
        return OcfCorePlugin.getDefault().getPreferenceStore();
    }

    private static byte[] zip(Path... files) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (Path file : files) {
                // Entries are flat, named by file name only, so the archive has no folders.
                zip.putNextEntry(new ZipEntry(file.getFileName().toString()));
                zip.write(Files.readAllBytes(file));
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    private static void copy(Path from, Path to) throws IOException {
        try (Stream<Path> files = Files.walk(from)) {
            // Files.walk visits a directory before its contents, so each target folder exists
            // before files are copied into it; existing files are overwritten.
            for (Path file : (Iterable<Path>) files::iterator) {
                Path target = to.resolve(from.relativize(file));
                if (Files.isDirectory(file)) {
                    Files.createDirectories(target);
                } else {
                    Files.copy(file, target, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }
}
