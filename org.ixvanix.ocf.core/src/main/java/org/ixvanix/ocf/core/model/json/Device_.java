/*
 * Holds four strings for a device (type, name, spec version and data model version) under JSON
 * keys of the same names. Gson fills it through the no-args constructor and field reflection,
 * leaving any absent key as null. The four-argument constructor takes the values in field order,
 * and each with method sets one field on this instance and returns it for chaining.
 */
package org.ixvanix.ocf.core.model.json;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang.builder.ToStringBuilder;

@SuppressWarnings("serial")
public class Device_ {

    @SerializedName("deviceType")
    @Expose
    private String deviceType;
    @SerializedName("deviceName")
    @Expose
    private String deviceName;
    /**
     * Kept as a plain String with no parsing or format check, so getSpecVersion returns whatever
     * text the JSON held, unchanged.
     */
    @SerializedName("specVersion")
    @Expose
    private String specVersion;
    /**
     * Also a raw String; a missing dataModelVersion key leaves it null rather than empty.
     */
    @SerializedName("dataModelVersion")
    @Expose
    private String dataModelVersion;

    /**
     * No args constructor for use in serialization
     *
     */
    public Device_() {
    }

    /**
     *
     * @param deviceType
     * @param deviceName
     * @param specVersion
     * @param dataModelVersion
     */
    public Device_(String deviceType, String deviceName, String specVersion, String dataModelVersion) {
        // The arguments go in declaration order and are all Strings, so swapping two of them still
        // compiles but stores each value under the other's JSON key.
        this.deviceType = deviceType;
        this.deviceName = deviceName;
        this.specVersion = specVersion;
        this.dataModelVersion = dataModelVersion;
    }

    /**
     *
     * @return
     *     The deviceType
     */
    public String getDeviceType() {
        return deviceType;
    }

    /**
     *
     * @param deviceType
     *     The deviceType
     */
    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public Device_ withDeviceType(String deviceType) {
        this.deviceType = deviceType;
        return this;
    }

    /**
     *
     * @return
     *     The deviceName
     */
    public String getDeviceName() {
        return deviceName;
    }

    /**
     *
     * @param deviceName
     *     The deviceName
     */
    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public Device_ withDeviceName(String deviceName) {
        this.deviceName = deviceName;
        return this;
    }

    /**
     *
     * @return
     *     The specVersion
     */
    public String getSpecVersion() {
        return specVersion;
    }

    /**
     *
     * @param specVersion
     *     The specVersion
     */
    public void setSpecVersion(String specVersion) {
        this.specVersion = specVersion;
    }

    public Device_ withSpecVersion(String specVersion) {
        this.specVersion = specVersion;
        return this;
    }

    /**
     *
     * @return
     *     The dataModelVersion
     */
    public String getDataModelVersion() {
        return dataModelVersion;
    }

    /**
     *
     * @param dataModelVersion
     *     The dataModelVersion
     */
    public void setDataModelVersion(String dataModelVersion) {
        this.dataModelVersion = dataModelVersion;
    }

    public Device_ withDataModelVersion(String dataModelVersion) {
        this.dataModelVersion = dataModelVersion;
        return this;
    }

    /**
     * Prints all four fields by reflection, nulls included.
     */
    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }

}
