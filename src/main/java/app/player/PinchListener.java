package app.player;

/** The zoom action listener a live view holds; its target is the card whose zoom label shows the scale. */
public interface PinchListener {
}
