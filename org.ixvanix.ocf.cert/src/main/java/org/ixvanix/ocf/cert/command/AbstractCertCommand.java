/*
 * Runs an external openssl process for an argument list supplied by a subclass and reports success
 * by its exit code. A subclass builds the arguments in getCommand. command() starts the process
 * with OPENSSL_CONF pointing at tools/openssl/openssl.cnf under the SDK install path. It then
 * collects standard output into a log and waits for the process to exit. The log is replaced on
 * each call to command(), so getLog reflects only the latest run and returns an empty string
 * before any run.
 */
package org.ixvanix.ocf.cert.command;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.ixvanix.ocf.core.util.InstallPathConfig;

abstract public class AbstractCertCommand {
	
	private static Logger logger = LoggerFactory.getLogger(AbstractCertCommand.class);
	private static final String TOOLS  = "tools";
	private static final String OPENSSL = "openssl";
	private static final String OPENSSLCONF = "openssl.cnf";
	private static final String ENV_VAR = "OPENSSL_CONF";
	
	private StringBuilder log = null;
	
	/**
	 * Subclasses return the full argument vector with the program path first; command() treats a
	 * null or empty list as an error and starts nothing.
	 */
	abstract protected List<String> getCommand();
	public String getLog(){
		if (log == null) return "";
		
		return log.toString();
	}
	
	/**
	 * Joins the arguments with single spaces for display or logging; no quoting is added.
	 */
	public String getCommandString() {
		StringBuilder sb = new StringBuilder();
		for (String s : getCommand()) {
			sb.append(s);
			sb.append(" ");
		}
				
		return sb.toString().trim();
	}
	
	public boolean command() {
		try {
			List<String> cmd = getCommand();
			
			if (cmd == null || cmd.isEmpty()) {
				logger.error("wrong command");
				return false;
			} 
			
			String opensslConfFile = new StringBuilder(String.valueOf(InstallPathConfig.getSDKInstallPath())).append(File.separator)
				.append(TOOLS).append(File.separator)
				.append(OPENSSL).append(File.separator)
				.append(OPENSSLCONF).toString();
			
			final ProcessBuilder pb = new ProcessBuilder(cmd.toArray(new String[0]));
			final Map<String, String> env = pb.environment();
			// Only the child process's environment is changed, so the bundled config applies to
			// this run without touching the JVM's own environment.
			env.put(ENV_VAR, opensslConfFile);
			
			final Process proc = pb.start();
			BufferedReader stdout = new BufferedReader(new InputStreamReader(proc.getInputStream()));
			log = new StringBuilder();
			String line = "";
			// Standard output is drained completely before waitFor, so the child cannot stall on a
			// full output pipe while this thread waits.
			while((line = stdout.readLine()) != null) {
				log.append(new StringBuilder(line).append(System.getProperty("line.separator")).toString());
			}
			
			int exitValue = proc.waitFor();
			// A nonzero exit returns false, but the captured output stays available through
			// getLog.
			if (exitValue != 0) {
				logger.debug(new StringBuilder("failed to command: exit value is ").append(exitValue).toString());
				return false;
			}
			return true;
		
		} catch (IOException e) {
			logger.error(e.getLocalizedMessage(), e);
			return false;
		} catch (InterruptedException e) {
			logger.error(e.getLocalizedMessage(), e);
			return false;
		}
	}
}
