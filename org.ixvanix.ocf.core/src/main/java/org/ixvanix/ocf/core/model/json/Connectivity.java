/*
 * Describes setup connectivity in JSON: an integer type and a nested SoftAP object, filled by Gson
 * via the no-args constructor or built directly.
 */
package org.ixvanix.ocf.core.model.json;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang.builder.ToStringBuilder;

@SuppressWarnings("serial")
public class Connectivity {

    /**
     * Stays 0 when the JSON has no type key, so a stored 0 cannot be told apart from an absent
     * value.
     */
    @SerializedName("type")
    @Expose
    private int type;
    /**
     * Null when the softAP key is missing. getSoftAP returns it unchecked, so callers must test
     * for null before reading through it.
     */
    @SerializedName("softAP")
    @Expose
    private SoftAP softAP;

    /**
     * No args constructor for use in serialization
     *
     */
    public Connectivity() {
    }

    /**
     *
     * @param type
     * @param softAP
     */
    public Connectivity(int type, SoftAP softAP) {
        this.type = type;
        this.softAP = softAP;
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

    public Connectivity withType(int type) {
        this.type = type;
        return this;
    }

    /**
     *
     * @return
     *     The softAP
     */
    public SoftAP getSoftAP() {
        return softAP;
    }

    /**
     *
     * @param softAP
     *     The softAP
     */
    public void setSoftAP(SoftAP softAP) {
        this.softAP = softAP;
    }

    public Connectivity withSoftAP(SoftAP softAP) {
        this.softAP = softAP;
        return this;
    }

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }

}
