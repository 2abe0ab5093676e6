/*
 * Groups easy-setup settings for Gson: a nested Connectivity object and an integer
 * ownershipTransferMethod, mapped from JSON keys of the same names. It is created empty for Gson
 * or filled through the two-argument constructor. The with methods mutate this instance and return
 * it, so calls can be chained.
 */
package org.ixvanix.ocf.core.model.json;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang.builder.ToStringBuilder;

@SuppressWarnings("serial")
public class EasySetup {

    @SerializedName("connectivity")
    @Expose
    private Connectivity connectivity;
    /**
     * A primitive int, so a JSON document without this key gives 0, and an explicit JSON null also
     * leaves 0; the value is never null.
     */
    @SerializedName("ownershipTransferMethod")
    @Expose
    private int ownershipTransferMethod;

    /**
     * No args constructor for use in serialization
     *
     */
    public EasySetup() {
    }

    /**
     *
     * @param connectivity
     * @param ownershipTransferMethod
     */
    public EasySetup(Connectivity connectivity, int ownershipTransferMethod) {
        this.connectivity = connectivity;
        this.ownershipTransferMethod = ownershipTransferMethod;
    }

    /**
     *
     * @return
     *     The connectivity
     */
    public Connectivity getConnectivity() {
        // Returns the stored reference, which is null when the connectivity key was absent.
        // Callers must check it before calling getType or getSoftAP on it.
        return connectivity;
    }

    /**
     *
     * @param connectivity
     *     The connectivity
     */
    public void setConnectivity(Connectivity connectivity) {
        this.connectivity = connectivity;
    }

    public EasySetup withConnectivity(Connectivity connectivity) {
        this.connectivity = connectivity;
        return this;
    }

    /**
     *
     * @return
     *     The ownershipTransferMethod
     */
    public int getOwnershipTransferMethod() {
        return ownershipTransferMethod;
    }

    /**
     *
     * @param ownershipTransferMethod
     *     The ownershipTransferMethod
     */
    public void setOwnershipTransferMethod(int ownershipTransferMethod) {
        this.ownershipTransferMethod = ownershipTransferMethod;
    }

    public EasySetup withOwnershipTransferMethod(int ownershipTransferMethod) {
        this.ownershipTransferMethod = ownershipTransferMethod;
        return this;
    }

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }

}
