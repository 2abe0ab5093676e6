/*
 * Describes one resource property for Gson with seven fields: key, a String type, an int readOnly,
 * the mandatory and isArray flags, a description, and a list of enum descriptions. Gson builds it
 * through the no-args constructor, so absent keys leave the Strings and the list null, readOnly 0
 * and both flags false. Each with method sets one field and returns this instance.
 */
package org.ixvanix.ocf.core.model.json;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.apache.commons.lang.builder.ToStringBuilder;

@SuppressWarnings("serial")
public class PropertyResource {

    @SerializedName("key")
    @Expose
    private String key;
    @SerializedName("type")
    @Expose
    private String type;
    /**
     * An int rather than a boolean. Nothing here limits its values, and a missing readOnly key
     * gives 0.
     */
    @SerializedName("readOnly")
    @Expose
    private int readOnly;
    @SerializedName("mandatory")
    @Expose
    private boolean mandatory;
    /**
     * The JSON key is isArray. The getter is isArray(), the setter is setArray, and the chaining
     * method is withIsArray.
     */
    @SerializedName("isArray")
    @Expose
    private boolean isArray;
    @SerializedName("description")
    @Expose
    private String description;
    /**
     * Starts null. Unlike the lists in Meta and DeviceModel, getEnumDescription has no empty-list
     * fallback, so a missing key reaches callers as null.
     */
    @SerializedName("enumDescription")
    @Expose
    private List<String> enumDescription = null;

    /**
     * No args constructor for use in serialization
     *
     */
    public PropertyResource() {
    }

    /**
     *
     * @param key
     * @param type
     * @param mandatory
     * @param readOnly
     * @param description
     * @param enumDescription
     * @param isArray
     */
    public PropertyResource(String key, String type, int readOnly, boolean mandatory, boolean isArray, String description, List<String> enumDescription) {
        // The parameters run key, type, readOnly, mandatory, isArray, description,
        // enumDescription. readOnly is an int and the two booleans sit next to each other, so
        // check the order when calling.
        this.key = key;
        this.type = type;
        this.readOnly = readOnly;
        this.mandatory = mandatory;
        this.isArray = isArray;
        this.description = description;
        this.enumDescription = enumDescription;
    }

    /**
     * 
     * @return
     * 		The key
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

    public PropertyResource withKey(String key) {
        this.key = key;
        return this;
    }

    /**
     *
     * @return
     *     The type
     */
    public String getType() {
        return type;
    }

    /**
     *
     * @param type
     *     The type
     */
    public void setType(String type) {
        this.type = type;
    }

    public PropertyResource withType(String type) {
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

    public PropertyResource withMandatory(boolean mandatory) {
        this.mandatory = mandatory;
        return this;
    }

    /**
     *
     * @return
     *     The readOnly
     */
    public int getReadOnly() {
        return readOnly;
    }

    /**
     *
     * @param readOnly
     *     The readOnly
     */
    public void setReadOnly(int readOnly) {
        this.readOnly = readOnly;
    }

    public PropertyResource withReadOnly(int readOnly) {
        this.readOnly = readOnly;
        return this;
    }

    /**
     *
     * @return
     *     The isArray
     */
    public boolean isArray() {
        return isArray;
    }

    /**
     *
     * @param isArray
     *     The isArray
     */
    public void setArray(boolean isArray) {
        this.isArray = isArray;
    }

    public PropertyResource withIsArray(boolean isArray) {
        this.isArray = isArray;
        return this;
    }

    /**
     *
     * @return
     *     The description
     */
    public String getDescription() {
        return description;
    }

    /**
     *
     * @param description
     *     The description
     */
    public void setDescription(String description) {
        this.description = description;
    }

    public PropertyResource withDescription(String description) {
        this.description = description;
        return this;
    }

    /**
     * 
     * @return
     * 		The enum description
     */
    public List<String> getEnumDescription() {
        // Returns the stored list itself, or null, so changes made through the returned list alter
        // this object.
        return enumDescription;
    }
    /**
     * 
     * @param enumD
     * 			enum description
     */

    public void setEnumDescription(List<String> enumD) {
        // Stores the caller's list without copying it, so later edits to that list show up in this
        // object and in toString.
        this.enumDescription = enumD;
    }

    public PropertyResource withEnumDescription(List<String> enumD) {
        this.enumDescription = enumD;
        return this;
    }
    
    /**
     * The reflection output shows enumDescription through the List's own toString.
     */
    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }
}
