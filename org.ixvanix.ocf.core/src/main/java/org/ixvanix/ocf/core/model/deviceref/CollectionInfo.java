/*
 * Holds one JSON object with the keys "rt", "uri" and "ocif" as a Gson-mapped bean, nested inside
 * DeviceRef under "collectionInfo". Instances are filled by Gson through the no-args constructor,
 * by the full constructor, or by chaining the with-methods, each of which changes this object and
 * returns it.
 */
package org.ixvanix.ocf.core.model.deviceref;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.apache.commons.lang.builder.ToStringBuilder;

public class CollectionInfo {

	@SerializedName("rt")
	@Expose
	private String rt;
	@SerializedName("uri")
	@Expose
	private String uri;
	@SerializedName("ocif")
	@Expose
	private List<String> ocif = null;

	/**
	 * No args constructor for use in serialization
	 * 
	 */
	public CollectionInfo() {
	}

	public CollectionInfo(final String rt, final String uri, final List<String> ocif) {
		super();
		this.rt = rt;
		this.uri = uri;
		this.ocif = ocif;
	}

	public String getRt() {
		return rt;
	}

	public void setRt(final String rt) {
		this.rt = rt;
	}

	public CollectionInfo withRt(final String rt) {
		this.rt = rt;
		return this;
	}

	public String getUri() {
		return uri;
	}

	public void setUri(final String uri) {
		this.uri = uri;
	}

	public CollectionInfo withUri(final String uri) {
		this.uri = uri;
		return this;
	}

	public List<String> getOcif() {
		return ocif;
	}

	public void setOcif(final List<String> ocif) {
		this.ocif = ocif;
	}

	public CollectionInfo withOcif(final List<String> ocif) {
		this.ocif = ocif;
		return this;
	}

	@Override
	public String toString() {
		return ToStringBuilder.reflectionToString(this);
	}
}
