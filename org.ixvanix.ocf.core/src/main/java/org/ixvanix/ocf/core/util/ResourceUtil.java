package org.ixvanix.ocf.core.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Path;
import org.osgi.framework.Bundle;
import org.raml.v2.api.RamlModelBuilder;
import org.raml.v2.api.RamlModelResult;
import org.raml.v2.api.model.common.ValidationResult;
import org.raml.v2.api.model.v08.api.Api;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.ixvanix.ocf.core.OcfCorePlugin;
import org.ixvanix.ocf.core.model.deviceref.DeviceRef;
import org.ixvanix.ocf.core.model.json.Configuration;
import org.ixvanix.ocf.core.model.json.ConfigurationMaster;
import org.ixvanix.ocf.core.model.json.Connectivity;
import org.ixvanix.ocf.core.model.json.Device;
import org.ixvanix.ocf.core.model.json.DeviceMaster;
import org.ixvanix.ocf.core.model.json.DeviceModel;
import org.ixvanix.ocf.core.model.json.Device_;
import org.ixvanix.ocf.core.model.json.EasySetup;
import org.ixvanix.ocf.core.model.json.EasySetupMaster;
import org.ixvanix.ocf.core.model.json.FilePath;
import org.ixvanix.ocf.core.model.json.MasterModel;
import org.ixvanix.ocf.core.model.json.Platform;
import org.ixvanix.ocf.core.model.json.Property;
import org.ixvanix.ocf.core.model.json.PropertyResource;
import org.ixvanix.ocf.core.model.json.ResourceModel;
import org.ixvanix.ocf.core.model.json.ResourceType;
import org.ixvanix.ocf.core.model.json.ResourceTypeResource;
import org.ixvanix.ocf.core.model.json.Resources;
import org.ixvanix.ocf.core.model.json.ResourcesResource;
import org.ixvanix.ocf.core.model.json.Single;
import org.ixvanix.ocf.core.model.json.SingleResource;
import org.ixvanix.ocf.core.model.json.SoftAP;
import org.ixvanix.ocf.core.model.json.Specification;
import org.ixvanix.ocf.core.model.json.Wifi;

/**
 * @class Manages the plug-in resource
 */
public class ResourceUtil {

    private ResourceUtil() {
        // to prevent instantiation
    }

    private static final Logger logger
        = LoggerFactory.getLogger(ResourceUtil.class);

    /**
     * Returns a file object according to the plug-in resource path.
     * @param pathFromPluginRoot location from plug-in root
     * @return file File object corresponding to the resource
     */
    public static File getBundleResource(String pathFromPluginRoot) {
        File file = null;
        Bundle bundle = OcfCorePlugin.getDefault().getBundle();
        if (null != bundle) {
            URL fileUrl = bundle.getEntry(pathFromPluginRoot);
            try {
                // Resolves the bundle URL to a local file URL before converting it to a URI.
                // Conversion failures are only logged, and null is returned.
                file = new File(FileLocator.resolve(fileUrl).toURI());
            } catch (URISyntaxException e) {
                logger.error(e.getMessage());
            } catch (IOException e) {
                logger.error(e.getMessage());
            }
        }
        return file;
    }

    /**
     * Converts a json file to the device model.
     * @param jsonFile representative json file
     * @return model device model created from json file
     */
    public static DeviceModel deviceModelFromJson(File jsonFile) {
        // Returns null when the file cannot be opened.
        return modelFromJsonFile(DeviceModel.class, jsonFile);
    }

    /**
     * Converts device model object into json string
     * @param model device model
     * @return deviceJson converted json string
     */
    public static String deviceModelToJsonString(DeviceModel model) {
        // Pretty printing keeps the written JSON readable. deviceModelToJsonFile uses the same
        // settings, so both outputs match.
        Gson gson = new GsonBuilder().setPrettyPrinting().create();
        return gson.toJson(model);
    }

