/*
 * Maps each extmodel .json file name to its parsed device model; an unresolvable folder gives
 * null.
 */
package org.ixvanix.ocf.host;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Platform;
import org.ixvanix.ocf.core.model.ext.IExtDeviceModel;
import org.ixvanix.ocf.core.model.json.DeviceModel;
import org.ixvanix.ocf.core.util.ResourceUtil;

/**
 * Stand-in for a host plug-in that contributes device models of its own: the JSON files in this
 * bundle's extmodel folder, keyed by file name.
 */
public class StandInExtDeviceModel implements IExtDeviceModel {

    @Override
    public Map<String, DeviceModel> getExtDeviceModel() {
        Map<String, DeviceModel> models = new LinkedHashMap<String, DeviceModel>();
        try {
            File folder = new File(FileLocator.toFileURL(
                    Platform.getBundle("org.ixvanix.ocf.host").getEntry("extmodel/")).getPath());
            for (File file : folder.listFiles((dir, name) -> name.endsWith(".json"))) {
                models.put(file.getName(), ResourceUtil.deviceModelFromJson(file));
            }
        } catch (IOException e) {
            return null;
        }
        return models;
    }
}
