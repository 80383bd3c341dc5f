package app.popup2;

/**
 * Listener set on a TunerView for its position changes.
 */
public interface TunerPositionListener {
}
