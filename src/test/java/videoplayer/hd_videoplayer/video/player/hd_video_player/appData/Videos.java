package videoplayer.hd_videoplayer.video.player.hd_video_player.appData;

import android.content.ContentValues;
import android.provider.MediaStore;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;

/**
 * Puts video files on disk and lists them in MediaStore, as the device's scanner would.
 */
class Videos {

    static File add(File folder, String name, Long durationMs, long dateAdded, int bytes) {
        folder.mkdirs();
        File file = new File(folder, name);
        try {
            Files.write(file.toPath(), new byte[bytes]);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        ContentValues values = new ContentValues();
        values.put("_display_name", name);
        values.put("title", name.substring(0, name.lastIndexOf('.')));
        values.put("date_added", dateAdded);
        values.put("duration", durationMs);
        values.put("resolution", "1280x720");
        values.put("_size", bytes);
        values.put("_data", file.getAbsolutePath());
        values.put("mime_type", "video/mp4");
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        return file;
    }

    /**
     * Videos named v0.mp4 ... v(count-1).mp4, one minute each, v0 the oldest.
     */
    static void addMany(File folder, int count) {
        for (int i = 0; i < count; i++) {
            add(folder, "v" + i + ".mp4", 60_000L, 1_700_000_000L + i, 10);
        }
    }
}
