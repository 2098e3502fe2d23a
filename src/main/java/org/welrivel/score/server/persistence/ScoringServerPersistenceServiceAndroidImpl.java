/*
 * Stores the referee list and the server configuration as Java-serialized objects in files private
 * to the Android app, opened through the Activity given to init. init is the only way to create an
 * instance, and it registers that instance as the shared ScoringServicePersistenceService, so it
 * must run before the shared instance is used. The typed save methods go through save and
 * saveFile, which report a failed open or write as false. Every read goes through load, which logs
 * any error and returns null. readServerConfiguration and readReferees turn that null, or a stored
 * object of the wrong type, into a default configuration or a null referee list.
 */
package org.welrivel.score.server.persistence;

import android.app.Activity;
import android.content.Context;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.welrivel.score.server.config.ServerConfig;
import org.welrivel.score.server.setup.referees.Referees;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Setting and reading the application configuration using java.io classes, for Android environment it will call the
 * {@link Activity }
 *
 */
public class ScoringServerPersistenceServiceAndroidImpl extends ScoringServicePersistenceService {
    public static final String SERVER_CONFIG_FILE_NAME = "tkd_srv.cfg.ser";

    public static final String REFEREES_CONFIG_FILE = "referees.ser";

    private static final Logger log = LoggerFactory.getLogger(ScoringServerPersistenceServiceAndroidImpl.class);

    /**
     * Supplies openFileInput and openFileOutput for every read and write; it is set once by init.
     */
    private Activity activity;

    /**
     * Private, so init is the only way to build one, and building one always registers it as the
     * shared instance.
     */
    private ScoringServerPersistenceServiceAndroidImpl(Activity activity) {
	this.activity = activity;
    }

    @Override
    public void saveReferees(Referees referees) {
	try {
	    // The boolean from save is dropped here, so a failed write is visible only in the log.
	    save(referees, REFEREES_CONFIG_FILE);
	} catch (Exception e) {
	    log.error("Error saving the referee config file.", e);
	}
    }

    @Override
    public Referees readReferees() {
	Referees referees = null;
	try {
	    // load returns null for a missing or unreadable file, so referees may be null here, and
	    // the debug line then reports 0.
	    referees = (Referees) load(REFEREES_CONFIG_FILE);
	    log.debug("de-serializing {} referees.", referees != null ? referees.size() : 0);
	} catch (final ClassCastException e) {
	    // A file holding some other type counts as having no referees, so the method returns null
	    // instead of failing.
	    referees = null;
	} catch (Exception e) {
	    log.error("Error reading the referee config file.", e);
	    throw new RuntimeException("Error reading the referee config file.", e);
	}
	return referees;
    }

    /**
     * Replaces any instance registered earlier.
     */
    public static void init(Activity activity) {
	ScoringServicePersistenceService.setInstance(new ScoringServerPersistenceServiceAndroidImpl(activity));
    }

    @Override
    public final boolean saveServerConfiguration(ServerConfig configuration) {
	return this.save(configuration, SERVER_CONFIG_FILE_NAME);
    }

    @Override
    public final <T> boolean save(T config, String fileName) {
	return saveFile(activity, fileName, config);
    }

    @Override
    public final ServerConfig readServerConfiguration() {
	ServerConfig cfg;
	Object obj = load(SERVER_CONFIG_FILE_NAME);
	try {
	    // load's generic cast is unchecked, so a stored object of another type is first detected
	    // by this checked cast.
	    cfg = (ServerConfig) obj;
	    if (cfg == null)
		cfg = new ServerConfig();
	} catch (Throwable e) {
	    cfg = new ServerConfig();
	    // Only the wrong-type case writes the defaults back. A missing file also gets defaults,
	    // but nothing is saved.
	    save(cfg, SERVER_CONFIG_FILE_NAME);
	}
	return cfg;
    }

    /**
     * Load the whole configuration from disk. NOTE: this can raise in Android a <b>strict mode violation</b> exception
     * since is reading from disk.
     *
     * @param fileName
     *            The file to read
     */
    @SuppressWarnings("unchecked")
    @Override
    public final <T> T load(String fileName) {
	FileInputStream fis = null;
	ObjectInputStream ois = null;
	Object config = null;
	try {
	    // Throws FileNotFoundException when the file does not exist yet; it is caught below, and
	    // the method returns null.
	    fis = activity.openFileInput(fileName);
	    ois = new ObjectInputStream(fis);

	    if (fis.getFD().valid())
		config = ois.readObject();
	} catch (Throwable e) {
	    log.error("Fail to read the server config file:'" + fileName + "'", e);
	} finally {
	    // If the ObjectInputStream constructor failed, for example with EOFException on an empty
	    // file, ois is still null and only fis is closed.
	    if (fis != null) {
		try {
		    if (ois != null)
			ois.close();
		    fis.close();
		} catch (Exception e) {
		    log.error("Fail to close the server config file:'" + fileName + "'", e);
		}
	    }
	}
	return (T) config;
    }

    /**
     * Save the whole configuration to disk. NOTE: this can raise in Android a <b>strict mode violation</b> exception
     * since is writing to disk, need to make thread safe and not perform it on main thread.
     *
     * @param activity
     *            When running on Android
     */
    public <T> boolean saveFile(Activity activity, String fileName, T content) {
	boolean ok = true;
	FileOutputStream fos = null;
	ObjectOutputStream oos = null;
	try {
	    // MODE_PRIVATE replaces any existing content and keeps the file readable only by this app.
	    fos = activity.openFileOutput(fileName, Context.MODE_PRIVATE);
	    // The constructor writes the stream header at once, so an IOException from here reaches
	    // the outer catches.
	    oos = new ObjectOutputStream(fos);
	    try {
		oos.writeObject(content);
		oos.flush();
	    } catch (FileNotFoundException e) {
		log.error("Fail to create a servers config file:'" + fileName + "'", e);
		ok = false;
	    } catch (IOException e) {
		log.error("Fail to save the servers config file:'" + fileName + "'", e);
		ok = false;
	    }
	} catch (FileNotFoundException e) {
	    log.error("Fail to create a servers config file:'" + fileName + "'", e);
	    ok = false;
	} catch (IOException e) {
	    log.error("Fail to save the servers config file:'" + fileName + "'", e);
	    ok = false;
	} finally {
	    // Closing oos also closes fos. The separate fos.close covers the case where the
	    // ObjectOutputStream constructor threw.
	    if (oos != null) {
		try {
		    oos.close();
		} catch (IOException e) {
		    log.error("Fail to close the servers config file:'" + fileName + "'", e);
		}
	    }
	    if (fos != null) {
		try {
		    fos.close();
		} catch (IOException e) {
		    log.error("Fail to close the servers config file:'" + fileName + "'", e);
		}
	    }
	}
	// True only if open, write and flush all succeeded; close errors are logged but leave it
	// unchanged.
	return ok;
    }
}
