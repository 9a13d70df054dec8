/*
 * Stand-in for the device's own part, which Robolectric (the host here) leaves out: the media
 * provider, the lifecycle-process initializer that a device starts from the merged manifest, and
 * media that the player can prepare, with the duration and size that MediaStore lists for it.
 * Background tasks run at once, so a list is ready when the main looper idles. Used by the start
 * and the tests.
 */
package stubs.device;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

public class DeviceStandIn {
    /**
     * Media that MediaStore does not list, such as a video handed in by another app, plays this
     * long.
     */
    public static final int UNLISTED_DURATION_MS = 60_000;

    public static void setUp() {
        Robolectric.setupContentProvider(MediaStoreStandIn.class, "media");
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Context context = RuntimeEnvironment.getApplication();
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> {
            String duration = listed(context, dataSource, "duration");
            // A device reads the duration from the file; here it is MediaStore's listed value,
            // else one minute.
            return new ShadowMediaPlayer.MediaInfo(duration == null ? UNLISTED_DURATION_MS : Integer.parseInt(duration), 0);
        });
        // A new player is given its source and prepared in the same main-looper task, so this event
        // runs once the source is set and before the prepared listener hears of it.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.postEvent((p, s) -> {
            String resolution = listed(context, s.getDataSource(), "resolution");
            if (resolution != null) {
                String[] size = resolution.split("x");
                // A device takes the size from the stream; here it is the listed resolution.
                ReflectionHelpers.setField(s, "videoWidth", Integer.parseInt(size[0]));
                ReflectionHelpers.setField(s, "videoHeight", Integer.parseInt(size[1]));
            }
        }));
    }

    /**
     * The value MediaStore lists in the column for the video behind the data source, or null.
     */
    static String listed(Context context, DataSource dataSource, String column) {
        try (Cursor cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{"_id", column}, null, null, null)) {
            while (cursor.moveToNext()) {
                if (!cursor.isNull(1) && DataSource.toDataSource(context, ContentUris.withAppendedId(
                        MediaStore.Video.Media.EXTERNAL_CONTENT_URI, cursor.getLong(0))).equals(dataSource)) {
                    return cursor.getString(1);
                }
            }
        }
        return null;
    }
}
