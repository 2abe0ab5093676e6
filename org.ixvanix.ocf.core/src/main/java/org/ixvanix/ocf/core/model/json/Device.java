/*
 * Gson data class for one device entry. Gson builds it through the no-arg constructor and fills
 * both fields by reflection under the @SerializedName keys, and @Expose marks them for a Gson that
 * reads only exposed fields. Setters and the fluent with* methods write the same fields, and with*
 * returns this so calls can be chained.
 */
package org.ixvanix.ocf.core.model.json;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * One entry of the device model's "device" list: its resources and its specification. Either may
 * be null when its key is missing.
 */
public class Device {

    @SerializedName("resources")
    @Expose
    private Resources resources;
    @SerializedName("specification")
    @Expose
    private Specification specification;

    /**
     * No args constructor for use in serialization
     * 
     */
    public Device() {
    }

    public Resources getResources() {
        return resources;
    }

    public void setResources(Resources resources) {
        this.resources = resources;
    }

    public Device withResources(Resources resources) {
        this.resources = resources;
        return this;
    }

    public Specification getSpecification() {
        return specification;
    }

    public void setSpecification(Specification specification) {
        this.specification = specification;
    }

    public Device withSpecification(Specification specification) {
        this.specification = specification;
        return this;
    }

    @Override
    public String toString() {
        // reflectionToString lists every field by reflection, and nested objects appear through
        // their own toString.
        return ToStringBuilder.reflectionToString(this);
    }

}
