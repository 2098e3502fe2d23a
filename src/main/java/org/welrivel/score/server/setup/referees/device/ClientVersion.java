/*
 * Mutable, serializable client version made of a type, which defaults to LITE, and major and minor
 * numbers, which default to 0. getVersionAsString joins them with dots: major 2, minor 5 and LITE
 * give 2.5.LITE.
 */
package org.welrivel.score.server.setup.referees.device;

import java.io.Serializable;

public class ClientVersion implements Serializable {

	private static final long serialVersionUID = 1L;

	public ClientType type = ClientType.LITE;
	public int major;
	public int minor;
	
	public ClientVersion() {}
	
	public ClientVersion(int major, int minor, ClientType type)
	{
		this.major = major;
		this.minor = minor;
		this.type = type;
	}
	
	public String getVersionAsString()
	{
		return new StringBuilder(String.valueOf(major)).
		append(".").
		append(minor).
		append(".").
		append(type.name()).toString();
	}

	@Override
	public String toString() {
		return "ClientVersion [major=" + major + ", minor=" + minor + ", type=" + type + "]";
	}
}
