package app.drawable;

/**
 * Marker of an object that carries the panel activity (menu entries, search state).
 */
public interface ActivityListener {
}
