package org.ixvanix.ocf.core;

/**
 * OCF Resources related constants
 *
 */
@SuppressWarnings("javadoc")
public interface IOcfConstants {

    // Extension point IDs

    /**
     * Extension point ID of old code generator.
     */
    String EXTENSION_POINT_ID_CODE_GENERATOR_OLD = "org.ixvanix.ocf.core.codegenOld";
    /**
     * Extension point ID of new code generator.
     */
    String EXTENSION_POINT_ID_CODE_GENERATOR_NEW = "org.ixvanix.ocf.core.codegenNew";
    /**
     * Extension point ID of device model.
     */
    String EXTENSION_POINT_ID_EXT_DEVICE_MODEL = "org.ixvanix.ocf.core.extDeviceModel";
    /**
     * Generic extension point class property name
     */
    String EXTENSION_POINT_PROPERTY_NAME_CLASS = "class";

    // Folder/file constant

    String FOLDER_OCFDATA_ROOT = "smartthings";
    String FOLDER_OCFDATA_DEVICEMODEL = "devicemodel";
    String FOLDER_OCFDATA_CUSTOM = "custom";
    /**
     * Resource root folder for used resources, e.g. raml.
     */
    String FOLDER_RESOURCES_ROOT = "resources";
    /**
     * Folder for standard device model resources, e.g. raml/yaml/schema.
     */
    String FOLDER_DEVICE_MODEL = FOLDER_RESOURCES_ROOT + "/devicemodel";
    /**
     * Folder for extended device model resources, e.g. raml/yaml/schema.
     */
    String FOLDER_CUSTOM_DEVICE_MODEL = FOLDER_RESOURCES_ROOT + "/custom";
    /**
     * Folder for standard device model references, e.g. schema
     */
    String FOLDER_DEVICE_REF = FOLDER_RESOURCES_ROOT + "/ref/device";
    /**
     * Folder for standard resource model references, e.g. schema
     */
    String FOLDER_RESOURCE_REF = FOLDER_RESOURCES_ROOT + "/ref/resource";
    /**
     * Path of resource map JSON file.
     */
    String FILE_RESOURCE_MAP = FOLDER_RESOURCES_ROOT + "/resource_map/resourceMap.json";
    /**
     * Default device model file for "mandatory default device properties".
     */
    String FILE_DEFAULT_DEVICE_MODEL = "default_device_model.json";

    // Resource constant

    /**
     * Resource policy part of OCF Resources
     */
    int RESOURCE_POLICY_DISCOVERABLE = 1;
    /**
     * Policy values are bit flags: discoverable 1, observable 2, secure 4.
     */
    int RESOURCE_POLICY_OBSERVABLE = 2;
    int RESOURCE_POLICY_SECURE = 4;
    /**
     * 3 equals discoverable (1) | observable (2), so it overlaps both of those bits.
     */
    int RESOURCE_POLICY_VISIBLE = 3;

    /**
     * Property read/write part of OCF Resources
     */
    int PROPERTY_RW_READ = 1;
    int PROPERTY_RW_WRITE = 2;
    /**
     * Both read and write: 1 | 2 = 3.
     */
    int PROPERTY_RW_BOTH = PROPERTY_RW_READ | PROPERTY_RW_WRITE;

    /**
     * Property restriction type
     */
    int RESTRICTION_TYPE_RANGE = 0;
    int RESTRICTION_TYPE_ENUM = 1;

    /**
     * Property data type compatible with device model and RAML definition
     */
    enum PROPERTY_DATA_TYPE {
        BOOLEAN, INTEGER, DOUBLE, STRING, OBJECT, BYTES, INTEGER_ARRAY, DOUBLE_ARRAY, STRING_ARRAY, OBJECT_ARRAY
    }

    /**
     * OCF interface identifiers, kept as the exact strings used in resource definitions.
     */
    String RESOURCE_INTERFACE_BASELINE = "oic.if.baseline";
    String RESOURCE_INTERFACE_READ_ONLY = "oic.if.r";
    String RESOURCE_INTERFACE_READ_WRITE = "oic.if.rw";
    String RESOURCE_INTERFACE_ACTUATOR = "oic.if.a";
    String RESOURCE_INTERFACE_SENSOR = "oic.if.s";
    String RESOURCE_INTERFACE_LINKS_LIST = "oic.if.ll";
    String RESOURCE_INTERFACE_BATCH = "oic.if.b";

    String FILE_EXTENSION_RAML = "raml";

    /**
     * Dotted form of the RAML extension, for suffix matching on file names.
     */
    String FILE_EXTENSION_RAML_WITH_DOT = ".raml";

    /**
     * Definition for json file.
     */
    String FILE_EXTENSION_JSON = "json";

    /**
     * Definition for json file.
     */
    String FILE_EXTENSION_JSON_WITH_DOT = ".json";

    String VERSION_4 = "4.0";

}
