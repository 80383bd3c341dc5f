package app.tuner;

/**
 * Listener set on a TunerView for its position changes.
 */
public interface TunerPositionListener {
}
