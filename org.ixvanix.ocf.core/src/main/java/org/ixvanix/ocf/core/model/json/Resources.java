/*
 * Holds the lists read from the "single" and "collection" JSON keys as a Gson data object, with a
 * no-arguments constructor for deserialization and chainable with-methods for building one in
 * code. The getters return an empty list instead of null when a key was absent. The setters store
 * whatever list they are given.
 */
package org.ixvanix.ocf.core.model.json;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.builder.ToStringBuilder;

public class Resources {

    @SerializedName("single")
    @Expose
    private List<Single> single = null;
    @SerializedName("collection")
    @Expose
    private List<Collection> collection = null;

    /**
     * No args constructor for use in serialization
     * 
     */
    public Resources() {
    }

    public Resources(List<Single> single, List<Collection> collection) {
        super();
        this.single = single;
        this.collection = collection;
    }

    /**
     * A missing key leaves the field null, and the fresh empty list returned then is not kept, so
     * adding to it does not change this object; use setSingle or withSingle to store items.
     */
    public List<Single> getSingle() {
        if (single == null) {
            return new ArrayList<Single>();
        }
        return single;
    }

    public void setSingle(List<Single> single) {
        this.single = single;
    }

    public Resources withSingle(List<Single> single) {
        this.single = single;
        return this;
    }

    public List<Collection> getCollection() {
        if (collection == null) {
            return new ArrayList<Collection>();
        }
        return collection;
    }

    public void setCollection(List<Collection> collection) {
        this.collection = collection;
    }

    public Resources withCollection(List<Collection> collection) {
        this.collection = collection;
        return this;
    }

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }

}
