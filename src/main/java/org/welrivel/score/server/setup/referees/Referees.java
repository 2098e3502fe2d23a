/*
 * Keeps the server's referees in one lazily created shared map keyed by referee id, loaded from
 * and saved back through the persistence service. Create, update and delete each save the whole
 * map and then notify the registered RefereeChangeListeners; addReferee does neither. New referees
 * get the lowest free index and a random token. A referee keyed LITE is dropped whenever a
 * different id registers through createOrUpdateReferee.
 */
package org.welrivel.score.server.setup.referees;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.apache.commons.lang.StringUtils;
import org.welrivel.score.server.persistence.ScoringServicePersistenceService;
import org.welrivel.score.server.setup.referees.device.ClientType;
import org.welrivel.score.server.setup.referees.device.ClientVersion;

public class Referees extends HashMap<String, Referee> implements PropertyChangeListener {

	private static Referees INSTANCE;
	private static final long serialVersionUID = 1L;

	/**
	 * Transient, so the field is not part of the map's serialized form; instance() sets it after
	 * loading.
	 */
	public transient List<RefereeChangeListener> listeners = new ArrayList<RefereeChangeListener>();
	
	public static final Referees instance() {
		if (INSTANCE == null) {
			INSTANCE = create();
			// Runs only on first access, after create(), because a map restored from serialized
			// form would carry no listener list.
			INSTANCE.listeners = new ArrayList<RefereeChangeListener>();
		}
		return INSTANCE;
	}
	
	private static final Referees create() {
		Referees referees = ScoringServicePersistenceService.instance().readReferees();
		return referees == null ? new Referees() : referees;
	}

	Referees() {
	}
	
	public Referee getReferee(String refereeId) {
		// Trims the id before lookup and returns null for a null id; hasReferee and deleteReferee
		// use the id as given.
		return refereeId != null ? this.get(refereeId.trim()) : null;
	}

	public boolean hasLiteClient()
	{
		boolean result = false;
		for (Referee r : this.values())
		{
			// Only enabled referees whose version type is LITE count here; hasLicencedClients
			// instead looks at the id.
			if(ClientType.LITE.equals(r.getVersion().type) && r.isEnabled() )
			{
				result = true;
				break;
			}
		}
		return result;
	}
	
	
	public Referee createOrUpdateReferee(String refereeId, String name, String mobileDeviceId, ClientVersion version) throws MobilecCientLicenseAlreadyInUseException
	{
		Referee referee = this.get(refereeId);
		
		// Any id other than LITE first evicts an existing LITE entry, with its own save and delete
		// notification.
		if(!ClientType.LITE.name().equals(refereeId) && hasReferee(ClientType.LITE.name()) )
		{
			deleteReferee(ClientType.LITE.name());
		}
		
		// An unknown id is created; a known one goes through updateReferee, which throws when the
		// device id differs.
		if(referee == null)
		{
			referee = createReferee(refereeId, name, mobileDeviceId, version);
		}
		else
		{
			referee = updateReferee(refereeId, name, mobileDeviceId, version);
		}
		return referee;
	}
	
	public Referee createReferee(String refereeId, String name, String mobileDeviceId, ClientVersion version) {
		Referee r = this.get(refereeId);
		// An existing id is returned unchanged, without saving or notifying.
		if(r == null)
		{
			int idx = findAvailableIndex();
			r = new Referee(refereeId,idx,name,generateToken(),version, mobileDeviceId);
			addReferee(r);
			ScoringServicePersistenceService.instance().saveReferees(this);
			
			for (RefereeChangeListener l : listeners) {
				l.createReferee(r);
			}
		}
		return r;
	}
	
	/**
	 * Returns the smallest index in 0..size() that no referee holds. n referees take at most n of
	 * the n+1 candidates, so the result is never -1. Example: indices {0, 1, 3} and size 3: 0 and
	 * 1 are taken, so 2 is returned.
	 */
	private int findAvailableIndex() {
		int idx = -1;
		Collection<Referee> refs = this.values();
		for (int i = 0; i <= this.size(); i++) {
			idx = i;
			for (Referee r : refs) {
				if(r.getIndex() == i)
				{
					idx = -1;
					break;
				}
			}
			if(idx >= 0)
				break;
		}
		return idx;
	}

