package org.ixvanix.ocf.cert;

import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;
import org.ixvanix.ocf.cert.core.CertManager;
import org.ixvanix.ocf.core.util.InstallPathConfig;

/**
 * The activator class controls the plug-in life cycle
 */
public class Activator extends AbstractUIPlugin {

	// The plug-in ID
	public static final String PLUGIN_ID = "org.ixvanix.ocf.cert"; //$NON-NLS-1$

	// The shared instance
	private static Activator plugin;

	/*
	 * (non-Javadoc)
	 *
	 * @see
	 * org.eclipse.ui.plugin.AbstractUIPlugin#start(org.osgi.framework.BundleContext
	 * )
	 */
	@Override
	public void start(BundleContext context) throws Exception {
		super.start(context);
		// Published before the calls below because CertUtil.getBundleResource reads the bundle
		// through getDefault. The user certificate folder is also prepared before certificates
		// load.
		plugin = this;
		InstallPathConfig.init();
		CertEnvironment.init();
		CertManager.getInstance().loadCertificates();
	}

	/**
	 * Returns the shared instance
	 *
	 * @return the shared instance
	 */
	public static Activator getDefault() {
		return plugin;
	}
}
