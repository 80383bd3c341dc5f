/*
 * Serves as both a one-argument function and a no-argument callback, choosing the work by kind and
 * casting payload to the type that kind expects. As a function, kind 1 sends an HTTP upload
 * request and any other kind groups cursor rows into a map. As a callback, kinds 2 to 4 delete
 * expired events, run a clean-up transaction or read dropped-event counts, and any other kind
 * reschedules every stored event context. Checked exceptions raised inside apply are rethrown
 * undeclared through sneakyThrow.
 */
package backend;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import androidx.preference.Preference;
import app.drawable.AdaptiveIconTransform;
import app.popup.ActionItem;
import app.popup.PinnedShortcutItem;
import app.popup.AppEntry;
import app.popupmenu.PopupCallback;
import app.prefs.ShortcutHost;
import callbacks.TaskCallback;
import com.ss.preferencex.EditTextPreference;
import com.ss.preferencex.MultiSelectListPreference;
import com.ss.preferencex.NumberPreference;
import core.LaunchItem;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;
import org.json.JSONArray;
import org.json.JSONException;
import persistence.CleanableStore;
import persistence.DeleteExpiredFunction;
import persistence.EventDatabase;
import persistence.MetadataEntry;
import persistence.MetricsStore;
import persistence.ResolveItem;
import persistence.StoreFunction;

/**
 * Library callbacks in TaskHandler's kind scheme (kinds 0 to 4: the Google datatransport event
 * store clean-up and uploader). No caller in the app uses these kinds, and the library they belong
 * to is not served here, so this file stays off the build (pom exclusion list).
 */
final class TaskHandlerLibraryParts implements StoreFunction, TaskCallback {
    /**
     * Selects the work in both apply and call; a kind matched by neither switch falls to the
     * default case of each.
     */
    public final int kind;
    /**
     * Cast per kind, so a wrong type surfaces as ClassCastException, which apply rethrows
     * unchanged.
     */
    public final Object payload;

    TaskHandlerLibraryParts(final int kind, final Object payload) {
        this.kind = kind;
        this.payload = payload;
    }

