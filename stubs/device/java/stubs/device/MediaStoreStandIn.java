/*
 * Stand-in for the device's media provider (MediaStore), which Robolectric lacks: a working
 * provider for authority "media" over an in-memory SQLite table of videos, with the scan that the
 * device's media scanner would do. Used by the start and the tests; a device has the real one.
 */
package stubs.device;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore;

import com.drew.imaging.ImageMetadataReader;
import com.drew.lang.Rational;
import com.drew.metadata.Metadata;
import com.drew.metadata.mp4.Mp4Directory;
import com.drew.metadata.mp4.media.Mp4VideoDirectory;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class MediaStoreStandIn extends ContentProvider {
    private static final String TABLE = "video";
    private static final Map<String, String> VIDEO_TYPES = new HashMap<>();

    static {
        VIDEO_TYPES.put("mp4", "video/mp4");
        VIDEO_TYPES.put("m4v", "video/mp4");
        VIDEO_TYPES.put("mkv", "video/x-matroska");
        VIDEO_TYPES.put("webm", "video/webm");
        VIDEO_TYPES.put("avi", "video/x-msvideo");
        VIDEO_TYPES.put("mpeg", "video/mpeg");
        VIDEO_TYPES.put("flv", "video/x-flv");
        VIDEO_TYPES.put("3gp", "video/3gpp");
        VIDEO_TYPES.put("mov", "video/quicktime");
    }

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        // Rows live in memory only and vanish with the provider, unlike the device's provider,
        // which keeps its database on disk.
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, _display_name TEXT,"
                + " title TEXT, date_added INTEGER, duration INTEGER, resolution TEXT, _size INTEGER,"
                + " _data TEXT, mime_type TEXT)");
        return true;
    }

    /**
     * Adds one row for every video file under the folder, with what the file itself tells.
     */
    public static void scan(Context context, File folder) {
        File[] files = folder.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            String name = file.getName();
            int dot = name.lastIndexOf('.');
            String type = dot < 0 ? null : VIDEO_TYPES.get(name.substring(dot + 1).toLowerCase(Locale.US));
            if (file.isDirectory()) {
                scan(context, file);
            } else if (type != null) {
                ContentValues values = new ContentValues();
                values.put("_display_name", name);
                values.put("title", name.substring(0, dot));
                values.put("_data", file.getAbsolutePath());
                values.put("_size", file.length());
                values.put("date_added", file.lastModified() / 1000);
                values.put("mime_type", type);
                readVideoProperties(file, values);
                context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
            }
        }
    }

    /**
     * Duration and resolution, where the file is an MP4 that tells them.
     */
    private static void readVideoProperties(File file, ContentValues values) {
        try {
            Metadata metadata = ImageMetadataReader.readMetadata(file);
            Mp4Directory mp4 = metadata.getFirstDirectoryOfType(Mp4Directory.class);
            Mp4VideoDirectory video = metadata.getFirstDirectoryOfType(Mp4VideoDirectory.class);
            if (mp4 != null && mp4.containsTag(Mp4Directory.TAG_DURATION_SECONDS)) {
                Rational seconds = mp4.getRational(Mp4Directory.TAG_DURATION_SECONDS);
                values.put("duration", Math.round(seconds.doubleValue() * 1000));
            }
            if (video != null && video.containsTag(Mp4VideoDirectory.TAG_WIDTH)) {
                values.put("resolution", video.getInt(Mp4VideoDirectory.TAG_WIDTH) + "x" + video.getInt(Mp4VideoDirectory.TAG_HEIGHT));
            }
        } catch (Exception e) {
            // Not a readable MP4: the row goes without duration and resolution.
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String where = whereFor(uri, selection);
        return db.query(TABLE, projection, where, argsFor(uri, selectionArgs), null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // The uri is ignored and every row goes into the one video table, whereas the real
        // provider files rows by the uri's media kind.
        long id = db.insert(TABLE, null, values);
        return ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id);
    }

    /**
     * Removes the rows and, as the device does, their files.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        String where = whereFor(uri, selection);
        String[] args = argsFor(uri, selectionArgs);
        try (Cursor cursor = db.query(TABLE, new String[]{"_data"}, where, args, null, null, null)) {
            while (cursor.moveToNext()) {
                new File(cursor.getString(0)).delete();
            }
        }
        return db.delete(TABLE, where, args);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return db.update(TABLE, values, whereFor(uri, selection), argsFor(uri, selectionArgs));
    }

    @Override
    public String getType(Uri uri) {
        // This stub always gives null here, unlike the real provider, which gives a MIME type for
        // its uris.
        return null;
    }

    private static boolean hasId(Uri uri) {
        return uri.getLastPathSegment().matches("\\d+");
    }

    private static String whereFor(Uri uri, String selection) {
        return hasId(uri) ? DatabaseUtils.concatenateWhere(selection, "_id = ?") : selection;
    }

    private static String[] argsFor(Uri uri, String[] selectionArgs) {
        return hasId(uri) ? DatabaseUtils.appendSelectionArgs(selectionArgs, new String[]{uri.getLastPathSegment()}) : selectionArgs;
    }
}
