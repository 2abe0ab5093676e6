/*
 * Finds the first contribution to the certificate-provider extension point and creates an instance
 * from its class attribute. The instance is kept in a static field, so later calls reuse it.
 * OcfBridgePlugin calls getFirstCertManagerElement to set its enabled flag.
 */
package org.ixvanix.ocf.bridge.cert;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;

public class OcfCertProviderLoader {

	/**
	 * Stays null until a contributed object implementing IOcfCertProvider has been created; a null
	 * result is not cached, so each call looks the extension up again.
	 */
	public static IOcfCertProvider provider = null;

	public static final String EXTENSION_POINT_ID_OCF_CERT_MANAGER = "org.ixvanix.ocf.cert.provider";
	public static final String EXTENSION_POINT_PROPERTY_NAME_CLASS = "class";

	private OcfCertProviderLoader() {
	}

	public static IOcfCertProvider loadCertProvider() throws CoreException {
		if (OcfCertProviderLoader.provider != null) {
			return OcfCertProviderLoader.provider;
		}

		IConfigurationElement element = OcfCertProviderLoader.getFirstCertManagerElement();
		if (element != null) {
			// A CoreException from creating the extension passes straight to the caller, leaving
			// the cached provider unchanged.
			Object obj = element.createExecutableExtension(EXTENSION_POINT_PROPERTY_NAME_CLASS);
			if (obj instanceof IOcfCertProvider) {
				OcfCertProviderLoader.provider = (IOcfCertProvider) obj;
			}
		}
		return OcfCertProviderLoader.provider;
	}

	public static IConfigurationElement getFirstCertManagerElement() {
		IExtensionRegistry registry = Platform.getExtensionRegistry();
		if (registry != null) {
			IConfigurationElement[] elements = registry
					.getConfigurationElementsFor(EXTENSION_POINT_ID_OCF_CERT_MANAGER);
			// When several plugins contribute, only the first element the registry returns is
			// used.
			if (elements.length > 0) {
				return elements[0];
			}
		}
		return null;
	}
}
