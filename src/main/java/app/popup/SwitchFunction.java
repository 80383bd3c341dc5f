/*
 * Function that maps an AppInfo to its label using the Context stored in payload; the input must
 * be an AppInfo and payload a Context, or the casts throw ClassCastException.
 */
package app.popup;

import android.content.Context;

import java.util.function.Function;

public final class SwitchFunction implements Function<Object, String> {
    public final int kind;
    public final Object payload;

    public SwitchFunction(int kind, Object payload) {
        super();
        this.payload = payload;
        this.kind = kind;
    }

    /**
     * Kinds 0 and 1 both return the item's label, with payload as the Context.
     */
    @Override
    public final String apply(Object input) {
        switch (kind) {
            case 0:
                return ((AppInfo) input).getLabel((Context) payload);
            default:
                return ((AppInfo) input).getLabel((Context) payload);
        }
    }
}
