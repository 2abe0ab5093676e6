/*
 * Builds an openssl req command that creates a SHA-256 certificate signing request from an
 * existing private key, with the whole subject given on the command line. setArguments must be
 * called before command(). It stores both paths as given and replaces each blank subject field
 * with a dot.
 */
package org.ixvanix.ocf.cert.command;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.ixvanix.ocf.core.util.InstallPathConfig;

public class CSRGenerateCommand extends AbstractCertCommand {
	private String privatekeyPath = "";
	private String csrPath = "";
	private String country = "";
	private String state = "";
	private String loc = "";
	private String org = "";
	private String orgUnit = "";
	private String commonName = "";
	private String emailAddr = "";
	
	private static String TOOLS  = "tools";
	private static String OPENSSL = "openssl";
	
	/**
	 * Returns "." for a blank or whitespace-only value, so no subject slot is left empty; any
	 * other value passes through untrimmed.
	 */
	public String ifEmpty(String val) {
		if (val.trim().equals("")) return ".";
		
		return val;
	}
	
	public void setArguments(String privatekeyPath,
			String csrPath,
			String country,
			String state,
			String loc,
			String org,
			String orgUnit,
			String commonName,
			String emailAddr) {
		this.privatekeyPath = privatekeyPath;
		this.csrPath = csrPath;
		this.country = ifEmpty(country);
		this.state = ifEmpty(state);
		this.loc = ifEmpty(loc);
		this.org = ifEmpty(org);
		this.orgUnit = ifEmpty(orgUnit);
		this.commonName = ifEmpty(commonName);
		this.emailAddr = ifEmpty(emailAddr);
	}
	
	@Override
	protected List<String> getCommand() {
		List<String> cmd = new ArrayList<String>();
		String opensslPath = new StringBuilder(String.valueOf(InstallPathConfig.getSDKInstallPath())).append(File.separator)
				.append(TOOLS).append(File.separator)
				.append(OPENSSL).append(File.separator)
				.toString();
		
		// The program resolves to <SDK install path>/tools/openssl/openssl, the same directory
		// whose openssl.cnf the base class sets.
		cmd.add(new StringBuilder(opensslPath).append(OPENSSL).toString());
		cmd.add("req");
		cmd.add("-new");
		cmd.add("-sha256");
		cmd.add("-key");
		cmd.add(privatekeyPath);
		cmd.add("-out");
		cmd.add(csrPath);
		// Supplying the subject with -subj lets openssl build the request without prompting for
		// the fields.
		cmd.add("-subj");
		// For example, country "KR" with all other fields blank gives
		// "/C=KR/ST=./L=./O=./OU=./CN=./emailAddress=.".
		String info = String.format("/C=%s/ST=%s/L=%s/O=%s/OU=%s/CN=%s/emailAddress=%s", country, state, loc, org, orgUnit, commonName, emailAddr);
		cmd.add(info);
		
		return cmd;
	}
}
