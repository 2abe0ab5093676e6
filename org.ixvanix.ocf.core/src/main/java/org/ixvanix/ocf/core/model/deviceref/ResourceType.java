/*
 * Maps one entry of the "resourceTypes" JSON array in DeviceRef, binding the keys "rt", "uri", "n"
 * and "v" to fields of the same names through Gson. The with-methods change this object and return
 * it for chaining.
 */
package org.ixvanix.ocf.core.model.deviceref;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang.builder.ToStringBuilder;

public class ResourceType {

	@SerializedName("rt")
	@Expose
	private String rt;
	@SerializedName("uri")
	@Expose
	private String uri;
	@SerializedName("n")
	@Expose
	private String n;
	/**
	 * Primitive, so an absent "v" key, or a JSON null, leaves it false, and that cannot be told
	 * apart from an explicit false.
	 */
	@SerializedName("v")
	@Expose
	private boolean v;

	/**
	 * No args constructor for use in serialization
	 * 
	 */
	public ResourceType() {
	}

	public ResourceType(final String rt, final String uri, final String n, final boolean v) {
		super();
		this.rt = rt;
		this.uri = uri;
		this.n = n;
		this.v = v;
	}

	public String getRt() {
		return rt;
	}

	public void setRt(final String rt) {
		this.rt = rt;
	}

	public ResourceType withRt(final String rt) {
		this.rt = rt;
		return this;
	}

	public String getUri() {
		return uri;
	}

	public void setUri(final String uri) {
		this.uri = uri;
	}

	public ResourceType withUri(final String uri) {
		this.uri = uri;
		return this;
	}

	public String getN() {
		return n;
	}

	public void setN(final String n) {
		this.n = n;
	}

	public ResourceType withN(final String n) {
		this.n = n;
		return this;
	}

	/**
	 * Follows the bean convention for booleans, so the getter is isV rather than getV.
	 */
	public boolean isV() {
		return v;
	}

	public void setV(final boolean v) {
		this.v = v;
	}

	public ResourceType withV(final boolean v) {
		this.v = v;
		return this;
	}

	@Override
	public String toString() {
		return ToStringBuilder.reflectionToString(this);
	}

}
