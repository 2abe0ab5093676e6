/*
 * Gson data object for one entry with "uri", "types", "interfaces" and "policy" keys, plus two
 * unannotated fields, component and cabability. The list getters return an empty list when the
 * value is absent, and the with-methods return this so calls can be chained.
 */
package org.ixvanix.ocf.core.model.json;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.builder.ToStringBuilder;

public class Single {

    @SerializedName("uri")
    @Expose
    private String uri;
    @SerializedName("types")
    @Expose
    private List<String> types = null;
    @SerializedName("interfaces")
    @Expose
    private List<String> interfaces = null;
    /**
     * As a primitive, policy reads as 0 both when the key is absent and when it is explicitly 0,
     * so the two cases cannot be told apart.
     */
    @SerializedName("policy")
    @Expose
    private int policy;
    private String component = null;

    private String cabability = null;

    /**
     * No args constructor for use in serialization
     * 
     */
    public Single() {
    }

    public Single(String uri, List<String> types, List<String> interfaces, int policy) {
        super();
        this.uri = uri;
        this.types = types;
        this.interfaces = interfaces;
        this.policy = policy;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public Single withUri(String uri) {
        this.uri = uri;
        return this;
    }

    public List<String> getTypes() {
        if (types == null) {
            return new ArrayList<String>();
        }
        return types;
    }

    public void setTypes(List<String> types) {
        this.types = types;
    }

    public Single withTypes(List<String> types) {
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

    public Single withInterfaces(List<String> interfaces) {
        this.interfaces = interfaces;
        return this;
    }

    public int getPolicy() {
        return policy;
    }

    public void setPolicy(int policy) {
        this.policy = policy;
    }

    public Single withPolicy(int policy) {
        this.policy = policy;
        return this;
    }

    /**
     * Reflection lists every instance field, including component and cabability, not only the JSON
     * keys.
     */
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
