/*
 * Gson data object for a "single" key that holds a list and a "collection" key that holds one
 * object. Its setters and chainable with-methods store references as given.
 */
package org.ixvanix.ocf.core.model.json;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.builder.ToStringBuilder;

public class ResourcesResource {

    @SerializedName("single")
    @Expose
    private List<SingleResource> single = null;
    @SerializedName("collection")
    @Expose
    private CollectionResource collection = null;

    /**
     * No args constructor for use in serialization
     * 
     */
    public ResourcesResource() {
    }

    public ResourcesResource(List<SingleResource> single, CollectionResource collection) {
        super();
        this.single = single;
        this.collection = collection;
    }

    /**
     * Returns a new empty list when the key was absent; items added to that list are not kept by
     * this object.
     */
    public List<SingleResource> getSingle() {
        if (single == null) {
            return new ArrayList<SingleResource>();
        }
        return single;
    }

    public void setSingle(List<SingleResource> single) {
        this.single = single;
    }

    public ResourcesResource withSingle(List<SingleResource> single) {
        this.single = single;
        return this;
    }

    /**
     * Unlike the list getter, this returns null when no "collection" value was read or set, so
     * callers must check before use.
     */
    public CollectionResource getCollection() {
        return collection;
    }

    public void setCollection(CollectionResource collection) {
        this.collection = collection;
    }

    public ResourcesResource withCollection(CollectionResource collection) {
        this.collection = collection;
        return this;
    }

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }

}
