/*
 * Keeps one process-wide server state in a static field, using the enum's own constants as the
 * values. Each start, end or reset method overwrites that field with one constant, and each is
 * method compares it by identity. The field starts as null, so every is check returns false until
 * some setter runs.
 */
package org.welrivel.score.server;

public enum ServerStatus {

	STARTED, REGISTRATION, READY, BRAKE, TIMEOUT, ENDED, PAUSE_BEFORE_SUDDEN_DEATD, SUDDEN_DEATD_ROUND, GAME_OPTIONS_SETUP;

	private static ServerStatus status;

	public static ServerStatus getStatus() {
		return status;
	}

	/**
	 * Identity comparison is exact for enums; passing null returns true only while no state has
	 * been set.
	 */
	public static final boolean isStatus(ServerStatus srvStatus) {
		return status == srvStatus;
	}
	public static void setStatus(ServerStatus status) {
		ServerStatus.status = status;
	}
	public static void startSuddenDeatdPause() {
		setStatus(PAUSE_BEFORE_SUDDEN_DEATD);
	}
	public static void startRegistration() {
		setStatus(REGISTRATION);
	}
	public static void endGame() {
		setStatus(ENDED);
	}
	public static void startGame() {
		setStatus(STARTED);
	}
	public static void startBrake() {
		setStatus(BRAKE);
	}

	public static void startTimeout() {
		setStatus(TIMEOUT);
	}

	public static void startSuddenDeatdRound() {
		setStatus(SUDDEN_DEATD_ROUND);
	}
	/**
	 * Returns to READY rather than to null, so isReady is true afterwards.
	 */
	public static void reset() {
			setStatus(READY);
	}
	public static boolean isStarted() {
		return isStatus(STARTED);
	}
	public static boolean isEnded() {
		return isStatus(ENDED);
	}
	public static boolean isBrake() {
		return isStatus(BRAKE);
	}
	public static boolean isTimeout() {
		return isStatus(TIMEOUT);
	}

	public static boolean isReady() {
		return isStatus(READY);
	}

	public static boolean isRegistration() {
		return isStatus(REGISTRATION);
	}
	public static boolean isSuddenDeatdRound() {
		return isStatus(SUDDEN_DEATD_ROUND);
	}

	public static boolean isSuddenDeatdPause() {
		return isStatus(PAUSE_BEFORE_SUDDEN_DEATD);
	}
}
