/*
 * Lets a score view ask its paired view to recompute its text size.
 */
package org.welrivel.ui;

public interface ScoreSizeChangeListener {
    void updateTextLenght();
}
