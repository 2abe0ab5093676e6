package org.ixvanix.ocf.core.model.ext;

import java.util.Map;

import org.ixvanix.ocf.core.model.json.DeviceModel;

/**
 * Contract for the "class" of an org.ixvanix.ocf.core.extDeviceModel extension.
 */
public interface IExtDeviceModel {

	Map<String, DeviceModel> getExtDeviceModel();

}