    @Override
    public Object apply(final Object argument) {
        try {
            switch (kind) {
                case 1:
                    return sendRequest((PresetItem) payload, (transport.HttpRequest) argument);
                default:
                    return collectEventMetadata((Map) payload, (Cursor) argument);
            }
        } catch (Throwable thrown) {
            // The helper always throws. The throw keyword only tells the compiler that this path
            // ends.
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public Object call() {
        switch (kind) {
            case 2:
                return cleanUpExpiredEvents((CleanableStore) payload);
            case 3:
                return runCleanUp((scheduling.CleanUpTask) payload);
            case 4:
                return loadDroppedEventMetrics((MetricsStore) payload);
            default:
                return rescheduleAll((scheduling.RescheduleTask) payload);
        }
    }

    /**
     * The cast is to EventDatabase, so the payload must be that concrete store.
     */
    private Object cleanUpExpiredEvents(final CleanableStore idHandler) {
        final EventDatabase parent = (EventDatabase) idHandler;
        // The cutoff is now minus the maximum age. For example, now=10000 and maxAgeMillis=3000
        // delete events older than 7000.
        final long duration = ((time.TimeSource) parent.clock).getTime() - parent.config.maxAgeMillis;
        // The delete runs in one transaction, and its Integer result is unboxed, then boxed again
        // by the Object return.
        return ((Integer) parent.inTransaction(new DeleteExpiredFunction(parent, duration))).intValue();
    }

    private Object runCleanUp(final scheduling.CleanUpTask schedule) {
        final EventDatabase database = (EventDatabase) schedule.store;
        // Runs the ResolveItem work with argument 0 inside a transaction; the result is discarded,
        // so callers always get null.
        database.inTransaction(new ResolveItem(database, 0));
        return null;
    }

    private Object loadDroppedEventMetrics(MetricsStore whitelist) {
        final EventDatabase list = (EventDatabase) whitelist;
        final util.Factory factory = new util.Factory(7);
        final HashMap map = new HashMap<>();
        final SQLiteDatabase database = list.getDatabase();
        // The transaction is marked successful only after withCursor returns. endTransaction in
        // finally runs on every path.
        database.beginTransaction();
        metrics.HealthReport o2;
        try {
            // Each row of log_event_dropped (source, reason, count) goes through the row function
            // with map and factory, and the value withCursor returns becomes the result.
            o2 = (metrics.HealthReport) EventDatabase.withCursor(database.rawQuery("SELECT log_source, reason, events_dropped_count FROM log_event_dropped", new String[0]), new query.RowFunction(list, map, factory, 4));
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
        return o2;
    }

    private Object rescheduleAll(scheduling.RescheduleTask dispatcher) {
        final EventDatabase parent = (EventDatabase) dispatcher.store;
        // All event contexts are fetched in one transaction, then each is scheduled with the
        // arguments 1 and false after that transaction ends.
        final Iterable iterable = (Iterable) parent.inTransaction(new transport.ContextQuery(2));
        final Iterator iterator = iterable.iterator();
        while (iterator.hasNext()) {
            final Object next = iterator.next();
            ((scheduling.UploadScheduler) dispatcher.scheduler).schedule((events.EventContext) next, 1, false);
        }
        return null;
    }

    private transport.HttpResponse sendRequest(PresetItem item, transport.HttpRequest request) throws IOException {
        final URL url = request.url;

        // originalTag feeds the logError and logDebug calls, while fullTag, derived from it by
        // getLogTag, gates the INFO logs.
        final String originalTag = "CctTransportBackend";
        String fullTag = LaunchItem.getLogTag(originalTag);
        if (Log.isLoggable(fullTag, Log.INFO)) {
            Log.i(fullTag, String.format("Making request to: %s", url));
        }

        final HttpURLConnection conn = (HttpURLConnection) request.url.openConnection();
        // The connect timeout is fixed at 30 seconds. The read timeout comes from the preset, in
        // milliseconds.
        conn.setConnectTimeout(30000);
        // Taken as milliseconds; 0 would mean no read timeout at all.
        conn.setReadTimeout(item.readTimeout);
        // Output must be enabled before getOutputStream, or the body cannot be written.
        conn.setDoOutput(true);
        // Redirects are not followed here. The 301, 302 and 307 codes are handed back to the
        // caller with their Location.
        conn.setInstanceFollowRedirects(false);
        conn.setRequestMethod("POST");
        conn.setRequestProperty("User-Agent", String.format("datatransport/%s android/", "3.1.8"));
        // Must stay in step with the GZIPOutputStream that wraps the body below.
        conn.setRequestProperty("Content-Encoding", "gzip");
        conn.setRequestProperty("Content-Type", "application/json");
        conn.setRequestProperty("Accept-Encoding", "gzip");

        final String apiKey = request.apiKey;
        // The key header is sent only when the request carries one.
        if (apiKey != null) {
            conn.setRequestProperty("X-Goog-Api-Key", apiKey);
        }

        // Closing the gzip stream at the end of this block writes the gzip trailer. The response
        // code is read only after that.
        try (OutputStream os = conn.getOutputStream();
             GZIPOutputStream gos = new GZIPOutputStream(os)) {
            (item.encoder).encode(request.body, new BufferedWriter(new OutputStreamWriter(gos)));

        } catch (ConnectException | UnknownHostException e) {
            // These are IOException subclasses, so this catch must stay ahead of the IOException
            // one. Connection failures map to 500.
            LaunchItem.logError(originalTag, "Couldn't open connection, returning with 500", e);
            return new transport.HttpResponse(500, null, 0L);

        } catch (encoding.EncodeFailedException | IOException e) {
            // Encoding problem
            LaunchItem.logError(originalTag, "Couldn't encode request, returning with 400", e);
            // Any other write or encode failure is reported as 400.
            return new transport.HttpResponse(400, null, 0L);
        }

        // Reads the status of the request whose body was just written and closed.
        final int responseCode = conn.getResponseCode();
        if (Log.isLoggable(fullTag, Log.INFO)) {
            Log.i(fullTag, String.format("Status Code: %d", responseCode));
        }

        LaunchItem.logDebug(originalTag, "Content-Type: %s", conn.getHeaderField("Content-Type"));

        LaunchItem.logDebug(originalTag, "Content-Encoding: %s", conn.getHeaderField("Content-Encoding"));

        // The three redirect codes return the Location header as the new URL without reading any
        // body.
        if (responseCode == 302 || responseCode == 301 || responseCode == 307) {
            final String redirect = conn.getHeaderField("Location");
            return new transport.HttpResponse(responseCode, new URL(redirect), 0L);

        }

        // For any code other than 200 the body is not read, and the next-request delay is 0.
        if (responseCode != 200) {
            return new transport.HttpResponse(responseCode, null, 0L);

        }

        // inputStream is closed by the try; the gzip wrapper, when one is made, is closed by hand
        // on both paths below.
        try (InputStream inputStream = conn.getInputStream()) {
            // The body is unzipped only when the server labels it gzip.
            final InputStream stream = "gzip".equals(conn.getHeaderField("Content-Encoding")) ?
                    new GZIPInputStream(inputStream) : inputStream;
            final transport.HttpResponse result;
            try {
                // The parsed nextRequestMillis becomes the response's third value, in place of the
                // 0 used on the other paths.
                final long nextValue = parsing.ResponseParser.parse(new BufferedReader(new InputStreamReader(stream))).nextRequestMillis;
                result = new transport.HttpResponse(responseCode, null, nextValue);

            } catch (Throwable th) {
                // Only inputStream is a try resource, so the wrapping stream is closed here. Close
                // errors are attached to the parse failure as suppressed.
                if (stream != null) {
                    try {
                        stream.close();
                    } catch (Throwable suppressed) {
                        th.addSuppressed(suppressed);
                    }
                }
                throw th;
            }
            // On success the wrapper is closed before returning, and a close failure here
            // propagates as IOException.
            if (stream != null) {
                stream.close();
            }
            return result;
        }
    }

    private Object collectEventMetadata(Map map, Cursor cursor) {
        // An unchecked view of the raw payload map, keyed by boxed longs.
        final Map<Long, Set<MetadataEntry>> map2 = map;
        // Rows are grouped by column 0 into the payload map, filled in place. Columns 1 and 2 form
        // each entry.
        while (cursor.moveToNext()) {
            final long long1 = cursor.getLong(0);
            // A repeated key adds to the same set, and the HashSet drops entries equal under
            // MetadataEntry's equals. Rows (5,a,b), (5,c,d), (6,a,b) give 5 mapped to two entries
            // and 6 to one.
            Set<MetadataEntry> queue2 = map2.get(long1);
            if (queue2 == null) {
                queue2 = new HashSet<>();
                map2.put(long1, queue2);
            }
            queue2.add(new MetadataEntry(cursor.getString(1), cursor.getString(2)));
        }
        // The filled payload map is the real result; the function itself returns null.
        return null;
    }

    // Rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
        // T is erased, so the cast does nothing at run time. The checked exception escapes without
        // being declared.
        throw (T) thrown;
    }
}
