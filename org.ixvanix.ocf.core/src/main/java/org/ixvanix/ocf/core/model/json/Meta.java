/*
 * Holds three lists of descriptive metadata (restrictions, resDesc and propDesc), read by Gson
 * from keys of the same names. Each getter returns the stored list, or a new empty ArrayList when
 * the field is null, so readers can loop over any of them without a null check. Setters and with
 * methods store the list passed in, not a copy, so later changes to that list show through.
 */
package org.ixvanix.ocf.core.model.json;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.builder.ToStringBuilder;

@SuppressWarnings("serial")
public class Meta {

    @SerializedName("restrictions")
    @Expose
    private List<Restriction> restrictions = null;
    @SerializedName("resDesc")
    @Expose
    private List<ResDesc> resDesc = null;
    @SerializedName("propDesc")
    @Expose
    private List<PropDesc> propDesc = null;

    /**
     * No args constructor for use in serialization
     *
     */
    public Meta() {
    }

    /**
     *
     * @param restrictions
     * @param resDesc
     * @param propDesc
     */
    public Meta(List<Restriction> restrictions, List<ResDesc> resDesc, List<PropDesc> propDesc) {
        this.restrictions = restrictions;
        this.resDesc = resDesc;
        this.propDesc = propDesc;
    }

    /**
     *
     * @return
     *     The restrictions
     */
    public List<Restriction> getRestrictions() {
    	// The empty list is created per call and never kept. While restrictions is null,
    	// getRestrictions().add(r) changes nothing here, and the next call again returns an empty
    	// list.
    	if(restrictions == null) return new ArrayList<>();
        return restrictions;
    }

    /**
     *
     * @param restrictions
     *     The restrictions
     */
    public void setRestrictions(List<Restriction> restrictions) {
        this.restrictions = restrictions;
    }

    public Meta withRestrictions(List<Restriction> restrictions) {
        this.restrictions = restrictions;
        return this;
    }

    /**
     *
     * @return
     *     The resDesc
     */
    public List<ResDesc> getResDesc() {
    	// Uses the same fallback. To add a ResDesc while the field is null, first call setResDesc
    	// or withResDesc with a list.
    	if(resDesc == null) return new ArrayList<>();
        return resDesc;
    }

    /**
     *
     * @param resDesc
     *     The resDesc
     */
    public void setResDesc(List<ResDesc> resDesc) {
        this.resDesc = resDesc;
    }

    public Meta withResDesc(List<ResDesc> resDesc) {
        this.resDesc = resDesc;
        return this;
    }

    /**
     *
     * @return
     *     The propDesc
     */
    public List<PropDesc> getPropDesc() {
    	// Uses the same fallback again; propDesc entries only persist once a list has been stored
    	// through setPropDesc, withPropDesc or the constructor.
    	if(propDesc == null) return new ArrayList<>();
        return propDesc;
    }

    /**
     *
     * @param propDesc
     *     The propDesc
     */
    public void setPropDesc(List<PropDesc> propDesc) {
        this.propDesc = propDesc;
    }

    public Meta withPropDesc(List<PropDesc> propDesc) {
        this.propDesc = propDesc;
        return this;
    }

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }

}
