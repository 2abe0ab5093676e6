/*
 * Builds an openssl asn1parse command over a private key file, so command() succeeds only if the
 * file parses as DER-encoded ASN.1. The path comes from setArguments, which must be called first.
 */
package org.ixvanix.ocf.cert.command;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.ixvanix.ocf.core.util.InstallPathConfig;

public class PrivateKeyValidatorCommand extends AbstractCertCommand {	
	private static String TOOLS  = "tools";
	private static String OPENSSL = "openssl";
	private static String COMMAND_OPT1 = "asn1parse";
	private static String COMMAND_OPT2 = "-in";
	private static String COMMAND_OPT3 = "-inform";
	/**
	 * Input is always read as DER, so a PEM key must be converted first, for example with the
	 * reformat command using outform DER.
	 */
	private static String COMMAND_OPT4 = "DER";
	
	private String privatekeyPath = "";
	
	public void setArguments(String privatekeyPath) {
		this.privatekeyPath = privatekeyPath;
	}
	
	@Override
	protected List<String> getCommand() {
		List<String> cmd = new ArrayList<String>();
		String opensslPath = new StringBuilder(String.valueOf(InstallPathConfig.getSDKInstallPath())).append(File.separator)
				.append(TOOLS).append(File.separator)
				.append(OPENSSL).append(File.separator)
				.toString();
		cmd.add(new StringBuilder(opensslPath).append(OPENSSL).toString());
		cmd.add(COMMAND_OPT1);
		cmd.add(COMMAND_OPT2);
		cmd.add(privatekeyPath);
		cmd.add(COMMAND_OPT3);
		cmd.add(COMMAND_OPT4);
		
		return cmd;
	}
}
