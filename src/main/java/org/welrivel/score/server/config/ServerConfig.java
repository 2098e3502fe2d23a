/*
 * Holds the scoring server's settings: match timing, scoring rules, event point values, client
 * type and a lazily created unique id. Most setters store the value and then call
 * notifyConfigurationChanged, which hands this object to each registered listener; a few setters
 * skip that step. The class is Serializable, so a deserialized instance gets no constructor call
 * or field initializers. The listener list is transient, and the getters and validateVersion check
 * for fields that were left null or zero. Some getters return fixed values instead of the stored
 * ones when the client type is not FULL.
 */
package org.welrivel.score.server.config;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.welrivel.score.server.session.EventType;
import org.welrivel.score.server.session.data.GameData;
import org.welrivel.score.server.setup.referees.device.ClientType;

public class ServerConfig implements Serializable {

	private static final long serialVersionUID = 1L;

	public static final int DEFAULT_ROUND_SEC = 60;

	public static final int TCP_PORT = 12345;

	public static final int TCP_CONTROL_PORT = 12347;

	public static final int SERVER_BROADCAST_PORT = 12346;

	public static final String DEFAULT_NAME = "Court 1";

	/**
	 * Schema marker. A serialized instance that lacks this field reads it as 0, and
	 * validateVersion lifts any value below 3.
	 */
	private int serverConfigVersion = 3;

	private String infoChannel = "1";

	private int maxScoreEventsMatchingPeriod = 1000;

	private String serverName;

	private ClientType clientType;

	private String suid;

	private int totalRounds;

	private int minRefereesToScore;

	private int roundLenghtSeconds;

	private int suddenDeadRoundLenghtSeconds;

	private int pauseMaxLenghtSeconds;

	private int brake;

	private int maxTimeout;

	private int gapPoints;

	private int ceilingPoints;

	private boolean suddenDeathEnabled;

	private boolean toolTipEnabled;

	private boolean endGameSoundEnabled;

	private boolean startTimeoutSoundEnabled;

	private GameData.DeductionPointAlgorithm deductionPointFuntion;

	/**
	 * Maps each event to its full point value; getEventPoints derives what an L event adds from
	 * these entries.
	 */
	private Map<EventType, Integer> eventPointsMap;

	/**
	 * Transient, so it is null after deserialization and until the first listener is added; every
	 * use checks for null.
	 */
	private transient List<ConfigurationChangeListener> configurationChangeListeners;

	public ServerConfig() {
		this.serverConfigVersion = 3;
		this.infoChannel = "1";
		this.maxScoreEventsMatchingPeriod = 1000;
		this.clientType = ClientType.FULL;
		this.serverName = DEFAULT_NAME;
		this.totalRounds = 3;
		this.minRefereesToScore = 2;
		// 60 * 2 gives a 120 second round, which the sudden-death round then copies.
		this.roundLenghtSeconds = DEFAULT_ROUND_SEC * 2;
		this.suddenDeadRoundLenghtSeconds = this.roundLenghtSeconds;
		this.pauseMaxLenghtSeconds = 300;
		this.brake = 60;
		this.maxTimeout = 60;
		this.gapPoints = 100;
		this.ceilingPoints = 100;
		this.suddenDeathEnabled = true;
		this.toolTipEnabled = true;
		this.endGameSoundEnabled = true;
		this.startTimeoutSoundEnabled = true;
		this.deductionPointFuntion = GameData.DeductionPointAlgorithm.ADD_POINT_TO_THE_OTHER_PLAYER;
		this.eventPointsMap = new HashMap<EventType, Integer>();
		initEventPoints();
		// The version is already 3 here, so this call changes nothing; it matters for deserialized
		// instances.
		validateVersion();
	}

	/**
	 * Builds a new map on each call, so any values set earlier through setEventPoints are dropped.
	 */
	private void initEventPoints() {
		eventPointsMap = new HashMap<EventType, Integer>();
		eventPointsMap.put(EventType.EVENT_TYPE_1, 1);
		eventPointsMap.put(EventType.EVENT_TYPE_2, 3);
		eventPointsMap.put(EventType.EVENT_TYPE_1L, 2);
		eventPointsMap.put(EventType.EVENT_TYPE_2L, 4);
		eventPointsMap.put(EventType.NULL_EVENT, 0);
	}

