package app.drawable;

/**
 * Marker of an object that GestureState holds weakly as the receiver of recorded gestures.
 */
public interface ReferencedObject {
}
