/*
 * Builds an openssl ecparam -genkey command that writes a new elliptic-curve private key to the
 * path given in setArguments, which must be called before command().
 */
package org.ixvanix.ocf.cert.command;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.ixvanix.ocf.core.util.InstallPathConfig;

public class PrivateKeyGenerateCommand extends AbstractCertCommand {
	private String privatekeyPath = "";
	
	private static String TOOLS  = "tools";
	private static String OPENSSL = "openssl";
	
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
		
	/*	
		Example:
		
		$openssl ecparam -genkey -name prime256v1 -out myprivatekey.key
	*/	
		cmd.add(new StringBuilder(opensslPath).append(OPENSSL).toString());
		cmd.add("ecparam");
		cmd.add("-genkey");
		cmd.add("-name");
		// The curve is fixed here; prime256v1 is OpenSSL's name for NIST P-256, and callers cannot
		// choose another.
		cmd.add("prime256v1");
		cmd.add("-out");
		cmd.add(privatekeyPath);
		
		return cmd;
	}
}
