package org.ixvanix.ocf.core.model.json;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * One entry of the resource map: the resource URL, its resource type (a RAML name without
 * ".raml"), and the capability and component it belongs to.
 */
public class ResourceMapModel {

    @SerializedName("url")
    @Expose
    private String url;
    @SerializedName("resourceType")
    @Expose
    private String resourceType;
    @SerializedName("capability")
    @Expose
    private String capability;
    @SerializedName("component")
    @Expose
    private String component;

    /**
     * No args constructor for use in serialization
     * 
     */
    public ResourceMapModel() {
    }

    public ResourceMapModel(String url, String resourceType, String capability, String component) {
        super();
        this.url = url;
        this.resourceType = resourceType;
        this.capability = capability;
        this.component = component;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public ResourceMapModel withUrl(String url) {
        this.url = url;
        return this;
    }

    public String getResourceType() {
        return resourceType;
    }

    public void setResourceType(String resourceType) {
        this.resourceType = resourceType;
    }

    public ResourceMapModel withResourceType(String resourceType) {
        this.resourceType = resourceType;
        return this;
    }

    public String getCapability() {
        return capability;
    }

    public void setCapability(String capability) {
        this.capability = capability;
    }

    public ResourceMapModel withCapability(String capability) {
        this.capability = capability;
        return this;
    }

    public String getComponent() {
        return component;
    }

    public void setComponent(String component) {
        this.component = component;
    }

    public ResourceMapModel withComponent(String component) {
        this.component = component;
        return this;
    }

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }

}
