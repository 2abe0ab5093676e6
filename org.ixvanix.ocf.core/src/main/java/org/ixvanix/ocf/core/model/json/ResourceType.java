/*
 * Gson data class for one resource type and its property list. Gson fills it through the no-arg
 * constructor by reflection under the @SerializedName keys, and setters or the fluent with*
 * methods replace the fields, with* returning this. The property list is shared by reference in
 * both directions, never copied.
 */
package org.ixvanix.ocf.core.model.json;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * A resource type of the device model: its type name and the properties of that type.
 */
public class ResourceType {

    @SerializedName("type")
    @Expose
    private String type;
    @SerializedName("properties")
    @Expose
    private List<Property> properties = null;

    /**
     * No args constructor for use in serialization
     * 
     */
    public ResourceType() {
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public ResourceType withType(String type) {
        this.type = type;
        return this;
    }

    /**
     * When properties is null this returns a new empty list that is not kept; call setProperties
     * to attach it.
     */
    public List<Property> getProperties() {
        if (properties == null) {
            return new ArrayList<Property>();
        }
        return properties;
    }

    /**
     * Keeps the caller's list itself, so later changes to that list show through getProperties.
     */
    public void setProperties(List<Property> properties) {
        this.properties = properties;
    }

    public ResourceType withProperties(List<Property> properties) {
        this.properties = properties;
        return this;
    }

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }

}
