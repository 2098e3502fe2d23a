package org.welrivel.score.server.persistence;

import org.welrivel.score.server.config.ServerConfig;
import org.welrivel.score.server.setup.referees.Referees;

/**
 * Implementation dependent services used to save and load application configuration. The <i>init</i> method of the
 * implementation needs to be called before use.
 *
 */
public abstract class ScoringServicePersistenceService {

  /**
   * Null until an implementation's init calls setInstance; instance() returns whatever was set
   * last.
   */
  public static ScoringServicePersistenceService INSTANCE;

  /**
   * Each call replaces the shared instance, so a later init discards an earlier one.
   */
  protected static final void setInstance(ScoringServicePersistenceService newInstance) {
    INSTANCE = newInstance;
  }

  public static final ScoringServicePersistenceService instance() {
    return INSTANCE;
  }

  public abstract void saveReferees(Referees referees);

  public abstract Referees readReferees();

  public abstract boolean saveServerConfiguration(ServerConfig configuration);

  public abstract ServerConfig readServerConfiguration();
  
  public abstract <T> T load(String fileName);

  public abstract <T> boolean save(T config, String fileName);
  
}
