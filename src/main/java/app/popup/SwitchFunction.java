package app.popup;

import android.content.Context;

import java.util.function.Function;

import ranking.RankedEntry;
import scoring.ScoreTable;

public final class SwitchFunction implements Function<Object, Object> {
    public final int kind;
    public final Object payload;

    public SwitchFunction(int kind, Object payload) {
        super();
        this.payload = payload;
        this.kind = kind;
    }

    /**
     * Kinds 0 and 1 both return the item's label, with payload as the Context. Any other kind
     * returns the entry's score from the ScoreTable payload.
     */
    @Override
    public final Object apply(Object input) {
        switch (kind) {
            case 0:
                return ((AppInfo) input).getLabel((Context) payload);
            case 1:
                return ((AppInfo) input).getLabel((Context) payload);
            default:
                return (Double) ((ScoreTable) payload).getScores().get((RankedEntry) input);
        }
    }
}
