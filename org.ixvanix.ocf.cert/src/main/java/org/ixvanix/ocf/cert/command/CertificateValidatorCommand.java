/*
 * Builds an openssl x509 -in command for one certificate file. Because command() succeeds only on
 * a zero exit code, it acts as a check that the file parses as a certificate. Call setArguments
 * first, or the path stays empty.
 */
package org.ixvanix.ocf.cert.command;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.ixvanix.ocf.core.util.InstallPathConfig;

public class CertificateValidatorCommand extends AbstractCertCommand {	
	private static String TOOLS  = "tools";
	private static String OPENSSL = "openssl";
	private static String COMMAND_OPT1 = "x509";
	private static String COMMAND_OPT2 = "-in";
	
	private String certificatePath = "";
	
	public void setArguments(String certificatePath) {
		this.certificatePath = certificatePath;
	}
	
	@Override
	protected List<String> getCommand() {
		List<String> cmd = new ArrayList<String>();
		String opensslPath = new StringBuilder(String.valueOf(InstallPathConfig.getSDKInstallPath())).append(File.separator)
				.append(TOOLS).append(File.separator)
				.append(OPENSSL).append(File.separator)
				.toString();
		// Resolves to <SDK install path>/tools/openssl/openssl.
		cmd.add(new StringBuilder(opensslPath).append(OPENSSL).toString());
		cmd.add(COMMAND_OPT1);
		cmd.add(COMMAND_OPT2);
		cmd.add(certificatePath);
		
		return cmd;
	}
}
