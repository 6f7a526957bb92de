package ui.patternlock;

/**
 * What the setup screen's footer button does in a stage: leave the screen or save the pattern.
 */
public enum LeftButtonMode {
    Cancel,
    Confirm
}
