/*
 * Gson data class for one property restriction. Gson fills it through the no-arg constructor and
 * reflection under the @SerializedName keys. Setters and the fluent with* methods write the same
 * fields, and with* returns this for chaining.
 */
package org.ixvanix.ocf.core.model.json;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * A restriction on one property of the resource at resourceUri. type is a
 * RESTRICTION_TYPE_* code of IOcfConstants (0 range, 1 enum) and value its text, e.g. "on,off".
 */
public class Restriction {

    /**
     * Together with property, this names the restricted property; neither is checked for null.
     */
    @SerializedName("resourceUri")
    @Expose
    private String resourceUri;
    @SerializedName("property")
    @Expose
    private String property;
    /**
     * This is a primitive int, so a missing key or a JSON null leaves 0, which reads as a range
     * restriction rather than as unset.
     */
    @SerializedName("type")
    @Expose
    private int type;
    /**
     * How this text is read depends on type; this class only stores it and parses nothing.
     */
    @SerializedName("value")
    @Expose
    private String value;

    /**
     * No args constructor for use in serialization
     * 
     */
    public Restriction() {
    }

    public String getResourceUri() {
        return resourceUri;
    }

    public void setResourceUri(String resourceUri) {
        this.resourceUri = resourceUri;
    }

    public Restriction withResourceUri(String resourceUri) {
        this.resourceUri = resourceUri;
        return this;
    }

    public String getProperty() {
        return property;
    }

    public void setProperty(String property) {
        this.property = property;
    }

    public Restriction withProperty(String property) {
        this.property = property;
        return this;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Restriction withType(int type) {
        this.type = type;
        return this;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public Restriction withValue(String value) {
        this.value = value;
        return this;
    }

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }

}
