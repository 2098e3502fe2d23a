/*
 * Stores the referees and the server configuration as Java-serialized objects, using the file
 * names the Android implementation defines, resolved against the working folder. init installs one
 * instance as the shared persistence service. The typed read and save methods all go through the
 * generic load and save, which catch every exception, log it, and report failure as null or false
 * instead of throwing.
 */
package org.welrivel.score.server.persistence;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.welrivel.score.server.config.ServerConfig;
import org.welrivel.score.server.setup.referees.Referees;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Setting and reading the application configuration using java.io classes, outside Android: the
 * files of the Android implementation, in the working folder.
 */
public class ScoringServerPersistenceServiceJavaImpl extends ScoringServicePersistenceService {

    private static final Logger log = LoggerFactory.getLogger(ScoringServerPersistenceServiceJavaImpl.class);

    /**
     * Private, so init is the only way to get an instance.
     */
    private ScoringServerPersistenceServiceJavaImpl() {
    }

    public static void init() {
	ScoringServicePersistenceService.setInstance(new ScoringServerPersistenceServiceJavaImpl());
    }

    @Override
    public void saveReferees(Referees referees) {
	save(referees, ScoringServerPersistenceServiceAndroidImpl.REFEREES_CONFIG_FILE);
    }

    @Override
    public Referees readReferees() {
	Object referees = load(ScoringServerPersistenceServiceAndroidImpl.REFEREES_CONFIG_FILE);
	// The instanceof test also covers the null from a failed load, so a missing file and a file
	// holding another type both give null rather than a ClassCastException.
	return referees instanceof Referees ? (Referees) referees : null;
    }

    @Override
    public boolean saveServerConfiguration(ServerConfig configuration) {
	return save(configuration, ScoringServerPersistenceServiceAndroidImpl.SERVER_CONFIG_FILE_NAME);
    }

    /**
     * A missing or unreadable file gives the defaults.
     */
    @Override
    public ServerConfig readServerConfiguration() {
	Object cfg = load(ScoringServerPersistenceServiceAndroidImpl.SERVER_CONFIG_FILE_NAME);
	// Same check as readReferees, but it falls back to a fresh ServerConfig, so callers never get
	// null.
	return cfg instanceof ServerConfig ? (ServerConfig) cfg : new ServerConfig();
    }

    /**
     * @return the object read, or null when the file is missing or unreadable
     */
    @SuppressWarnings("unchecked")
    @Override
    public <T> T load(String fileName) {
	try (ObjectInputStream ois = new ObjectInputStream(new FileInputStream(fileName))) {
	    // The cast is unchecked, so a wrong T fails only later, where the caller assigns the
	    // result.
	    return (T) ois.readObject();
	} catch (Exception e) {
	    log.debug("Fail to read the server config file:'" + fileName + "'", e);
	    return null;
	}
    }

    @Override
    public <T> boolean save(T config, String fileName) {
	// Opening the stream replaces any earlier content of the file before the object is written.
	try (ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(fileName))) {
	    oos.writeObject(config);
	    return true;
	} catch (Exception e) {
	    log.error("Fail to save the servers config file:'" + fileName + "'", e);
	    return false;
	}
    }
}
