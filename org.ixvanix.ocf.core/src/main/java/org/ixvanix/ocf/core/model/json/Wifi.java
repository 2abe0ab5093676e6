/*
 * Gson data object for two integer keys, "interfaces" and "frequency", with a full constructor and
 * chainable with-methods for building one in code.
 */
package org.ixvanix.ocf.core.model.json;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang.builder.ToStringBuilder;

public class Wifi {

    /**
     * Both fields are primitives, so a key missing from the JSON reads as 0 and cannot be told
     * from an explicit 0.
     */
    @SerializedName("interfaces")
    @Expose
    private int interfaces;
    @SerializedName("frequency")
    @Expose
    private int frequency;

    /**
     * No args constructor for use in serialization
     * 
     */
    public Wifi() {
    }

    public Wifi(int interfaces, int frequency) {
        super();
        this.interfaces = interfaces;
        this.frequency = frequency;
    }

    public int getInterfaces() {
        return interfaces;
    }

    public void setInterfaces(int interfaces) {
        this.interfaces = interfaces;
    }

    public Wifi withInterfaces(int interfaces) {
        this.interfaces = interfaces;
        return this;
    }

    public int getFrequency() {
        return frequency;
    }

    public void setFrequency(int frequency) {
        this.frequency = frequency;
    }

    public Wifi withFrequency(int frequency) {
        this.frequency = frequency;
        return this;
    }

    /**
     * Reflection prints both field names with their values.
     */
    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }

}
