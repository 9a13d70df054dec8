/*
 * Writes test video files into a folder and inserts one MediaStore row per file through the
 * Robolectric application's content resolver, so that the app under test finds them by query.
 * Every public helper ends in the private add, which writes the bytes first and then the row.
 * Whatever the bytes are, the row always claims 1280x720 and video/mp4. addMp4 nests boxes into a
 * minimal MP4 whose header shows a video track and then one sound track per given language, in
 * that order.
 */
package videoplayer.hd_videoplayer.video.player.hd_video_player.appData;

import android.content.ContentValues;
import android.provider.MediaStore;

import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Puts video files on disk and lists them in MediaStore, as the device's scanner would.
 */
class Videos {

    static File add(File folder, String name, Long durationMs, long dateAdded, int bytes) {
        // The file holds that many zero bytes, so it is not a readable MP4; durationMs may be
        // null, which leaves the row without a duration.
        return add(folder, name, durationMs, dateAdded, new byte[bytes]);
    }

    /**
     * A one-minute MP4 whose header has a video track, then a sound track in each language.
     */
    static File addMp4(File folder, String name, long dateAdded, String... soundLanguages) {
        ByteArrayOutputStream tracks = new ByteArrayOutputStream();
        tracks.writeBytes(track("vide", "und"));
        for (String language : soundLanguages) {
            tracks.writeBytes(track("soun", language));
        }
        ByteArrayOutputStream mp4 = new ByteArrayOutputStream();
        mp4.writeBytes(box("ftyp", "isom\0\0\0\0".getBytes(StandardCharsets.US_ASCII)));
        mp4.writeBytes(box("moov", tracks.toByteArray()));
        return add(folder, name, 60_000L, dateAdded, mp4.toByteArray());
    }

    /**
     * A track with its media header (ISO 639-2 language packed in 5-bit letters) and handler.
     */
    private static byte[] track(String handler, String language) {
        int code = 0;
        for (char letter : language.toCharArray()) {
            // Each lowercase letter becomes 1 to 26 in 5 bits, with the first letter highest:
            // "eng" gives (5<<10)|(14<<5)|7 = 5575.
            code = code << 5 | (letter - 0x60);
        }
        // mdhd version 0 layout: the timescale of 1000 sits at offset 12, the duration is left at
        // 0, and the packed language sits at offset 20.
        byte[] mediaHeader = ByteBuffer.allocate(24).putInt(12, 1000).putShort(20, (short) code).array();
        // In the 25-byte hdlr the handler type sits at offset 8, after version, flags and
        // pre_defined; the zero tail covers the reserved bytes and an empty name.
        byte[] handlerReference = ByteBuffer.allocate(25).position(8).put(handler.getBytes(StandardCharsets.US_ASCII)).array();
        return box("trak", box("mdia", box("mdhd", mediaHeader), box("hdlr", handlerReference)));
    }

    private static byte[] box(String type, byte[]... contents) {
        ByteArrayOutputStream box = new ByteArrayOutputStream();
        box.writeBytes(type.getBytes(StandardCharsets.US_ASCII));
        for (byte[] content : contents) {
            box.writeBytes(content);
        }
        // The size field counts itself, the 4-letter type and the contents, so ftyp with its 8
        // bytes gives 16.
        return ByteBuffer.allocate(4 + box.size()).putInt(4 + box.size()).put(box.toByteArray()).array();
    }

    private static File add(File folder, String name, Long durationMs, long dateAdded, byte[] content) {
        folder.mkdirs();
        File file = new File(folder, name);
        try {
            Files.write(file.toPath(), content);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        ContentValues values = new ContentValues();
        values.put("_display_name", name);
        // The name must contain a dot; without one, substring(0, -1) throws.
        values.put("title", name.substring(0, name.lastIndexOf('.')));
        values.put("date_added", dateAdded);
        values.put("duration", durationMs);
        values.put("resolution", "1280x720");
        values.put("_size", content.length);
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
