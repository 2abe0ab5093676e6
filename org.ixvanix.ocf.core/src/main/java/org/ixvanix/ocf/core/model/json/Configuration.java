/*
 * Holds three nested parts of a device configuration (easySetup, wifi and filePath) as a
 * Gson-mapped bean. Gson creates it through the no-args constructor and then sets each field by
 * reflection from the JSON key named in @SerializedName. Callers can instead use the full
 * constructor, or chain the with methods, each of which sets one field on this same instance and
 * returns it.
 */
package org.ixvanix.ocf.core.model.json;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang.builder.ToStringBuilder;

@SuppressWarnings("serial")
public class Configuration {

    @SerializedName("easySetup")
    @Expose
    private EasySetup easySetup;
    @SerializedName("wifi")
    @Expose
    private Wifi wifi;
    @SerializedName("filePath")
    @Expose
    private FilePath filePath;

    /**
     * No args constructor for use in serialization
     *
     */
    public Configuration() {
    }

    /**
     *
     * @param easySetup
     * @param wifi
     * @param filePath
     */
    public Configuration(EasySetup easySetup, Wifi wifi, FilePath filePath) {
        this.easySetup = easySetup;
        this.wifi = wifi;
        this.filePath = filePath;
    }

    /**
     *
     * @return
     *     The easySetup
     */
    public EasySetup getEasySetup() {
        return easySetup;
    }

    /**
     *
     * @param easySetup
     *     The easySetup
     */
    public void setEasySetup(EasySetup easySetup) {
        this.easySetup = easySetup;
    }

    /**
     * Sets the field and returns this same object rather than a copy, so new
     * Configuration().withWifi(w).withFilePath(p) builds one instance whose easySetup stays null.
     */
    public Configuration withEasySetup(EasySetup easySetup) {
        this.easySetup = easySetup;
        return this;
    }

    /**
     *
     * @return
     *     The wifi
     */
    public Wifi getWifi() {
        return wifi;
    }

    /**
     *
     * @param wifi
     *     The wifi
     */
    public void setWifi(Wifi wifi) {
        this.wifi = wifi;
    }

    public Configuration withWifi(Wifi wifi) {
        this.wifi = wifi;
        return this;
    }

    /**
     *
     * @return
     *     The filePath
     */
    public FilePath getFilePath() {
        return filePath;
    }

    /**
     *
     * @param filePath
     *     The filePath
     */
    public void setFilePath(FilePath filePath) {
        this.filePath = filePath;
    }

    public Configuration withFilePath(FilePath filePath) {
        this.filePath = filePath;
        return this;
    }

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }

}
