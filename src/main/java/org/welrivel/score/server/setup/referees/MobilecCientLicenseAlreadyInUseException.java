/*
 * Checked exception that updateReferee throws when a referee's registered device id differs.
 */
package org.welrivel.score.server.setup.referees;

public class MobilecCientLicenseAlreadyInUseException extends Exception {

	private static final long serialVersionUID = 1L;

}
