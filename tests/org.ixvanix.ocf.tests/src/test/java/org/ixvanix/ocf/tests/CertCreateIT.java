/*
 * Tests certificate creation: CSRGenDialog's field checks, the openssl commands that make the key
 * and CSR, and CertificateGenerator's exchange with a local HTTPS broker server. broker() takes
 * the host name from CertificateGenerator's private url and maps it to a loopback address in the
 * JDK hosts file. It then builds a CA with make-ca.sh, starts Server.java on port 443, and
 * installs a default SSL socket factory that trusts that CA. stopBroker undoes the process and the
 * factory. Failure tests read the error dialog's title through errorDialogTitle, because generate
 * then returns null. csrChain and signIn supply the real CSR and token that a successful signing
 * needs.
 */
package org.ixvanix.ocf.tests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Authenticator;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import org.eclipse.core.net.proxy.IProxyData;
import org.eclipse.core.net.proxy.IProxyService;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Text;
import org.ixvanix.ocf.cert.command.CSRGenerateCommand;
import org.ixvanix.ocf.cert.command.PrivateKeyGenerateCommand;
import org.ixvanix.ocf.cert.command.PrivateKeyReformatCommand;
import org.ixvanix.ocf.cert.command.PrivateKeyValidatorCommand;
import org.ixvanix.ocf.cert.core.CertificateGenerator;
import org.ixvanix.ocf.cert.model.AccessInfo;
import org.ixvanix.ocf.cert.model.DeviceCSRBrokerRequest;
import org.ixvanix.ocf.cert.ui.CSRGenDialog;
import org.ixvanix.ocf.cert.ui.Messages;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Constants;
import org.osgi.framework.FrameworkUtil;
import org.osgi.framework.ServiceRegistration;

/**
 * New certificate: the CSR dialog's rules, its openssl chain, and the sign-in and CSR broker
 * stand-in (port 443, CA of make-ca.sh) under the host name CertificateGenerator posts to.
 */
public class CertCreateIT extends AbstractCertIT {

    /**
     * Used both as input and as the expected subject value, so it must pass the dialog's email
     * check.
     */
    private static final String EMAIL = "dev@example.com";
    private static String host;
    private static Process server;
    /**
     * The CA certificate from the truststore. brokerSignsTheCsrForAnIssuedToken verifies issued
     * certificates against its public key.
     */
    private static X509Certificate ca;
    /**
     * The factory the JVM had before broker() replaced it. stopBroker restores it, and
     * brokerNotReached reuses it as a factory that does not trust the CA.
     */
    private static SSLSocketFactory defaultFactory;

    @TempDir
    Path tmp;

