/*
 * Callback that receives the whole server configuration after a setter reports a change.
 */
package org.welrivel.score.server.config;

public interface ConfigurationChangeListener {
	void updateConfiguration(ServerConfig config);
	
}
