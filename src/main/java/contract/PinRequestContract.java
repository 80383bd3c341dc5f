/*
 * Passes a ready-made intent straight through as the launch intent and filters the reply by its
 * result code.
 */
package contract;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.activity.result.contract.ActivityResultContract;

/**
 * Starts the given intent for a result and hands back the result data, or null unless RESULT_OK.
 */
public final class PinRequestContract extends ActivityResultContract<Intent, Intent> {
    @Override
    public Intent createIntent(Context context, Intent input) {
        return input;
    }

    @Override
    public Intent parseResult(int resultCode, Intent intent) {
        // RESULT_CANCELED or any custom code gives null, and the data intent can itself be null
        // even with RESULT_OK, so callers must handle null.
        return resultCode == Activity.RESULT_OK ? intent : null;
    }
}
