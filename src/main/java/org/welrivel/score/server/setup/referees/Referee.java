/*
 * Holds one referee's registration data and is serialized together with the referee registry.
 * After construction only the name and the enabled flag can change. setEnabled reports each change
 * to the Referees singleton as a property change; setName reports nothing.
 */
package org.welrivel.score.server.setup.referees;

import java.beans.PropertyChangeEvent;
import java.io.Serializable;

import org.welrivel.score.server.setup.referees.device.ClientVersion;

/**
 * A registered referee: its id, its indicator index, its name, the token it was given, the
 * version of its client and the device it registered from. A new referee is enabled.
 */
public class Referee implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String id;
	private final int index;
	private String name;
	/**
	 * Final, so giving the referee a new token means building a new Referee.
	 */
	private final String secretToken;
	private final ClientVersion version;
	private final String mobileDeviceId;
	private boolean enabled = true;

	public Referee(String id, int index, String name, String secretToken, ClientVersion version, String mobileDeviceId) {
		this.id = id;
		this.index = index;
		this.name = name;
		this.secretToken = secretToken;
		this.version = version;
		this.mobileDeviceId = mobileDeviceId;
	}

	public String getId() {
		return id;
	}

	public int getIndex() {
		return index;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSecretToken() {
		return secretToken;
	}

	public ClientVersion getVersion() {
		return version;
	}

	public String getMobileDeviceId() {
		return mobileDeviceId;
	}

	public boolean isEnabled() {
		return enabled;
	}

	/**
	 * The registry listens for the change and saves itself.
	 */
	public void setEnabled(boolean enabled) {
		boolean old = this.enabled;
		this.enabled = enabled;
		// The event is sent even when the value does not change, with old and new equal.
		Referees.instance().propertyChange(new PropertyChangeEvent(this, "enabled", old, enabled));
	}

	@Override
	public String toString() {
		// secretToken is left out of this text.
		return "Referee [id=" + id + ", index=" + index + ", name=" + name + ", version=" + version
				+ ", mobileDeviceId=" + mobileDeviceId + ", enabled=" + enabled + "]";
	}
}
