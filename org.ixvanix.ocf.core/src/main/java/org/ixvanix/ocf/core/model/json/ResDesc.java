/*
 * Gson data class for a resource's description. Gson fills it through the no-arg constructor and
 * reflection, or code builds it directly with the three-argument constructor, whose order is
 * resourceUri, displayName, desc. Setters and the fluent with* methods write resourceUri and desc,
 * and with* returns this.
 */
package org.ixvanix.ocf.core.model.json;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * The display name and description of the resource at resourceUri, taken from its RAML.
 */
public class ResDesc {

    @SerializedName("resourceUri")
    @Expose
    private String resourceUri;
    @SerializedName("displayName")
    @Expose
    private String displayName;
    @SerializedName("desc")
    @Expose
    private String desc;

    /**
     * No args constructor for use in serialization
     * 
     */
    public ResDesc() {
    }

    /**
     * Arguments are stored as given, nulls included; all three are Strings, so the caller's order
     * must match the parameter list.
     */
    public ResDesc(String resourceUri, String displayName, String desc) {
        super();
        this.resourceUri = resourceUri;
        this.displayName = displayName;
        this.desc = desc;
    }

    public String getResourceUri() {
        return resourceUri;
    }

    public void setResourceUri(String resourceUri) {
        this.resourceUri = resourceUri;
    }

    public ResDesc withResourceUri(String resourceUri) {
        this.resourceUri = resourceUri;
        return this;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public ResDesc withDesc(String desc) {
        this.desc = desc;
        return this;
    }

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }

}
