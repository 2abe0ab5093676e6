/*
 * Gson data class that pairs a resource URI and a property name with a description text. Gson
 * builds it through the no-arg constructor and fills the fields by reflection under the keys named
 * in @SerializedName. Setters and the fluent with* methods write the same fields, and with*
 * returns this so calls chain.
 */
package org.ixvanix.ocf.core.model.json;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * The description of one property of the resource at resourceUri.
 */
public class PropDesc {

    /**
     * Together with property, this names the property that desc belongs to; nothing here checks
     * that either one is set.
     */
    @SerializedName("resourceUri")
    @Expose
    private String resourceUri;
    @SerializedName("property")
    @Expose
    private String property;
    @SerializedName("desc")
    @Expose
    private String desc;

    /**
     * No args constructor for use in serialization
     * 
     */
    public PropDesc() {
    }

    public String getResourceUri() {
        return resourceUri;
    }

    public void setResourceUri(String resourceUri) {
        this.resourceUri = resourceUri;
    }

    public PropDesc withResourceUri(String resourceUri) {
        this.resourceUri = resourceUri;
        return this;
    }

    public String getProperty() {
        return property;
    }

    public void setProperty(String property) {
        this.property = property;
    }

    public PropDesc withProperty(String property) {
        this.property = property;
        return this;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public PropDesc withDesc(String desc) {
        this.desc = desc;
        return this;
    }

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }

}
