/*
 * Carries four file path strings read from JSON under the keys svrdb, provisioning, certificate
 * and privateKey. Only the paths are held; no file is opened, checked or resolved here, so a path
 * that does not exist passes through unnoticed until other code uses it. Gson fills the fields via
 * the no-args constructor. The four-argument constructor takes them in that same order, and each
 * with method sets one field and returns this.
 */
package org.ixvanix.ocf.core.model.json;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang.builder.ToStringBuilder;

@SuppressWarnings("serial")
public class FilePath {

    @SerializedName("svrdb")
    @Expose
    private String svrdb;
    @SerializedName("provisioning")
    @Expose
    private String provisioning;
    @SerializedName("certificate")
    @Expose
    private String certificate;
    /**
     * Holds a path string, and toString prints it by reflection together with the other three
     * paths.
     */
    @SerializedName("privateKey")
    @Expose
    private String privateKey;

    /**
     * No args constructor for use in serialization
     *
     */
    public FilePath() {
    }

    /**
     *
     * @param svrdb
     * @param provisioning
     * @param certificate
     * @param privateKey
     */
    public FilePath(String svrdb, String provisioning, String certificate, String privateKey) {
        // All four parameters are Strings, so the compiler cannot catch arguments given in the
        // wrong order. Check them against the order svrdb, provisioning, certificate, privateKey.
        this.svrdb = svrdb;
        this.provisioning = provisioning;
        this.certificate = certificate;
        this.privateKey = privateKey;
    }

    /**
     *
     * @return
     *     The svrdb
     */
    public String getSvrdb() {
        return svrdb;
    }

    /**
     *
     * @param svrdb
     *     The svrdb
     */
    public void setSvrdb(String svrdb) {
        this.svrdb = svrdb;
    }

    /**
     * Returns this same object, so new FilePath().withSvrdb(a).withCertificate(c) leaves
     * provisioning and privateKey null.
     */
    public FilePath withSvrdb(String svrdb) {
        this.svrdb = svrdb;
        return this;
    }

    /**
     *
     * @return
     *     The provisioning
     */
    public String getProvisioning() {
        return provisioning;
    }

    /**
     *
     * @param provisioning
     *     The provisioning
     */
    public void setProvisioning(String provisioning) {
        this.provisioning = provisioning;
    }

    public FilePath withProvisioning(String provisioning) {
        this.provisioning = provisioning;
        return this;
    }

    /**
     *
     * @return
     *     The certificate
     */
    public String getCertificate() {
        return certificate;
    }

    /**
     *
     * @param certificate
     *     The certificate
     */
    public void setCertificate(String certificate) {
        this.certificate = certificate;
    }

    public FilePath withCertificate(String certificate) {
        this.certificate = certificate;
        return this;
    }

    /**
     *
     * @return
     *     The privateKey
     */
    public String getPrivateKey() {
        return privateKey;
    }

    /**
     *
     * @param privateKey
     *     The privateKey
     */
    public void setPrivateKey(String privateKey) {
        this.privateKey = privateKey;
    }

    public FilePath withPrivateKey(String privateKey) {
        this.privateKey = privateKey;
        return this;
    }

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }

}
