/*
 * Looks up the first contribution to the wizard-page extension point and creates its class
 * attribute as an AbstractDeviceWizardPage. Unlike the certificate loader, nothing is cached, so
 * each call to loadDeviceWizardPage asks the registry for a new object. OcfBridgePlugin calls
 * getFirstOcfWizarPageElement to set its enabled flag.
 */
package org.ixvanix.ocf.bridge.ui;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;

public class OcfWizardPageLoader {

	public static final String EXTENSION_POINT_ID_OCF_WIZARD_PAGE = "org.ixvanix.ocf.ui.wizardpage";
	public static final String EXTENSION_POINT_PROPERTY_NAME_CLASS = "class";

	private OcfWizardPageLoader() {
	}

	public static AbstractDeviceWizardPage loadDeviceWizardPage() throws CoreException {
		AbstractDeviceWizardPage wizardPage = null;

		IConfigurationElement element = OcfWizardPageLoader.getFirstOcfWizarPageElement();
		if (element != null) {
			Object obj = element.createExecutableExtension(EXTENSION_POINT_PROPERTY_NAME_CLASS);
			// A contributed class that does not extend AbstractDeviceWizardPage yields null rather
			// than an exception.
			if (obj instanceof AbstractDeviceWizardPage) {
				wizardPage = (AbstractDeviceWizardPage) obj;
			}
		}
		return wizardPage;
	}

	public static IConfigurationElement getFirstOcfWizarPageElement() {
		IExtensionRegistry registry = Platform.getExtensionRegistry();
		if (registry != null) {
			IConfigurationElement[] elements = registry
					.getConfigurationElementsFor(EXTENSION_POINT_ID_OCF_WIZARD_PAGE);
			// Only the first element counts; null is returned when there is no registry or no
			// contribution.
			if (elements.length > 0) {
				return elements[0];
			}
		}
		return null;
	}
}