    /**
     * Converts a device model into json file
     * @param model device model
     * @param file target json file
     * @return true if the file was written, false otherwise
     */
    public static boolean deviceModelToJsonFile(DeviceModel model, File file) {
        if (file == null)
            return false;
        FileWriter writer = null;
        try {
            // Creates or truncates the file. Returns false only when opening, writing or flushing
            // throws an IOException; the flush is here so that a buffered write's failure counts.
            writer = new FileWriter(file);
            Gson gson = new GsonBuilder().setPrettyPrinting().create();
            gson.toJson(model, writer);
            writer.flush();
        } catch (IOException e) {
            logger.error(e.getLocalizedMessage(), e);
            return false;
        } finally {
            if (writer != null)
                try {
                    writer.close();
                } catch (IOException e) {
                }
        }
        return true;
    }

    /**
     * Creates device reference from json file.
     * @param jsonFile representative json
     * @return deviceRefmodel device reference created from json file
     */
    public static DeviceRef deviceRefFromJson(File jsonFile) {
        return modelFromJsonFile(DeviceRef.class, jsonFile);
    }

    /**
     * Creates resource model from RAML file
     * @param ramlFile RAML file
     * @return Object Api RAML API created from RAML file
     */
    public static Api resourceModelFromRaml(File ramlFile) {
        // Parses the file as a RAML 0.8 API. When the parser reports any errors, the file path and
        // every validation message are logged and null is returned, so callers must handle null.
        RamlModelBuilder builder = new RamlModelBuilder();
        RamlModelResult result = builder.buildApi(ramlFile);
        Api api = null;
        if (result.hasErrors()) {
            logger.error(ramlFile.getAbsolutePath());
            List<ValidationResult> validations = result.getValidationResults();
            for (ValidationResult validationResult : validations) {
                logger.error(validationResult.getMessage());
            }
        } else {
            api = result.getApiV08();
        }
        return api;
    }

    /**
     * Converts the IFile format file to java.io.File format file
     * @param iFile Eclipse API file format
     * @return file java.io.File object
     */
    public static File iFileToFile(IFile iFile) {
        if (iFile != null && iFile.exists()) {
            // Uses the raw location so the result is the file's actual path on disk. Returns null
            // for a null or nonexistent resource.
            return iFile.getRawLocation().makeAbsolute().toFile();
        }
        return null;
    }

    /*
     * Converts a json file to the model given an arbitrary type
     * A missing file is just logged.
     * @param clazz model class
     * @param jsonFile representative json file
     * @return model converted json file
     */
    private static <T> T modelFromJsonFile(Class<T> clazz, File jsonFile) {
        T model = null;
        FileReader reader = null;
        try {
            // A missing file is logged and leaves model null. Malformed JSON is not caught here,
            // so Gson's unchecked exceptions reach the caller. An empty file also gives null.
            reader = new FileReader(jsonFile);
            Gson gson = new Gson();
            model = gson.fromJson(reader, clazz);
        } catch (FileNotFoundException e) {
            logger.error(e.getMessage());
        } finally {
            if (reader != null) {
                try {
                    // The reader is closed on every path. An error on close does not change the
                    // returned model.
                    reader.close();
                } catch (IOException e) {
                    // ignore
                }
            }
        }
        return model;
    }

    /**
     * Returns null string as empty string.
     * @param str input string
     * @return converted string
     */
    public static String nullToEmptyString(String str) {
        // Null becomes "", and any other value, including "", is returned unchanged.
        if (str == null) {
            str = "";
        }

        return str;
    }

    /**
     * Checks if device model has a valid model structure
     * @param model device model
     * @return true if model is a valid device model else returns false
     */
    public static boolean isValidDeviceModel(DeviceModel model) {
        if (model == null) {
            logger.error("device model is null");
            return false;
        }
        // getDevice() must not return null. Only the first device is checked. Further devices are
        // neither required nor validated.
        if (model.getDevice().size() == 0) {
            logger.error("device definition is null");
            return false;
        }
        Device device = model.getDevice().get(0);
        if (device.getResources() == null
            || device.getSpecification() == null) {
            logger.error("resource or specification information is null");
            return false;
        }
        Specification specification = device.getSpecification();
        if (specification.getDevice() == null
            || specification.getPlatform() == null) {
            logger.error("devcie or platform information is null");
            return false;
        }
        Configuration configuration = model.getConfiguration();
        // A model passes only if it has the first device's resources and specification, the
        // specification's device and platform, the configuration, the easy-setup block, the
        // connectivity and the SoftAP entry.
        if (configuration == null) {
            logger.error("configuration information is null");
            return false;
        }
        EasySetup easySetup = configuration.getEasySetup();
        if (easySetup == null) {
            logger.error("easySetup information is null");
            return false;
        }
        Connectivity connectivity = easySetup.getConnectivity();
        if (connectivity == null || connectivity.getSoftAP() == null) {
            logger.error("connectivity information is null");
            return false;
        }
        return true;
    }

