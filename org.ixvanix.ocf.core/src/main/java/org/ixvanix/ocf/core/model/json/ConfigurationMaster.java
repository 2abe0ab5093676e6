/*
 * Maps the configuration section of a master document for Gson: an EasySetupMaster under the key
 * easySetup, plus two integers, otm and crtType. Each value can be set by the constructor, by a
 * setter, or by a chaining with method that mutates and returns this instance.
 */
package org.ixvanix.ocf.core.model.json;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang.builder.ToStringBuilder;

@SuppressWarnings("serial")
public class ConfigurationMaster {

    @SerializedName("easySetup")
    @Expose
    private EasySetupMaster easySetup;
    @SerializedName("otm")
    @Expose
    private int otm;
    /**
     * Starts at 1, and Gson builds the object through the no-args constructor. So a JSON document
     * with no crtType key leaves this at 1, while otm in the same case stays 0.
     */
    @SerializedName("crtType")
    @Expose
    private int crtType = 1;

    /**
     * No args constructor for use in serialization
     *
     */
    public ConfigurationMaster() {
    }

    /**
     *
     * @param easysetup
     */
    public ConfigurationMaster(EasySetupMaster easysetup, int otm, String otmDescription, int crtType) {
        this.easySetup = easysetup;
        this.otm = otm;
        this.crtType = crtType;
    }

    /**
     *
     * @return
     *     The easysetup
     */
    public EasySetupMaster getEasysetup() {
        return easySetup;
    }

    /**
     *
     * @param easysetup
     *     The easysetup
     */
    public void setEasysetup(EasySetupMaster easysetup) {
        this.easySetup = easysetup;
    }

    /**
     * Writes the same field as setEasysetup. The JSON key is easySetup whatever the accessor
     * spelling, because Gson reads and writes fields, not accessors.
     */
    public ConfigurationMaster withEasySetup(EasySetupMaster easysetup) {
        this.easySetup = easysetup;
        return this;
    }

    /**
     *
     * @return
     *     The otm
     */
    public int getOtm() {
        return otm;
    }

    /**
     *
     * @param otm
     *     The otm
     */
    public void setOtm(int otm) {
        this.otm = otm;
    }

    public ConfigurationMaster withOtm(int otm) {
        this.otm = otm;
        return this;
    }
    
    /**
     * 
     * @return
     *     The crtType
     */
    public int getCrtType(){
    	return crtType;
    }
    
    /**
     * 
     * @param crtType
     */
    public void setCrtType(int crtType){
    	this.crtType = crtType;
    }
    
    public ConfigurationMaster withCrtType(int crtType){
    	this.crtType = crtType;
    	return this;
    }

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }

}
