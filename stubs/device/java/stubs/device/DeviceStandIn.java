/*
 * Stand-in for the device's own part, which Robolectric (the host here) leaves out: the media
 * provider, the lifecycle-process initializer that a device starts from the merged manifest, and
 * media that the player can prepare. Background tasks run at once, so a list is ready when the
 * main looper idles. Used by the start and the tests.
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
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(durationOf(context, dataSource), 0));
    }

    /**
     * The duration MediaStore lists for the video behind the data source.
     */
    private static int durationOf(Context context, DataSource dataSource) {
        try (Cursor cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{"_id", "duration"}, null, null, null)) {
            while (cursor.moveToNext()) {
                if (!cursor.isNull(1) && DataSource.toDataSource(context, ContentUris.withAppendedId(
                        MediaStore.Video.Media.EXTERNAL_CONTENT_URI, cursor.getLong(0))).equals(dataSource)) {
                    return cursor.getInt(1);
                }
            }
        }
        return UNLISTED_DURATION_MS;
    }
}
