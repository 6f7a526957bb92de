/*
 * Callback contract for dismissing, handling back presses and showing a text message.
 */
package app.account;

public interface ActionListener {
    void dismiss();

    boolean onBackPressed(boolean eventConsumed);

    void showMessage(String message);
}