    /**
     * Returns data path of Ocf.
     * @return
     *      data path of ocf.
     *      returns an empty string if fail to get installation path of the SDK.
     */
    public static String getOcfDataPath() {
        String path = InstallPathConfig.getSDKDataPath();
        if (path == null) {
            logger.error("failed to get installation path of the SDK");
            return "";
        }

        // For example, an SDK data path of /sdk/data gives /sdk/data/smartthings. The path is
        // returned even if creating the directory fails, so callers may receive a path that does
        // not exist.
        String ocfDataPath = new Path(path).append("smartthings").toOSString();
        if (!new File(ocfDataPath).exists() && !new File(ocfDataPath).mkdirs()) {
            logger.error("failed to create path: " + ocfDataPath);
        }
        return ocfDataPath;
    }

    /**
     * Returns a device's directory in the device model data path,
     * creating it if needed.
     * @return
     *      a device's directory, or null if the data path is unavailable.
     */
    public static File getUserDeviceFile(String devicePath) {
        File file = null;
        String ocfPath = getOcfDataPath();
        // getOcfDataPath signals failure with "", so an empty path means no directory can be
        // formed.
        if (ocfPath == null || ocfPath.isEmpty())
            return file;

        // Resolves to <data path>/smartthings/devicemodel/<devicePath>. The directory is created
        // if absent, and a failed creation is only logged.
        String ocfDevicePath = new Path(ocfPath)
                                   .append("devicemodel")
                                   .append(devicePath)
                                   .toOSString();
        file = new File(ocfDevicePath);
        if (!file.exists() && !file.mkdirs()) {
            logger.error("failed to create path: " + ocfDevicePath);
        }
        return file;
    }

    /**
     * Generates DeviceModel from MasterModel and ResourceModel given
     * @param masterModel  master model
     * @param resourceModel resource model
     * @return deviceModel created device model
     */
    public static DeviceModel genrateDeviceModelFromMasterAndResource(
        MasterModel masterModel,
        ResourceModel resourceModel) {
        DeviceModel deviceModel = new DeviceModel();

        //load string to type enum value map
        Map<String, Integer> typeMap = loadTypeMap();

        List<DeviceMaster> devicesM = masterModel.getDevices();
        // Only the first master device is used. A master model with no devices returns null
        // instead of an empty device model.
        if (devicesM.size() > 0) {
            // copy device resource in master to deviceModel
            String deviceType = devicesM.get(0).getDeviceType();
            String deviceName = devicesM.get(0).getDeviceName();
            String mnid = devicesM.get(0).getMNID();
            String vid = devicesM.get(0).getVID();
            // Every single resource keeps its uri, types and interfaces unchanged.
            List<SingleResource> singleR = resourceModel.getResources()
                                                        .getSingle();
            List<Single> singles = new ArrayList<Single>();
            for (SingleResource sResource : singleR) {
                String uri = sResource.getUri();
                List<String> types = sResource.getTypes();
                List<String> interfaces = sResource.getInterfaces();
                Single s = new Single().withUri(uri)
                                       .withTypes(types)
                                       .withInterfaces(interfaces);
                singles.add(s);
            }
            // The master's MNID becomes the platform's manufacturer name, and its VID becomes the
            // vendor id.
            Platform platform = new Platform().withManufacturerName(mnid)
                                              .withVendorId(vid);
            Device_ device_ = new Device_().withDeviceType(deviceType)
                                           .withDeviceName(deviceName);
            Specification specification = new Specification().withPlatform(platform)
                                                             .withDevice(device_);
            Resources resources = new Resources().withSingle(singles);
            Device device = new Device().withResources(resources)
                                        .withSpecification(specification);
            List<Device> deviceList = new ArrayList<Device>();
            deviceList.add(device);
            deviceModel = deviceModel.withDevice(deviceList);

            // copy resource type in resource to deviceModel
            List<ResourceTypeResource> typeResources = resourceModel.getResourceTypes();
            List<ResourceType> resourceTypes = new ArrayList<ResourceType>();
            for (ResourceTypeResource typeResource : typeResources) {
                List<Property> properties = new ArrayList<Property>();
                List<PropertyResource> propertyResources = typeResource.getProperties();
                for (PropertyResource propertyResource : propertyResources) {
                    String key = propertyResource.getKey();
                    // Every property type in the resource model must be one of the five keys in
                    // loadTypeMap. Any other string has no entry, and unboxing it into an int
                    // throws a NullPointerException. An array flag turns the base code into its
                    // array code, e.g. "double" 2 into "double array" 7.
                    int type = typeMap.get(propertyResource.getType()) + (propertyResource.isArray() ? 5 : 0);
                    // The resource model's read-only value is copied as-is into rw.
                    int rw = propertyResource.getReadOnly();
                    boolean mandatory = propertyResource.isMandatory();
                    properties.add(new Property().withKey(key)
                                                 .withType(type)
                                                 .withRw(rw)
                                                 .withMandatory(mandatory));
                }
                ResourceType r = new ResourceType().withProperties(properties)
                                                   .withType(typeResource.getType());
                resourceTypes.add(r);
            }
            deviceModel = deviceModel.withResourceTypes(resourceTypes);

            // create default configuration information
            deviceModel = deviceModel.withConfiguration(
                new Configuration()
                    .withWifi(new Wifi())
                    .withFilePath(new FilePath())
                    .withEasySetup(
                        new EasySetup()
                            .withOwnershipTransferMethod(
                                masterModel.getConfiguration().getOtm())
                            .withConnectivity(
                                new Connectivity()
                                    .withType(
                                        masterModel.getConfiguration()
                                            .getEasysetup().getMode())
                                    .withSoftAP(
                                        new SoftAP()
                                            .withSetupId("" +
                                                masterModel.getConfiguration()
                                                    .getEasysetup().getSetupId())))));


        } else {
            return null;
        }

        return deviceModel;
    }