	/**
	 * Returns the live map, so writes by a caller change this config without notifying listeners.
	 */
	public Map<EventType, Integer> getEventPointsMap() {
		if (eventPointsMap == null) {
			initEventPoints();
		}
		return eventPointsMap;
	}

	/**
	 * With the defaults, EVENT_TYPE_2L gives 4 - 3 = 1 and EVENT_TYPE_1L gives 2 - 1 = 1, while
	 * NULL_EVENT falls to the default branch and gives 0. A null event makes the switch throw
	 * NullPointerException.
	 */
	public int getEventPoints(final EventType event) {
		if (eventPointsMap == null) {
			initEventPoints();
		}

		int intValue;

		// the "L" events yield only the points on top of their base event
		switch (event) {
		case EVENT_TYPE_1:
		case EVENT_TYPE_2:
			intValue = eventPointsMap.get(event).intValue();
			break;
		case EVENT_TYPE_1L:
			intValue = eventPointsMap.get(event).intValue() - eventPointsMap.get(EventType.EVENT_TYPE_1).intValue();
			break;
		case EVENT_TYPE_2L:
			intValue = eventPointsMap.get(event).intValue() - eventPointsMap.get(EventType.EVENT_TYPE_2).intValue();
			break;
		default:
			intValue = 0;
			break;
		}

		return intValue;
	}

	/**
	 * Returns the points previously mapped to the event, 0 if none. It does not notify listeners,
	 * so the change is not saved through the manager.
	 */
	public int setEventPoints(EventType event, int points) {
		Integer previous = getEventPointsMap().put(event, points);
		return previous == null ? 0 : previous.intValue();
	}

	public GameData.DeductionPointAlgorithm getDeductionPointFuntion() {
		return deductionPointFuntion;
	}

	public String getInfoChannel() {
		return infoChannel;
	}

	public void setInfoChannel(String infoChannel) {
		this.infoChannel = infoChannel;
	}

	public void setDeductionPointFuntion(GameData.DeductionPointAlgorithm deductionPointFuntion) {
		this.deductionPointFuntion = deductionPointFuntion;
		notifyConfigurationChanged();
	}

	public int getBrake() {
		return brake;
	}

	public void setBrake(int brake) {
		this.brake = brake;
		notifyConfigurationChanged();
	}

	public int getMaxTimeout() {
		return maxTimeout;
	}

	public void setMaxTimeout(int maxTimeout) {
		this.maxTimeout = maxTimeout;
		notifyConfigurationChanged();
	}

	public int getGapPoints() {
		return gapPoints;
	}

	public void setGapPoints(int gapPoints) {
		this.gapPoints = gapPoints;
		notifyConfigurationChanged();
	}

	public int getCeilingPoints() {
		return ceilingPoints;
	}

	public void setCeilingPoints(int ceilingPoints) {
		this.ceilingPoints = ceilingPoints;
		notifyConfigurationChanged();
	}

	public ClientType getClientType() {
		return clientType;
	}

	/**
	 * Creates a random UUID on the first call and notifies listeners so the manager persists it;
	 * later calls return the same string.
	 */
	public String getServerUniqueId() {
		if (suid == null) {
			suid = UUID.randomUUID().toString();
			notifyConfigurationChanged();
		}
		return suid;
	}

	public void setClientType(ClientType clientType) {
		this.clientType = clientType;
		notifyConfigurationChanged();
	}

	public boolean isSuddenDeathEnabled() {
		return suddenDeathEnabled;
	}

	public void setSuddenDeathEnabled(boolean suddenDeathEnabled) {
		this.suddenDeathEnabled = suddenDeathEnabled;
		notifyConfigurationChanged();
	}

	public String getServerName() {
		return serverName;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
		notifyConfigurationChanged();
	}

	/**
	 * Any client type other than FULL scores with a single referee, whatever value is stored.
	 */
	public int getMinRefereesToScore() {
		return ClientType.FULL == clientType ? minRefereesToScore : 1;
	}