    @BeforeAll
    static void broker() throws Exception {
        // A generator is built with null arguments only to read its private url, so the server
        // answers at whatever host the code posts to.
        host = new URL((String) field(CertificateGenerator.class, new CertificateGenerator(null, null), "url")).getHost();
        // 127.0.0.1, or ::1 when port 443 is taken there (e.g. by a running IDE's stand-in)
        boolean v4 = true;
        try (ServerSocket s = new ServerSocket(443, 1, InetAddress.getByAddress(new byte[] { 127, 0, 0, 1 }))) {
        } catch (IOException e) {
            v4 = false;
        }
        // The JDK resolves names from the file named by jdk.net.hosts.file, so that property must
        // already be set when the JVM starts. The file maps localhost and the broker host to the
        // chosen loopback address.
        Files.writeString(Path.of(System.getProperty("jdk.net.hosts.file")),
                "127.0.0.1 localhost\n" + (v4 ? "127.0.0.1 " : "::1 ") + host + "\n");

        Path dir = Files.createTempDirectory("ocf-ca");
        String bin = Path.of(System.getProperty("java.home"), "bin").toString();
        ProcessBuilder makeCa = new ProcessBuilder("sh", new File(TestEnv.ROOT, "stubs/servers/make-ca.sh").getPath(),
                dir.toString(), host).inheritIO();
        // Putting this JDK's bin first on PATH makes the commands the script runs resolve to this
        // JDK's tools. The test asserts that the script exits with code 0.
        makeCa.environment().put("PATH", bin + File.pathSeparator + System.getenv("PATH"));
        assertEquals(0, makeCa.start().waitFor());

        List<String> cmd = new ArrayList<String>(List.of(bin + "/java"));
        // When the server must listen on ::1, it is started preferring IPv6 addresses.
        if (!v4) {
            cmd.add("-Djava.net.preferIPv6Addresses=true");
        }
        cmd.addAll(List.of(new File(TestEnv.ROOT, "stubs/servers/Server.java").getPath(), "443",
                dir.resolve("server.p12").toString(), "changeit", dir.resolve("ca.crt").toString(),
                dir.resolve("ca.key").toString(), host, host));
        // java runs Server.java as a single-file source program. redirectErrorStream merges its
        // error output into the stream read below.
        server = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String line;
        // Echoes the server's output until a line contains "https port". A null line means the
        // process exited before it was ready.
        while ((line = server.inputReader().readLine()) != null && !line.contains("https port")) {
            System.out.println(line);
        }
        assertNotNull(line, "the sign-in and CSR broker stand-in did not start");

        KeyStore trust = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(dir.resolve("truststore.p12"))) {
            trust.load(in, "changeit".toCharArray());
        }
        // The CA is read under the alias that make-ca.sh gives it in the truststore.
        ca = (X509Certificate) trust.getCertificate("ocf-stand-in-ca");
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(trust);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(null, tmf.getTrustManagers(), null);
        defaultFactory = HttpsURLConnection.getDefaultSSLSocketFactory();
        // HttpsURLConnections made after this point in this JVM trust the CA.
        HttpsURLConnection.setDefaultSSLSocketFactory(ssl.getSocketFactory());
    }

    @AfterAll
    static void stopBroker() {
        if (server != null) {
            // Each step checks for null, because broker() may have failed before the server
            // started or before the factory was swapped.
            server.destroy();
        }
        if (defaultFactory != null) {
            HttpsURLConnection.setDefaultSSLSocketFactory(defaultFactory);
        }
    }

    @Test
    void csrDialogFieldRules() {
        CSRGenDialog dialog = new CSRGenDialog(shell());
        dialog.setBlockOnOpen(false);
        dialog.open();
        try {
            // texts is static, hence the null target. As the messages show, index 0 is the name, 1
            // the country, 6 the common name and 7 the email.
            Text[] texts = (Text[]) field(CSRGenDialog.class, null, "texts");
            texts[0].setText("my cert");
            // After each change, the first failing check sets the message. Here the space in "my
            // cert" fails the name pattern, and SystemTest fails as a duplicate.
            assertRejected(dialog, Messages.CSRGenDialog_errorCertNameRegex);
            texts[0].setText(SYSTEM);
            assertRejected(dialog, Messages.CSRGenDialog_errorCertNameDupl);
            texts[0].setText("Dev1");
            texts[1].setText("USA");
            assertRejected(dialog, Messages.CSRGenDialog_errorCountryForm);
            texts[1].setText("U1");
            assertRejected(dialog, Messages.CSRGenDialog_errorCountryRegex);
            texts[1].setText("US");
            // With only the name and country filled, OK is enabled, so the other fields may be
            // left empty.
            assertTrue(okButton(dialog).isEnabled());
            texts[6].setText("c".repeat(65));
            assertRejected(dialog, Messages.CSRGenDialog_errorCommonNameLen);
            // 64 characters is the longest common name accepted: 65 is rejected, while 64 passes
            // and lets the email check speak next.
            texts[6].setText("c".repeat(64));
            texts[7].setText("dev@example");
            assertRejected(dialog, Messages.CSRGenDialog_errorEmailForm);
            texts[7].setText(EMAIL);
            assertTrue(okButton(dialog).isEnabled());
        } finally {
            dialog.close();
        }
    }

    @Test
    void opensslChainMakesPemKeyDerKeyAndCsrKeepingTheEmail() throws Exception {
        Path csr = csrChain();
        assertTrue(Files.readString(tmp.resolve("pre_privatekey")).contains("BEGIN EC PRIVATE KEY"));
        PrivateKeyValidatorCommand der = new PrivateKeyValidatorCommand();
        der.setArguments(tmp.resolve("privatekey").toString());
        assertTrue(der.command());

        // Needs openssl on PATH. RFC2253 lists the subject parts in reverse, so
        // "emailAddress=...,CN=dev1" shows that the email was placed after the CN.
        Process p = new ProcessBuilder("openssl", "req", "-in", csr.toString(), "-noout", "-subject", "-nameopt", "RFC2253")
                .redirectErrorStream(true).start();
        String subject = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        // The output is passed as the message, so a failed run shows openssl's error text.
        assertEquals(0, p.waitFor(), subject);
        assertTrue(subject.contains("emailAddress=" + EMAIL + ",CN=dev1"), subject);
    }

    @Test
    void brokerSignsTheCsrForAnIssuedToken() throws Exception {
        String csr = Files.readString(csrChain());
        CertificateGenerator generator = new CertificateGenerator(
                new DeviceCSRBrokerRequest(csr, "Dev1", EMAIL, "0AB1", "test", "uuid-1"),
                new AccessInfo(signIn(), "user1", EMAIL));
        // A real CSR and a token issued by signIn should make generate return the path of the
        // written certificate.
        String path = generator.generate();
        assertNotNull(path);

        X509Certificate crt;
        try (InputStream in = Files.newInputStream(Path.of(path))) {
            crt = (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(in);
        }
        // verify throws unless the certificate was signed with the CA's key. X500Principal's
        // toString spells the email keyword as EMAILADDRESS.
        crt.verify(ca.getPublicKey());
        assertTrue(crt.getSubjectX500Principal().toString().contains("EMAILADDRESS=" + EMAIL));
        // The issued file is deleted so the run leaves nothing behind.
        Files.delete(Path.of(path));
    }

    @Test
    void brokerRefusalGivesNoCertificateAndAnErrorDialog() throws Throwable {
        CertificateGenerator generator = new CertificateGenerator(
                new DeviceCSRBrokerRequest("csr", "Dev1", EMAIL, "0AB1", "test", "uuid-1"),
                new AccessInfo("not-issued", "user1", EMAIL));
        assertNull(generator.generate());

        // errorDialogTitle starts watching only after generate has returned. That works only
        // because the dialog opens later, from the event loop that spin runs.
        assertEquals(Messages.CertificateGenerator_generationFaieldError, errorDialogTitle());
    }

    @Test
    void brokerNotReachedGivesNoCertificateAndAnErrorDialog() throws Throwable {
        CertificateGenerator generator = new CertificateGenerator(
                new DeviceCSRBrokerRequest(Files.readString(csrChain()), "Dev1", EMAIL, "0AB1", "test", "uuid-1"),
                new AccessInfo(signIn(), "user1", EMAIL));
        // Keeps the trusting factory and swaps in the JVM's original one, so the TLS handshake
        // fails. finally puts the trusting factory back for the later tests.
        SSLSocketFactory trusting = HttpsURLConnection.getDefaultSSLSocketFactory();
        // a broker this JVM does not trust fails the connection like one that cannot be reached
        HttpsURLConnection.setDefaultSSLSocketFactory(defaultFactory);
        try {
            assertNull(generator.generate());
        } finally {
            HttpsURLConnection.setDefaultSSLSocketFactory(trusting);
        }
        assertEquals(Messages.CertificateGenerator_generationFaieldError, errorDialogTitle());
    }

    @Test
    void proxyCredentialsAnswerTheProxyAlone() throws Throwable {
        int port;
        // Binding port 0 and then closing gives a port with no listener, so a connection to that
        // proxy is refused and generate reports a network error.
        try (ServerSocket closed = new ServerSocket(0)) {
            port = closed.getLocalPort();
        }
        // the proxy service as the IDE's proxy settings give it: a proxy that asks for credentials
        IProxyData proxy = (IProxyData) answering(IProxyData.class, Map.of("getHost", "127.0.0.1", "getPort", port,
                "isRequiresAuthentication", true, "getUserId", "proxyuser", "getPassword", "proxypass"));
        IProxyService proxies = (IProxyService) answering(IProxyService.class, Map.of("select", new IProxyData[] { proxy }));
        BundleContext context = FrameworkUtil.getBundle(CertCreateIT.class).getBundleContext();
        // The highest service ranking makes this proxy service the one found, ahead of any other
        // registration.
        ServiceRegistration<?> registration = context.registerService(IProxyService.class.getName(), proxies,
                new Hashtable<String, Object>(Map.of(Constants.SERVICE_RANKING, Integer.MAX_VALUE)));
        // The checks below query the default Authenticator left after generate: it must offer no
        // credentials to the broker server and the proxy user to the proxy. Both the registration
        // and the Authenticator are restored in finally.
        Authenticator before = Authenticator.getDefault();
        try {
            assertNull(new CertificateGenerator(new DeviceCSRBrokerRequest("csr", "Dev1", EMAIL, "0AB1", "test", "uuid-1"),
                    new AccessInfo("token", "user1", EMAIL)).generate());
            assertEquals(Messages.CertificateGenerator_networkErrorStr, errorDialogTitle(), "the proxy was asked");

            URL url = new URL("https://" + host + "/");
            assertNull(Authenticator.requestPasswordAuthentication(host, null, 443, "https", "broker", "basic", url,
                    Authenticator.RequestorType.SERVER));
            assertEquals("proxyuser", Authenticator.requestPasswordAuthentication("127.0.0.1", null, port, "https",
                    "proxy", "basic", url, Authenticator.RequestorType.PROXY).getUserName());
        } finally {
            registration.unregister();
            Authenticator.setDefault(before);
        }
    }

    /** The title of the error dialog that CertificateGenerator.generate posted, once it is open. */
    private static String errorDialogTitle() throws Throwable {
        // A one-element array lets the lambda set the title. If no dialog appears within 30 s, the
        // result is null.
        String[] title = new String[1];
        whenOpen(MessageDialog.class, dialog -> title[0] = dialog.getShell().getText());
        spin(() -> title[0] != null);
        checkDialogAction();
        return title[0];
    }

    /** An instance of the interface whose methods return the given values, null for the others. */
    private static Object answering(Class<?> type, Map<String, Object> values) {
        // Every call, including toString, equals and hashCode, looks up the method name. A null
        // returned for a primitive return type throws NullPointerException, so every primitive
        // method that gets called must be in the map, as getPort and isRequiresAuthentication are.
        return java.lang.reflect.Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type },
                (self, method, args) -> values.get(method.getName()));
    }

    /** The steps of CSRGenDialog.okPressed: EC key (PEM), its DER copy, the CSR. */
    private Path csrChain() {
        String pem = tmp.resolve("pre_privatekey").toString();
        Path csr = tmp.resolve("csr");
        // The order is required: the DER conversion and the CSR both read the PEM key, so the key
        // is generated first. Each command's log becomes the failure message.
        PrivateKeyGenerateCommand key = new PrivateKeyGenerateCommand();
        key.setArguments(pem);
        assertTrue(key.command(), key.getLog());
        PrivateKeyReformatCommand der = new PrivateKeyReformatCommand();
        der.setArguments(PrivateKeyReformatCommand.Format.PEM, PrivateKeyReformatCommand.Format.DER, pem,
                tmp.resolve("privatekey").toString());
        assertTrue(der.command(), der.getLog());
        CSRGenerateCommand request = new CSRGenerateCommand();
        // Empty strings leave those subject fields out. "dev1" and EMAIL become the CN and
        // emailAddress that opensslChain checks.
        request.setArguments(pem, csr.toString(), "US", "", "", "Example", "", "dev1", EMAIL);
        assertTrue(request.command(), request.getLog());
        return csr;
    }

    /** Signs in at the stand-in's form; the token is in the redirect to signInSuccessOAuth2.do. */
    private static String signIn() throws IOException {
        HttpsURLConnection con = (HttpsURLConnection) new URL("https://" + host + "/signInGate").openConnection();
        // Redirects are not followed, so the 302 and its Location header can be read.
        con.setInstanceFollowRedirects(false);
        con.setRequestMethod("POST");
        con.setDoOutput(true);
        try (OutputStream out = con.getOutputStream()) {
            out.write(("email=" + URLEncoder.encode(EMAIL, StandardCharsets.UTF_8) + "&password=secret")
                    .getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(302, con.getResponseCode());
        // The token is the run of word characters between "access_token=" and the next "&". For
        // example, "signInSuccessOAuth2.do?access_token=ab12&x=1" gives "ab12". A token at the
        // very end of the URL would not match.
        Matcher m = Pattern.compile("signInSuccessOAuth2\\.do\\?access_token=(\\w+)&").matcher(con.getHeaderField("Location"));
        assertTrue(m.find(), con.getHeaderField("Location"));
        return m.group(1);
    }
}
