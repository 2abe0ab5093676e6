/*
 * Gson data class for a resource type in the resource JSON, with its list of PropertyResource
 * entries. Gson fills it through the no-arg constructor by reflection under the @SerializedName
 * keys. Setters and the fluent with* methods replace the fields, and with* returns this. The list
 * is stored and returned by reference.
 */
package org.ixvanix.ocf.core.model.json;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Same shape as ResourceType, but its properties are PropertyResource entries of the resource
 * JSON.
 */
public class ResourceTypeResource {

    @SerializedName("type")
    @Expose
    private String type;
    @SerializedName("properties")
    @Expose
    private List<PropertyResource> properties = null;

    /**
     * No args constructor for use in serialization
     * 
     */
    public ResourceTypeResource() {
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public ResourceTypeResource withType(String type) {
        this.type = type;
        return this;
    }

    /**
     * When properties is null this returns a new empty list that is not kept.
     */
    public List<PropertyResource> getProperties() {
        if (properties == null) {
            return new ArrayList<PropertyResource>();
        }
        return properties;
    }

    /**
     * Keeps the caller's list by reference, without copying it.
     */
    public void setProperties(List<PropertyResource> properties) {
        this.properties = properties;
    }

    public ResourceTypeResource withProperties(List<PropertyResource> properties) {
        this.properties = properties;
        return this;
    }

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }

}