    /*
     * Gets a value of each type from the string map
     */
    private static Map<String, Integer> loadTypeMap() {
        // These codes must match the first five entries of loadTypeRevMap, or a model converted in
        // one direction and back changes its property types.
        Map<String, Integer> map = new HashMap<String, Integer>();
        map.put("boolean", 0);
        map.put("integer", 1);
        map.put("double", 2);
        map.put("string", 3);
        map.put("object", 4);
        return map;
    }

    /**
     * Generates Device Master and fill from DeviceModel.
     * @param masterModel            Device Master (the object that is generated).
     * @param deviceModel            Device Model to convert from.
     */
    public static void generateMasterFromDeviceModel(
        MasterModel masterModel,
        DeviceModel deviceModel) {

        if (masterModel == null)
            return;
        // Returns without change when masterModel is null or the device model has no devices. Only
        // the first device is read, and its specification, configuration, easy-setup, connectivity
        // and SoftAP must all be non-null.
        if (deviceModel.getDevice().size() > 0) {
            List<DeviceMaster> devices = new ArrayList<DeviceMaster>();
            String deviceType = deviceModel.getDevice().get(0)
                                           .getSpecification().getDevice()
                                           .getDeviceType();
            String deviceName = deviceModel.getDevice().get(0)
                                           .getSpecification().getDevice()
                                           .getDeviceName();
            String mnid = deviceModel.getDevice().get(0)
                                     .getSpecification().getPlatform()
                                     .getManufacturerName();
            String vid = deviceModel.getDevice().get(0)
                                    .getSpecification().getPlatform()
                                    .getVendorId();
            devices.add(new DeviceMaster().withDeviceType(deviceType)
                                          .withDeviceName(deviceName)
                                          .withMNID(mnid)
                                          .withVID(vid));

            int otm = deviceModel.getConfiguration()
                                 .getEasySetup()
                                 .getOwnershipTransferMethod();
            int mode = deviceModel.getConfiguration()
                                  .getEasySetup()
                                  .getConnectivity()
                                  .getType();
            String setupId = deviceModel.getConfiguration()
                                        .getEasySetup()
                                        .getConnectivity()
                                        .getSoftAP()
                                        .getSetupId();

            masterModel = masterModel
                               .withDevices(devices)
                               .withConfiguration(
                                       new ConfigurationMaster()
                                              .withEasySetup(new EasySetupMaster()
                                                                         .withmode(mode)
                                                                         .withSetupId(setupId))
                                              .withOtm(otm));
        }
    }

