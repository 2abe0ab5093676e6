/*
 * Maps the easySetup block of a master configuration: an integer mode and a string setupId. Gson
 * fills it through the no-args constructor. Code can also use the constructor, the setters, or the
 * with methods, which return this instance for chaining.
 */
package org.ixvanix.ocf.core.model.json;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang.builder.ToStringBuilder;

@SuppressWarnings("serial")
public class EasySetupMaster {

    /**
     * Defaults to 0 when the JSON has no mode key.
     */
    @SerializedName("mode")
    @Expose
    private int mode;
    /**
     * Null when setupId is missing from the JSON; getSetupId returns it without a check.
     */
    @SerializedName("setupId")
    @Expose
    private String setupId;

    /**
     * No args constructor for use in serialization
     *
     */
    public EasySetupMaster() {
    }

    /**
     *
     * @param mode
     * @param modeDescription
     * @param setupId
     */
    public EasySetupMaster(int mode, String modeDescription, String setupId) {
        this.mode = mode;
        this.setupId = setupId;
    }

    /**
     *
     * @return
     *     The mode
     */
    public int getMode() {
        return mode;
    }

    /**
     *
     * @param mode
     *     The mode
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    public EasySetupMaster withmode(int mode) {
        this.mode = mode;
        return this;
    }

    /**
     *
     * @return
     *     The setupId
     */
    public String getSetupId() {
        return setupId;
    }

    /**
     *
     * @param setupId
     *     The setupId
     */
    public void setSetupId(String setupId) {
        this.setupId = setupId;
    }

    public EasySetupMaster withSetupId(String setupId) {
        this.setupId = setupId;
        return this;
    }

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }

}
