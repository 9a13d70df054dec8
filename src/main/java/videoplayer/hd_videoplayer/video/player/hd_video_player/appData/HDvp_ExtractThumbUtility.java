package videoplayer.hd_videoplayer.video.player.hd_video_player.appData;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

public class HDvp_ExtractThumbUtility {

    /**
     * The MediaStore content URI of the video at the file's path; a file that MediaStore does not
     * list yet is added to it, and a missing one gives null.
     */
    public static Uri getVideoContentUri(Context context, File videoFile) {
        String filePath = videoFile.getAbsolutePath();
        // Matches the row whose DATA column equals the absolute path exactly.
        Cursor cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Video.Media._ID}, MediaStore.Video.Media.DATA + "=?", new String[]{filePath}, null);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                long id = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID));
                return ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Only an existing file gets a new row, so a path with nothing behind it gives null
        // instead.
        if (!videoFile.exists()) {
            return null;
        }
        ContentValues values = new ContentValues();
        // The new row carries only the path.
        values.put(MediaStore.Video.Media.DATA, filePath);
        return context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
    }
}