    /**
     * Generates Resource Model and fill from Device Model.
     * @param resourceModel         Resource Model (generated).
     * @param deviceModel           deviceModel.
     */
    public static void generateResourceFromDeviceModel(
        ResourceModel resourceModel,
        DeviceModel deviceModel) {

        if (resourceModel == null) {
            return;
        }
        // Only the first device's single resources are copied. All of the model's resource types
        // are converted.
        if (deviceModel.getDevice().size() > 0) {
            Map<Integer, String> map = loadTypeRevMap();

            Resources resourcesDM = deviceModel.getDevice().get(0).getResources();
            List<Single> singles = resourcesDM.getSingle();
            List<SingleResource> singleResources = new ArrayList<SingleResource>();
            for (Single single : singles) {
                String uri = single.getUri();
                List<String> types = single.getTypes();
                List<String> interfaces = single.getInterfaces();
                SingleResource s = new SingleResource().withUri(uri)
                                                       .withTypes(types)
                                                       .withInterfaces(interfaces);
                singleResources.add(s);
            }
            resourceModel = resourceModel.withResources(
                new ResourcesResource().withSingle(singleResources));

            List<ResourceType> resourceTypesDM = deviceModel.getResourceTypes();
            List<ResourceTypeResource> resourceTypes = new ArrayList<ResourceTypeResource>();
            for (ResourceType resourceType : resourceTypesDM) {
                String type = resourceType.getType();
                List<PropertyResource> resourceProperties = new ArrayList<PropertyResource>();

                List<Property> properties = resourceType.getProperties();
                for (Property property : properties) {
                    String key = property.getKey();
                    int typeP = property.getType();
                    // The property's type code must be 0 to 9. Any other code has no entry here,
                    // and the contains call below then throws a NullPointerException.
                    String typePR = map.get(typeP);
                    // Array types are stored as one code but written as a base type plus a flag.
                    // For example, code 7 maps to "double array", which gives isArray true and
                    // typePR "double". Code 3 gives "string" with isArray false.
                    boolean isArray = typePR.contains("array");
                    typePR = typePR.split(" ")[0];

                    int rw = property.getRw();
                    boolean mandatory = property.isMandatory();

                    PropertyResource p = new PropertyResource()
                                                 .withKey(key)
                                                 .withType(typePR)
                                                 .withReadOnly(rw)
                                                 .withMandatory(mandatory)
                                                 .withIsArray(isArray);
                    resourceProperties.add(p);
                }
                ResourceTypeResource r = new ResourceTypeResource()
                                                 .withType(type)
                                                 .withProperties(resourceProperties);
                resourceTypes.add(r);
            }
            resourceModel = resourceModel.withResourceTypes(resourceTypes);
        }
    }

    /*
     * Maps each type enum to a string value (mapping opposite to loadTypeMap)
     */
    private static Map<Integer, String> loadTypeRevMap() {
        // Codes 0 to 4 reverse loadTypeMap. Codes 6 to 9 name array forms, which are split into a
        // base type and an array flag when resources are generated.
        Map<Integer, String> map = new HashMap<Integer, String>();
        map.put(0, "boolean");
        map.put(1, "integer");
        map.put(2, "double");
        map.put(3, "string");
        map.put(4, "object");
        map.put(5, "bytes");
        map.put(6, "integer array");
        map.put(7, "double array");
        map.put(8, "string array");
        map.put(9, "object array");
        return map;

    }

    /**
     * Converts a json file to the model.
     * @param file master model json file
     * @return master model
     */
    public static MasterModel masterModelFromJson(File file) {
        return ResourceUtil.modelFromJsonFile(MasterModel.class, file);
    }

    /**
     * Converts a json file to the model.
     * @param file resource model json file
     * @return resource model
     */
    public static ResourceModel resourceModelFromJson(File file) {
        return ResourceUtil.modelFromJsonFile(ResourceModel.class, file);
    }

}
