/*
 * Gson data class for one resource map entry. Gson builds it through the no-arg constructor and
 * fills it by reflection under the @SerializedName keys. url and component have setters, while
 * resourceType and capability are set only by Gson.
 */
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
    /**
     * The suffix is absent, so code that needs a file name appends it; for example, a type "a"
     * gives the file "a.raml".
     */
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

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getResourceType() {
        return resourceType;
    }

    public String getCapability() {
        return capability;
    }

    public String getComponent() {
        return component;
    }

    public void setComponent(String component) {
        this.component = component;
    }

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }

}
