/*
 * Gson data class with two String fields. Gson builds it through the no-arg constructor and fills
 * the fields by reflection under the @SerializedName keys. Setters and the fluent with* methods
 * write the same fields, and with* returns this for chaining.
 */
package org.ixvanix.ocf.core.model.json;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * PlatformView reads and writes these fields by reflection under their field names, so the names
 * must stay "manufacturerName" and "vendorId" and the class must declare no other String field.
 */
public class Platform {

    /**
     * Stays null until Gson or a setter sets it; a missing key or a JSON null leaves it null.
     */
    @SerializedName("manufacturerName")
    @Expose
    private String manufacturerName;
    @SerializedName("vendorId")
    @Expose
    private String vendorId;

    /**
     * No args constructor for use in serialization
     * 
     */
    public Platform() {
    }

    public String getManufacturerName() {
        return manufacturerName;
    }

    public void setManufacturerName(String manufacturerName) {
        this.manufacturerName = manufacturerName;
    }

    public Platform withManufacturerName(String manufacturerName) {
        this.manufacturerName = manufacturerName;
        return this;
    }

    public String getVendorId() {
        return vendorId;
    }

    public void setVendorId(String vendorId) {
        this.vendorId = vendorId;
    }

    public Platform withVendorId(String vendorId) {
        this.vendorId = vendorId;
        return this;
    }

    @Override
    public String toString() {
        // Prints both fields by reflection, which makes it useful for logging a parsed entry.
        return ToStringBuilder.reflectionToString(this);
    }

}