	public Referee updateReferee(String refereeId, String name, String mobileDeviceId, ClientVersion version) throws MobilecCientLicenseAlreadyInUseException {
		Referee r = this.get(refereeId);
		if(r != null)
		{
			// StringUtils.equals is null-safe: two null device ids match, one null does not.
			if(!StringUtils.equals(mobileDeviceId, r.getMobileDeviceId()))
			{
				throw new MobilecCientLicenseAlreadyInUseException();
			}
			
			r.setName(name);
			
			// Fields are copied into the ClientVersion the referee already holds, not replaced by
			// the argument object.
			r.getVersion().major = version.major;
			r.getVersion().minor = version.minor;
			r.getVersion().type = version.type;
			
			
			ScoringServicePersistenceService.instance().saveReferees(this);
			// Listeners see an update as a delete followed by a create of the same referee object.
			for (RefereeChangeListener  l: listeners) {
				l.deleteReferee(r);
				l.createReferee(r);
			}
		}
		// Null for an unknown id; nothing is saved then.
		return r;
	}
	
	
	
	public Referee addReferee(Referee referee) {
		// Plain map insert with no save and no listener call; returns the previously mapped
		// referee or null, as HashMap.put does.
		return this.put(referee.getId(), referee);
	}


	public Referee deleteReferee(Referee referee) {
		
		return deleteReferee(referee.getId());
	}
	
	public Referee deleteReferee(String refereeId) {
		// Unknown ids return null without saving or notifying.
		Referee r = this.remove(refereeId);
		if(r != null)
		{
			ScoringServicePersistenceService.instance().saveReferees(this);
			
			for (RefereeChangeListener l : listeners) {
				l.deleteReferee(r);
			}
		}
		return r;
	}
	
	public Collection<Referee> getReferees() {
		// A live view of the map's values, as HashMap.values() returns.
		return this.values();
	}

	public void addRefereeChangeListener(RefereeChangeListener l) {
		this.listeners.add(l);
	}

	public void removeRefereeChangeListener(RefereeChangeListener l) {
		this.listeners.remove(l);
	}
	
	public boolean hasReferee(String refereeId) {
		return this.containsKey(refereeId);
	}
	
	public boolean isRefereeActive(String refereeId) {
		Referee referee = getReferee(refereeId);
		return referee != null && referee.isEnabled(); 
	}
	
	public static final String generateToken() {
		String s = null;
		try {
			// Five random bytes become a 10-character uppercase hex token; without SHA1PRNG, a
			// UUID without dashes gives a 32-character lowercase hex token.
			SecureRandom random = SecureRandom.getInstance("SHA1PRNG");
			byte[] bytes = new byte[5];
			random.nextBytes(bytes);
			s = byteArrayToHex(bytes);
		} catch (NoSuchAlgorithmException e) {
			System.out.println("No SHA1PRNG found. Using UUID.");
			s = UUID.randomUUID().toString().replaceAll("-", "");
		}
		return s;
	}

	public static final String byteArrayToHex(byte[] ba) {
		StringBuffer sb = new StringBuffer();

		for (int i = 0; i < ba.length; i++) {
			// Masking with 0xFF maps the signed byte to 0..255, so byte -1 gives FF; single digits
			// are left-padded, so 10 gives 0A.
			String theHex = Integer.toHexString(ba[i] & 0xFF).toUpperCase();

			if (theHex.length() == 1)
				theHex = "0" + theHex;
			sb.append(theHex);
		}
		return sb.toString();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * java.beans.PropertyChangeListener#propertyChange(java.beans.PropertyChangeEvent
	 * )
	 */
	public void propertyChange(PropertyChangeEvent evt) {

		// Any property change event received re-saves the whole map without notifying listeners.
		ScoringServicePersistenceService.instance().saveReferees(this);
	}


	public boolean hasLicencedClients() {
		boolean result = false;
		for (Referee referee : getReferees()) {
			// True as soon as any referee has an id other than LITE, whatever its enabled state or
			// version.
			if(!ClientType.LITE.name().equals(referee.getId()))
			{
				result = true;
				break;
			}
		}
		return result;
	}
	
}
