/*
 * Lists the three feedback states a pattern cell can show.
 */
package ui.patternlock;

public enum CellFeedback {
    Correct,
    Animate,
    Wrong;

    CellFeedback() {
    }
}
