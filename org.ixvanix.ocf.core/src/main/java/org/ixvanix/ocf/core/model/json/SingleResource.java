/*
 * Gson data object for one entry with "uri", "types" and "interfaces" keys. Gson fills it through
 * the no-arguments constructor, and code can build it with the four-argument constructor or
 * chainable with-methods. Component and cabability carry no annotations, so whether Gson handles
 * them depends on whether it is set to require @Expose.
 */
package org.ixvanix.ocf.core.model.json;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.builder.ToStringBuilder;

public class SingleResource {

    @SerializedName("uri")
    @Expose
    private String uri;
    @SerializedName("types")
    @Expose
    private List<String> types = null;
    @SerializedName("interfaces")
    @Expose
    private List<String> interfaces = null;
    private String component = null;

    private String cabability = null;

    /**
     * No args constructor for use in serialization
     * 
     */
    public SingleResource() {
    }

    public SingleResource(String uri, List<String> types, List<String> interfaces, int policy) {
        super();
        this.uri = uri;
        this.types = types;
        this.interfaces = interfaces;
    }

    /**
     * Returns null when no "uri" key was read, because only the lists get an empty fallback.
     */
    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public SingleResource withUri(String uri) {
        this.uri = uri;
        return this;
    }

    /**
     * A missing "types" key yields a fresh empty list on each call, and adding to it leaves this
     * object unchanged, so use setTypes or withTypes to store values; getInterfaces behaves the
     * same way.
     */
    public List<String> getTypes() {
        if (types == null) {
            return new ArrayList<String>();
        }
        return types;
    }

    public void setTypes(List<String> types) {
        this.types = types;
    }

    public SingleResource withTypes(List<String> types) {
        this.types = types;
        return this;
    }

    public List<String> getInterfaces() {
        if (interfaces == null) {
            return new ArrayList<String>();
        }
        return interfaces;
    }

    public void setInterfaces(List<String> interfaces) {
        this.interfaces = interfaces;
    }

    public SingleResource withInterfaces(List<String> interfaces) {
        this.interfaces = interfaces;
        return this;
    }

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }

    public String getComponent() {
        return component;
    }

    public void setComponent(String component) {
        this.component = component;
    }

    public String getCabability() {
        return cabability;
    }

    public void setCabability(String cabability) {
        this.cabability = cabability;
    }
}
