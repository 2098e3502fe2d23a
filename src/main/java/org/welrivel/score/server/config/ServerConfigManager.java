/*
 * Eager singleton that loads the persisted server configuration, or builds defaults when the read
 * returns null, and registers itself as that config's listener. Each notifying setter then reaches
 * updateConfiguration, which saves the config and keeps it as the current one.
 */
package org.welrivel.score.server.config;

import org.welrivel.score.server.persistence.ScoringServicePersistenceService;

public class ServerConfigManager implements ConfigurationChangeListener{

	private static final ServerConfigManager INSTANCE = new ServerConfigManager();
	private ServerConfig config;

	private ServerConfigManager() {
		config = createConfig();
	}
	
	private ServerConfig createConfig() {
		ServerConfig config = ScoringServicePersistenceService.instance().readServerConfiguration();
		if (config == null) {
			config = new ServerConfig();
		}
		config.validateVersion();
		config.addConfigurationChangeListener(this);
		return config;
	}

	public static final ServerConfigManager instance() {
		return INSTANCE;
	}

	public final ServerConfig getConfiguration() {
		return this.config;
	}

	@Override
	public void updateConfiguration(ServerConfig config) {
		ScoringServicePersistenceService.instance().saveServerConfiguration(config);
		this.config = config;
	}

}
