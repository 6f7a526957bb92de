package ui.patternlock;

/**
 * Steps of setting a pattern: draw it, draw it again, then save it with the footer button.
 */
public enum PatternStage {
    Draw("Draw an unlock pattern", LeftButtonMode.Cancel, true),
    DrawTooShort("Connect at least 4 dots. Try again.", LeftButtonMode.Cancel, true),
    Confirm("Draw the pattern again to confirm", LeftButtonMode.Cancel, true),
    ConfirmWrong("Patterns do not match. Try again.", LeftButtonMode.Cancel, true),
    ConfirmCorrect("Your new unlock pattern", LeftButtonMode.Confirm, false);

    public final String message;
    public final LeftButtonMode leftMode;
    public final boolean patternEnabled;

    PatternStage(String message, LeftButtonMode leftMode, boolean patternEnabled) {
        this.message = message;
        this.leftMode = leftMode;
        this.patternEnabled = patternEnabled;
    }
}
