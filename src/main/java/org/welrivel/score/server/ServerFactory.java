/*
 * Declares an empty class with no fields or methods.
 */
package org.welrivel.score.server;

public class ServerFactory {
}
