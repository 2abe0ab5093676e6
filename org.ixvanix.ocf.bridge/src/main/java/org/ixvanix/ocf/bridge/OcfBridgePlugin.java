/*
 * Records, once at class initialisation, whether any extension is registered for the wizard-page
 * and certificate-provider extension points, and exposes the results as static flags. It also
 * holds the bundle context between start and stop. The static block runs both checks before any
 * method can be called. Only the private check methods assign the flags, so they reflect the
 * registry as it was when the class loaded.
 */
package org.ixvanix.ocf.bridge;

import org.eclipse.core.runtime.IConfigurationElement;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.ixvanix.ocf.bridge.cert.OcfCertProviderLoader;
import org.ixvanix.ocf.bridge.ui.OcfWizardPageLoader;

public class OcfBridgePlugin implements BundleActivator {

	private static BundleContext context;
	private static boolean ocfEnabled = false;
	private static boolean ocfCertEnabled = false;

	static {
		// If the extension registry is not available yet, both loaders return null and both flags
		// stay false.
		OcfBridgePlugin.checkOcfEnabled();
		OcfBridgePlugin.checkOcfCertEnabled();
	}

	static BundleContext getContext() {
		return context;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.osgi.framework.BundleActivator#start(org.osgi.framework.BundleContext
	 * )
	 */
	public void start(BundleContext bundleContext) throws Exception {
		OcfBridgePlugin.context = bundleContext;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.osgi.framework.BundleActivator#stop(org.osgi.framework.BundleContext)
	 */
	public void stop(BundleContext bundleContext) throws Exception {
		OcfBridgePlugin.context = null;
	}

	private static void checkOcfEnabled() {
		IConfigurationElement element = OcfWizardPageLoader.getFirstOcfWizarPageElement();
		OcfBridgePlugin.ocfEnabled = element != null;
	}

	private static void checkOcfCertEnabled() {
		IConfigurationElement element = OcfCertProviderLoader.getFirstCertManagerElement();
		OcfBridgePlugin.ocfCertEnabled = element != null;
	}

	public static boolean isOcfExtensionExist() {
		return OcfBridgePlugin.ocfEnabled;
	}

	public static boolean isOcfCertExtensionExist() {
		// The certificate flag counts only when a wizard-page extension is also present, so a
		// provider contributed without a page yields false.
		return OcfBridgePlugin.ocfEnabled && OcfBridgePlugin.ocfCertEnabled;
	}

}
