/*
 * Builds an openssl ec command that reads a private key in one format and writes it to a second
 * path in another, with DER or PEM chosen for each side. setArguments must supply both formats and
 * both paths before command() runs.
 */
package org.ixvanix.ocf.cert.command;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.ixvanix.ocf.core.util.InstallPathConfig;

public class PrivateKeyReformatCommand extends AbstractCertCommand {
	public static enum Format {DER, PEM};
	
	private String privatekeyPath = "";
	private String derPrivatekeyPath = "";
	private Format inform = null;
	private Format outform = null;

	private static String TOOLS  = "tools";
	private static String OPENSSL = "openssl";
	
	public void setArguments(Format inform, Format outform,
			String privatekeyPath,
			String derPrivatekeyPath
			) {
		this.privatekeyPath = privatekeyPath;
		this.derPrivatekeyPath = derPrivatekeyPath;
		this.inform = inform;
		this.outform = outform;
	}
	
	@Override
	protected List<String> getCommand() {
		List<String> cmd = new ArrayList<String>();
		String opensslPath = new StringBuilder(String.valueOf(InstallPathConfig.getSDKInstallPath())).append(File.separator)
				.append(TOOLS).append(File.separator)
				.append(OPENSSL).append(File.separator)
				.toString();
					
		cmd.add(new StringBuilder(opensslPath).append(OPENSSL).toString());
		cmd.add("ec");
		cmd.add("-in");
		cmd.add(privatekeyPath);
		cmd.add("-out");
		cmd.add(derPrivatekeyPath);
		cmd.add("-inform");
		// The enum constant name becomes the option value, so DER gives "-inform DER" and PEM
		// gives "-inform PEM"; any new constant must match a format name openssl accepts.
		cmd.add(inform.name());
		cmd.add("-outform");
		cmd.add(outform.name());
		
		return cmd;
	}
}
