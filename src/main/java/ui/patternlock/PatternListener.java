/*
 * Callbacks a pattern view fires when drawing starts, clears or completes.
 */
package ui.patternlock;

import java.util.ArrayList;

public interface PatternListener {
    void onPatternStart();

    void onPatternCleared();

    void onPatternComplete(ArrayList completedPattern);
}
