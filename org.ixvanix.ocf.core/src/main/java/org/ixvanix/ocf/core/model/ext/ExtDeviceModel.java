/*
 * Looks up the first contribution to the Eclipse extension point
 * "org.ixvanix.ocf.core.extDeviceModel" and instantiates its "class" attribute. If that object
 * implements IExtDeviceModel, its device model map is returned; every failure along the way yields
 * null instead of an exception. Nothing is cached, so each call repeats the lookup and the
 * instantiation.
 */
package org.ixvanix.ocf.core.model.ext;

import java.util.Map;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;
import org.ixvanix.ocf.core.model.json.DeviceModel;

public class ExtDeviceModel {

	private ExtDeviceModel() {
		// not used
	}

	public static Map<String, DeviceModel> getExtDeviceModel() {
		final IExtDeviceModel extDeviceModel = getActiveExtDeviceModel();
		if (extDeviceModel == null) {
			// Null means there is no usable contribution: no registry, no elements, a
			// CoreException, or a class that does not implement IExtDeviceModel.
			return null;
		} else {
			return extDeviceModel.getExtDeviceModel();
		}
	}

	private static IExtDeviceModel getActiveExtDeviceModel() {
		IExtDeviceModel extDeviceModel = null;

		final IConfigurationElement firstExtDeviceModelElement = getFirstExtDeviceModelElement();
		if (firstExtDeviceModelElement != null) {
			Object createExecutableExtension;
			try {
				createExecutableExtension = firstExtDeviceModelElement.createExecutableExtension("class");
			} catch (CoreException e) {
				return null;
			}
			if (createExecutableExtension instanceof IExtDeviceModel) {
				extDeviceModel = (IExtDeviceModel) createExecutableExtension;
			}
		}

		return extDeviceModel;
	}

	private static IConfigurationElement getFirstExtDeviceModelElement() {
		final IExtensionRegistry extensionRegistry = Platform.getExtensionRegistry();
		if (extensionRegistry != null) {
			final IConfigurationElement[] configurationElementsFor = extensionRegistry
					.getConfigurationElementsFor("org.ixvanix.ocf.core.extDeviceModel");
			// Only index 0 is used; any further contributions are ignored.
			if (configurationElementsFor.length > 0) {
				return configurationElementsFor[0];
			}
		}

		return null;
	}

}