	public void setMinRefereesToScore(int minRefereesToScore) {
		this.minRefereesToScore = minRefereesToScore;
		notifyConfigurationChanged();
	}

	public int getPauseMaxLenghtSeconds() {
		return pauseMaxLenghtSeconds;
	}

	public void setPauseMaxLenghtSeconds(int pauseMaxLenghtSeconds) {
		this.pauseMaxLenghtSeconds = pauseMaxLenghtSeconds;
		notifyConfigurationChanged();
	}

	public int getSuddenDeadRoundLenghtSeconds() {
		return suddenDeadRoundLenghtSeconds;
	}

	/**
	 * Stores the value without notifying listeners.
	 */
	public void setSuddenDeadRoundLenghtSeconds(int suddenDeadRoundLenghtSeconds) {
		this.suddenDeadRoundLenghtSeconds = suddenDeadRoundLenghtSeconds;
	}

	/**
	 * Non-FULL clients always get 30 second rounds; the stored value is only returned for FULL.
	 */
	public int getRoundLenghtSeconds() {
		return ClientType.FULL == clientType ? roundLenghtSeconds : 30;
	}

	public void setRoundLenghtSeconds(int roundLenghtSeconds) {
		this.roundLenghtSeconds = roundLenghtSeconds;
		notifyConfigurationChanged();
	}

	public int getMaxScoreEventsMatchingPeriod() {
		return maxScoreEventsMatchingPeriod;
	}

	public boolean isToolTipEnabled() {
		return toolTipEnabled;
	}

	/**
	 * This setter and the two sound setters store their values without notifying listeners.
	 */
	public void setToolTipEnabled(boolean toolTipEnabled) {
		this.toolTipEnabled = toolTipEnabled;
	}

	public boolean isEndGameSoundEnabled() {
		return endGameSoundEnabled;
	}

	public void setEndGameSoundEnabled(boolean endGameSoundEnabled) {
		this.endGameSoundEnabled = endGameSoundEnabled;
	}

	public boolean isStartTimeoutSoundEnabled() {
		return startTimeoutSoundEnabled;
	}

	public void setStartTimeoutSoundEnabled(boolean startTimeoutSoundEnabled) {
		this.startTimeoutSoundEnabled = startTimeoutSoundEnabled;
	}

	public void setMaxScoreEventsMatchingPeriod(int maxScoreEventsMatchingPeriod) {
		this.maxScoreEventsMatchingPeriod = maxScoreEventsMatchingPeriod;
		notifyConfigurationChanged();
	}

	public int getTotalRounds() {
		return totalRounds;
	}

	public void setTotalRounds(int totalRounds) {
		this.totalRounds = totalRounds;
		notifyConfigurationChanged();
	}

	/**
	 * Creates the list on first use, which also covers a deserialized instance; a listener added
	 * twice is notified twice.
	 */
	public void addConfigurationChangeListener(ConfigurationChangeListener l) {
		if (configurationChangeListeners == null) {
			configurationChangeListeners = new ArrayList<ConfigurationChangeListener>();
		}
		configurationChangeListeners.add(l);
	}

	/**
	 * Empties the list but keeps the object; does nothing when no listener was ever added.
	 */
	public void removeAllConfigurationChangeListeners() {
		if (configurationChangeListeners != null) {
			configurationChangeListeners.clear();
		}
	}

	/**
	 * Called by the manager after loading. A config older than version 3 has both sound flags
	 * turned on and is stamped as version 3, so repeated calls change nothing. It does not notify
	 * listeners, so the upgrade is saved only with the next notifying change.
	 */
	public void validateVersion() {
		if (serverConfigVersion < 3) {
			this.endGameSoundEnabled = true;
			this.startTimeoutSoundEnabled = true;
			serverConfigVersion = 3;
		}
	}

	/**
	 * Listeners run in the order they were added, and each receives this instance; nothing runs
	 * while the list is null.
	 */
	public void notifyConfigurationChanged() {
		if (configurationChangeListeners != null)
			for (ConfigurationChangeListener l : configurationChangeListeners) {
				try {
					l.updateConfiguration(this);
				} catch (Throwable e) {
					// a failing listener must not stop the others
				}
			}
	}
}
