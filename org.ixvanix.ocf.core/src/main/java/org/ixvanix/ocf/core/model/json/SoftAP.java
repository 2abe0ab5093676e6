/*
 * Gson data object for the "manufacturerId", "setupId" and "artik" keys. Gson fills it through the
 * no-arguments constructor, and code can build it with the full constructor or with with-methods
 * that each return this.
 */
package org.ixvanix.ocf.core.model.json;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang.builder.ToStringBuilder;

public class SoftAP {

    @SerializedName("manufacturerId")
    @Expose
    private String manufacturerId;
    @SerializedName("setupId")
    @Expose
    private String setupId;
    /**
     * A primitive boolean, so an absent "artik" key reads as false, the same as an explicit false.
     */
    @SerializedName("artik")
    @Expose
    private boolean artik;

    /**
     * No args constructor for use in serialization
     * 
     */
    public SoftAP() {
    }

    public SoftAP(String manufacturerId, String setupId, boolean artik) {
        super();
        this.manufacturerId = manufacturerId;
        this.setupId = setupId;
        this.artik = artik;
    }

    /**
     * Returns null when the key was absent; getSetupId behaves the same, as neither string gets a
     * fallback.
     */
    public String getManufacturerId() {
        return manufacturerId;
    }

    public void setManufacturerId(String manufacturerId) {
        this.manufacturerId = manufacturerId;
    }

    public SoftAP withManufacturerId(String manufacturerId) {
        this.manufacturerId = manufacturerId;
        return this;
    }

    public String getSetupId() {
        return setupId;
    }

    public void setSetupId(String setupId) {
        this.setupId = setupId;
    }

    public SoftAP withSetupId(String setupId) {
        this.setupId = setupId;
        return this;
    }

    public boolean isArtik() {
        return artik;
    }

    public void setArtik(boolean artik) {
        this.artik = artik;
    }

    public SoftAP withArtik(boolean artik) {
        this.artik = artik;
        return this;
    }

    /**
     * The output comes from reflection over the fields, so it picks up added fields without
     * changes here.
     */
    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }

}
