/*
 * Prepares, once per JVM, the SDK layout the plugins read at startup. It writes sdk.info beside
 * the Eclipse install folder, naming stubs/sdk under ocf.root and a new temp data folder, and then
 * InstallPathConfig.init rereads it. sdk() must run before any code that resolves SDK paths, and
 * systemCertificateActive before code generation.
 */
package org.ixvanix.ocf.tests;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.eclipse.core.runtime.Platform;
import org.ixvanix.ocf.cert.core.CertManager;
import org.ixvanix.ocf.core.util.InstallPathConfig;

/**
 * The SDK stand-in for the test runtime: an sdk.info above its install folder pointing at
 * stubs/sdk and a new data folder, read as at startup.
 */
public final class TestEnv {

    /**
     * The ocf.root system property must be set when this class loads.
     */
    public static final File ROOT = new File(System.getProperty("ocf.root"));
    private static File dataPath;

    private TestEnv() {
    }

    /**
     * The null check is synchronized, so only one data folder is created and only one sdk.info
     * written. Later calls return the same folder.
     */
    public static synchronized File sdk() throws IOException {
        if (dataPath == null) {
            dataPath = Files.createTempDirectory("ocf-data").toFile();
            File above = new File(Platform.getInstallLocation().getURL().getPath()).getParentFile();
            Files.writeString(new File(above, "sdk.info").toPath(),
                    "TIZEN_SDK_INSTALLED_PATH=" + new File(ROOT, "stubs/sdk") + "\nTIZEN_SDK_DATA_PATH=" + dataPath + "\n");
            InstallPathConfig.init();
            // the JVM resolves names from this file only (see the pom); the cert tests add the broker
            Path hosts = Path.of(System.getProperty("jdk.net.hosts.file"));
            // An existing hosts file is left as it is, so entries the certificate tests add are
            // kept.
            if (!Files.exists(hosts)) {
                Files.writeString(hosts, "127.0.0.1 localhost\n");
            }
        }
        return dataPath;
    }

    /**
     * The host's code generator copies the active certificate after generating; with none, the
     * Certificate Manager would open and wait for the user.
     */
    public static void systemCertificateActive() {
        // Certificates are loaded first so that the one named SystemTest can be found and made
        // active.
        CertManager.getInstance().loadCertificates();
        CertManager.getInstance().setActiveCertificate("SystemTest");
    }
}
