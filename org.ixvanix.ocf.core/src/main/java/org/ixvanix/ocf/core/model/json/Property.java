/*
 * Describes one property for Gson under the keys key, type, mandatory and rw. Unlike
 * PropertyResource, type here is an int, and there is no description, array flag or enum list.
 * Gson sets the fields through the no-args constructor, and any key missing from the JSON leaves
 * key null, type and rw at 0, and mandatory false.
 */
package org.ixvanix.ocf.core.model.json;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang.builder.ToStringBuilder;

@SuppressWarnings("serial")
public class Property {

    @SerializedName("key")
    @Expose
    private String key;
    @SerializedName("type")
    @Expose
    private int type;
    /**
     * A primitive boolean, so a property whose JSON omits mandatory reads as not mandatory, and
     * isMandatory cannot tell that apart from an explicit false.
     */
    @SerializedName("mandatory")
    @Expose
    private boolean mandatory;
    /**
     * Kept as a raw int with no range check; getRw and withRw pass any value through as given.
     */
    @SerializedName("rw")
    @Expose
    private int rw;

    /**
     * No args constructor for use in serialization
     *
     */
    public Property() {
    }

    /**
     *
     * @param key
     * @param type
     * @param mandatory
     * @param rw
     */
    public Property(String key, int type, boolean mandatory, int rw) {
        this.key = key;
        this.type = type;
        this.mandatory = mandatory;
        this.rw = rw;
    }

    /**
     *
     * @return
     *     The key
     */
    public String getKey() {
        return key;
    }

    /**
     *
     * @param key
     *     The key
     */
    public void setKey(String key) {
        this.key = key;
    }

    /**
     * Each with method sets one field and returns this. For example, new
     * Property().withKey("k").withType(1) gives key k, type 1, mandatory false and rw 0.
     */
    public Property withKey(String key) {
        this.key = key;
        return this;
    }

    /**
     *
     * @return
     *     The type
     */
    public int getType() {
        return type;
    }

    /**
     *
     * @param type
     *     The type
     */
    public void setType(int type) {
        this.type = type;
    }

    public Property withType(int type) {
        this.type = type;
        return this;
    }

    /**
     *
     * @return
     *     The mandatory
     */
    public boolean isMandatory() {
        return mandatory;
    }

    /**
     *
     * @param mandatory
     *     The mandatory
     */
    public void setMandatory(boolean mandatory) {
        this.mandatory = mandatory;
    }

    public Property withMandatory(boolean mandatory) {
        this.mandatory = mandatory;
        return this;
    }

    /**
     *
     * @return
     *     The rw
     */
    public int getRw() {
        return rw;
    }

    /**
     *
     * @param rw
     *     The rw
     */
    public void setRw(int rw) {
        this.rw = rw;
    }

    public Property withRw(int rw) {
        this.rw = rw;
        return this;
    }

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }

}
