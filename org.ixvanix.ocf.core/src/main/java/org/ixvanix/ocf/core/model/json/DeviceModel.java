/*
 * Top-level model of a device description read from JSON: a Meta block, lists of Device and
 * ResourceType entries, and a Configuration. The two list getters never return null; when the
 * field is null they hand back a fresh empty ArrayList instead of the stored list. The other
 * getters return fields as stored, so meta or configuration may be null if the JSON lacked them.
 */
package org.ixvanix.ocf.core.model.json;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.builder.ToStringBuilder;

@SuppressWarnings("serial")
public class DeviceModel {

    @SerializedName("meta")
    @Expose
    private Meta meta;
    /**
     * Starts null and stays null if the JSON has no device key. In that case toString shows null,
     * even though getDevice returns an empty list.
     */
    @SerializedName("device")
    @Expose
    private List<Device> device = null;
    @SerializedName("resourceTypes")
    @Expose
    private List<ResourceType> resourceTypes = null;
    @SerializedName("configuration")
    @Expose
    private Configuration configuration;

    /**
     * No args constructor for use in serialization
     *
     */
    public DeviceModel() {
    }

    /**
     *
     * @param meta
     * @param device
     * @param resourceTypes
     * @param configuration
     */
    public DeviceModel(Meta meta, List<Device> device, List<ResourceType> resourceTypes, Configuration configuration) {
        this.meta = meta;
        this.device = device;
        this.resourceTypes = resourceTypes;
        this.configuration = configuration;
    }

    /**
     *
     * @return
     *     The meta
     */
    public Meta getMeta() {
        return meta;
    }

    /**
     *
     * @param meta
     *     The meta
     */
    public void setMeta(Meta meta) {
        this.meta = meta;
    }

    public DeviceModel withMeta(Meta meta) {
        this.meta = meta;
        return this;
    }

    /**
     *
     * @return
     *     The device
     */
    public List<Device> getDevice() {
        // The new list is not stored. If device is null, getDevice().add(d) adds to a throwaway
        // list and the model still holds null, so use setDevice or withDevice to put entries in.
        if(device == null) return new ArrayList<>();
        return device;
    }

    /**
     *
     * @param device
     *     The device
     */
    public void setDevice(List<Device> device) {
        this.device = device;
    }

    public DeviceModel withDevice(List<Device> device) {
        this.device = device;
        return this;
    }

    /**
     *
     * @return
     *     The resourceTypes
     */
    public List<ResourceType> getResourceTypes() {
        // Same rule as getDevice: while resourceTypes is null, each call returns a different empty
        // list, and any change made to it is lost.
        if(resourceTypes == null) return new ArrayList<>();
        return resourceTypes;
    }

    /**
     *
     * @param resourceTypes
     *     The resourceTypes
     */
    public void setResourceTypes(List<ResourceType> resourceTypes) {
        this.resourceTypes = resourceTypes;
    }

    public DeviceModel withResourceTypes(List<ResourceType> resourceTypes) {
        this.resourceTypes = resourceTypes;
        return this;
    }

    /**
     *
     * @return
     *     The configuration
     */
    public Configuration getConfiguration() {
        return configuration;
    }

    /**
     *
     * @param configuration
     *     The configuration
     */
    public void setConfiguration(Configuration configuration) {
        this.configuration = configuration;
    }

    public DeviceModel withConfiguration(Configuration configuration) {
        this.configuration = configuration;
        return this;
    }

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }

}
