/*
 * Maps one device entry of the master document: four strings under the JSON keys deviceType,
 * deviceName, mnid and vid. Gson creates it through the no-args constructor and sets the fields by
 * reflection, so any key missing from the JSON leaves its field null. Code can also use the
 * four-argument constructor, or the chaining with methods, which mutate this instance and return
 * it.
 */
package org.ixvanix.ocf.core.model.json;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang.builder.ToStringBuilder;

@SuppressWarnings("serial")
public class DeviceMaster {

    @SerializedName("deviceType")
    @Expose
    private String deviceType;
    @SerializedName("deviceName")
    @Expose
    private String deviceName;
    @SerializedName("mnid")
    @Expose
    private String mnid;
    /**
     * Follows the same pattern as mnid: the accessors use VID in their names while the JSON key
     * stays vid.
     */
    @SerializedName("vid")
    @Expose
    private String vid;

    /**
     * No args constructor for use in serialization
     *
     */
    public DeviceMaster() {
    }

    /**
     *
     * @param deviceType
     * @param deviceName
     * @param mnid
     * @param vid
     */
    public DeviceMaster(String deviceType, String deviceName, String mnid, String vid) {
        this.deviceType = deviceType;
        this.deviceName = deviceName;
        this.mnid = mnid;
        this.vid = vid;
    }

    /**
     *
     * @return
     *     The deviceType
     */
    public String getDeviceType() {
        return deviceType;
    }

    /**
     *
     * @param deviceType
     *     The deviceType
     */
    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public DeviceMaster withDeviceType(String deviceType) {
        this.deviceType = deviceType;
        return this;
    }

    /**
     *
     * @return
     *     The deviceName
     */
    public String getDeviceName() {
        return deviceName;
    }

    /**
     *
     * @param deviceName
     *     The deviceName
     */
    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public DeviceMaster withDeviceName(String deviceName) {
        this.deviceName = deviceName;
        return this;
    }

    /**
     *
     * @return
     *     The mnid
     */
    public String getMNID() {
        return mnid;
    }

    /**
     *
     * @param mnid
     *     The mnid
     */
    public void setMNID(String mnid) {
        this.mnid = mnid;
    }

    public DeviceMaster withMNID(String mnid) {
        this.mnid = mnid;
        return this;
    }

    /**
     *
     * @return
     *     The vid
     */
    public String getVID() {
        return vid;
    }

    /**
     *
     * @param vid
     *     The vid
     */
    public void setVID(String vid) {
        this.vid = vid;
    }

    public DeviceMaster withVID(String vid) {
        this.vid = vid;
        return this;
    }

    /**
     * Builds the text by reflection over every field, so a field added later appears here without
     * editing this method.
     */
    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }

}
