/*
 * Gson data object that groups the nested values under the "device" and "platform" keys. It has
 * plain setters and with-methods that return this for chaining.
 */
package org.ixvanix.ocf.core.model.json;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang.builder.ToStringBuilder;

public class Specification {

    @SerializedName("device")
    @Expose
    private Device_ device;
    @SerializedName("platform")
    @Expose
    private Platform platform;

    /**
     * No args constructor for use in serialization
     * 
     */
    public Specification() {
    }

    public Specification(Device_ device, Platform platform) {
        super();
        this.device = device;
        this.platform = platform;
    }

    /**
     * Returns null if no "device" value was read or set; getPlatform behaves the same, as neither
     * getter supplies a default.
     */
    public Device_ getDevice() {
        return device;
    }

    public void setDevice(Device_ device) {
        this.device = device;
    }

    public Specification withDevice(Device_ device) {
        this.device = device;
        return this;
    }

    public Platform getPlatform() {
        return platform;
    }

    public void setPlatform(Platform platform) {
        this.platform = platform;
    }

    public Specification withPlatform(Platform platform) {
        this.platform = platform;
        return this;
    }

    /**
     * Reflection prints the nested objects through their own toString methods.
     */
    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }

}
