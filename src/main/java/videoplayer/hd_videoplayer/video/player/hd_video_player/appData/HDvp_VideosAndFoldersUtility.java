/*
 * Reads the device's external video entries from MediaStore into videoModel objects, groups them
 * by parent directory into VideoFolder objects, and deletes folders along with their MediaStore
 * rows. fetchAllVideos fills the shared HDvpVideos list, and fetchAllFolders builds folders only
 * from that list, so it must run after fetchAllVideos or it returns an empty list. Folder-scoped
 * queries and deletion both select rows with a LIKE prefix on the _data path, then keep only files
 * whose parent path equals the folder, ignoring case. Every query sorts by date_added descending,
 * newest first.
 */
package videoplayer.hd_videoplayer.video.player.hd_video_player.appData;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import videoplayer.hd_videoplayer.video.player.hd_video_player.appData.model.VideoFolder;
import videoplayer.hd_videoplayer.video.player.hd_video_player.appData.model.videoModel;

public class HDvp_VideosAndFoldersUtility {
    private Context context;
    /**
     * Cache of the last fetchAllVideos result, newest first; it stays empty until that method runs
     * with a non-null cursor.
     */
    private List<videoModel> HDvpVideos = new ArrayList<>();
    /**
     * Projection for the video queries; every column read by getVideosFromCursor and
     * fetchVideosByFolder must be listed here, or getColumnIndexOrThrow throws
     * IllegalArgumentException.
     */
    private String[] VIDEO_COLUMNS = new String[]{"_id", "_display_name", "title", "date_added", "duration", "resolution", "_size", "_data", "mime_type"};

    public HDvp_VideosAndFoldersUtility(Context context) {
        // Keeps the application context rather than the passed one, so the utility does not hold
        // on to an Activity.
        this.context = context.getApplicationContext();
    }

    /**
     * Walks the cursor from its current position to the end and maps each row to a videoModel.
     * date_added is stored in seconds, so it is multiplied by 1000 before formatting; a value of 5
     * becomes 5000 ms. Numeric columns are read as strings and parsed with Long.parseLong, so a
     * null or non-numeric _id, date_added or _size throws NumberFormatException.
     */
    private List<videoModel> getVideosFromCursor(Cursor cursor) {
        List<videoModel> videos = new ArrayList<>();
        while (cursor.moveToNext()) {
            videoModel videomodel = new videoModel(Long.parseLong(cursor.getString(cursor.getColumnIndexOrThrow("_id"))), cursor.getString(cursor.getColumnIndexOrThrow("_display_name")), cursor.getString(cursor.getColumnIndexOrThrow("title")), HDvp_TheUtility.humanReadableDate(Long.parseLong(cursor.getString(cursor.getColumnIndexOrThrow("date_added"))) * 1000), HDvp_TheUtility.parseTimeFromMilliseconds(cursor.getString(cursor.getColumnIndexOrThrow("duration"))), cursor.getString(cursor.getColumnIndexOrThrow("resolution")), Long.parseLong(cursor.getString(cursor.getColumnIndexOrThrow("_size"))), cursor.getString(cursor.getColumnIndexOrThrow("_data")));
            // The setters repeat the constructor's values and also fill sizeReadable, formatted by
            // humanReadableByteCount with false as its second argument, and mime, which the
            // constructor does not take.
            videomodel.set_ID(Long.parseLong(cursor.getString(cursor.getColumnIndexOrThrow("_id"))));
            videomodel.setName(cursor.getString(cursor.getColumnIndexOrThrow("_display_name")));
            videomodel.setTitle(cursor.getString(cursor.getColumnIndexOrThrow("title")));
            videomodel.setDateAdded(HDvp_TheUtility.humanReadableDate(Long.parseLong(cursor.getString(cursor.getColumnIndexOrThrow("date_added"))) * 1000));
            videomodel.setDuration(HDvp_TheUtility.parseTimeFromMilliseconds(cursor.getString(cursor.getColumnIndexOrThrow("duration"))));
            videomodel.setResolution(cursor.getString(cursor.getColumnIndexOrThrow("resolution")));
            videomodel.setSize(Long.parseLong(cursor.getString(cursor.getColumnIndexOrThrow("_size"))));
            videomodel.setSizeReadable(HDvp_TheUtility.humanReadableByteCount(Long.parseLong(cursor.getString(cursor.getColumnIndexOrThrow("_size"))), false));
            videomodel.setData(cursor.getString(cursor.getColumnIndexOrThrow("_data")));
            videomodel.setMime(cursor.getString(cursor.getColumnIndexOrThrow("mime_type")));
            videos.add(videomodel);
        }
        return videos;
    }

    /**
     * Deletes each folder in turn; the boolean from deleteVideosByFolder is discarded, so callers
     * cannot tell which folders remained.
     */
    public void deleteFolders(List<String> foldersName) {
        for (String folder : foldersName) {
            deleteVideosByFolder(folder);
        }
    }

    // Removes the MediaStore entries of videos directly inside the folder, then deletes the folder itself.
    public boolean deleteVideosByFolder(String foldername) {
        File folderDir = new File(foldername);
        // Rows are removed only when the path is an existing directory; otherwise the method goes
        // straight to File.delete, which returns false for a missing path.
        if (folderDir.exists() && folderDir.isDirectory()) {
            String[] selectionArgs = new String[]{foldername + "%"};
            Cursor mVideoCursor = this.context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[]{"_id", "_data"}, "_data Like ?", selectionArgs, "date_added DESC");
            assert mVideoCursor != null;
            while (mVideoCursor.moveToNext()) {
                // The LIKE prefix also matches subfolders and siblings sharing the prefix, such as
                // /a/Movies2/x.mp4 for /a/Movies; this parent check keeps only files like
                // /a/Movies/x.mp4. A folder name ending in a separator never equals getParent, so
                // no rows would be deleted.
                if (new File(mVideoCursor.getString(mVideoCursor.getColumnIndexOrThrow("_data"))).getParent().equalsIgnoreCase(foldername)) {
                    this.context.getContentResolver().delete(ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, Long.parseLong(mVideoCursor.getString(mVideoCursor.getColumnIndexOrThrow("_id")))), null, null);
                }
            }
            mVideoCursor.close();
        }
        // File.delete removes only an empty directory; if files or subfolders remain, it returns
        // false and the folder stays.
        return folderDir.delete();
    }

    /**
     * Groups the cached HDvpVideos by parent directory, in the order each folder first appears,
     * which with the newest-first list is the order of each folder's newest video.
     */
    public List<VideoFolder> fetchAllFolders() {
        List<VideoFolder> folders = new ArrayList<>();
        // Paths already turned into folders, kept in the same order as folders; contains is a
        // linear scan, so grouping costs about videos times folders comparisons.
        List<String> scannedFolders = new ArrayList<>();
        for (int x = 0; x < this.HDvpVideos.size(); x++) {
            int y;
            videoModel video = this.HDvpVideos.get(x);
            // A fresh VideoFolder, with videosPP and sizePP already applied, is built for every
            // video but kept only when its path is new; for a known path it is dropped after the
            // lookup.
            VideoFolder folder = new VideoFolder();
            File videoFile = new File(video.getData());
            String mPath = videoFile.getParent();
            String mName = new File(mPath).getName();
            folder.setName(mName);
            folder.setPath(mPath);
            folder.videosPP();
            folder.sizePP(video.getSize());
            // A path already in scannedFolders means a folder with it is in the list; the loop
            // below locates it, and this video's count and size are added to it.
            if (scannedFolders.contains(folder.getPath())) {
                y = 0;
                while (y < folders.size()) {
                    if (folders.get(y).getPath().equals(folder.getPath())) {
                        break;
                    }
                    y++;
                }
                folders.get(y).videosPP();
                folders.get(y).sizePP(video.getSize());
            } else {
                // Only the first video seen for a folder is checked: the folder gets
                // setNewFolder(true) when neither getNewFolder nor HDvp_Preferance.getIsPalayVideo
                // for that video's id string is true.
                if (!(folder.getNewFolder() || HDvp_Preferance.getIsPalayVideo(this.context, video.get_ID() + ""))) {
                    folder.setNewFolder(true);
                }
                folders.add(folder);
                scannedFolders.add(folder.getPath());
            }
        }
        return folders;
    }

    public List<videoModel> fetchAllVideos() {
        Cursor mVideoCursor = this.context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, this.VIDEO_COLUMNS, null, null, "date_added DESC");
        if (mVideoCursor != null) {
            // The cache is replaced only on a non-null cursor; if the query returns null, the
            // previous list is returned unchanged. The returned list is the field itself, shared
            // with fetchAllFolders.
            this.HDvpVideos = getVideosFromCursor(mVideoCursor);
            mVideoCursor.close();
        }
        return this.HDvpVideos;
    }

    /**
     * Queries by path prefix and returns only videos directly inside folderName, newest first; it
     * neither reads nor changes the HDvpVideos cache.
     */
    public List<videoModel> fetchVideosByFolder(String folderName) {
        List<videoModel> videos = new ArrayList<>();
        String[] selectionArgs = new String[]{folderName + "%"};
        Cursor mVideoCursor = this.context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, this.VIDEO_COLUMNS, "_data Like ?", selectionArgs, "date_added DESC");
        assert mVideoCursor != null;
        while (mVideoCursor.moveToNext()) {
            // The LIKE prefix also matches subfolders; keep only videos directly inside this folder.
            if (new File(mVideoCursor.getString(mVideoCursor.getColumnIndexOrThrow("_data"))).getParent().equalsIgnoreCase(folderName)) {
                // Same mapping as getVideosFromCursor, including the seconds-to-milliseconds date
                // conversion and the extra sizeReadable and mime setters.
                videoModel video = new videoModel(Long.parseLong(mVideoCursor.getString(mVideoCursor.getColumnIndexOrThrow("_id"))), mVideoCursor.getString(mVideoCursor.getColumnIndexOrThrow("_display_name")), mVideoCursor.getString(mVideoCursor.getColumnIndexOrThrow("title")), HDvp_TheUtility.humanReadableDate(Long.parseLong(mVideoCursor.getString(mVideoCursor.getColumnIndexOrThrow("date_added"))) * 1000), HDvp_TheUtility.parseTimeFromMilliseconds(mVideoCursor.getString(mVideoCursor.getColumnIndexOrThrow("duration"))), mVideoCursor.getString(mVideoCursor.getColumnIndexOrThrow("resolution")), Long.parseLong(mVideoCursor.getString(mVideoCursor.getColumnIndexOrThrow("_size"))), mVideoCursor.getString(mVideoCursor.getColumnIndexOrThrow("_data")));
                video.set_ID(Long.parseLong(mVideoCursor.getString(mVideoCursor.getColumnIndexOrThrow("_id"))));
                video.setName(mVideoCursor.getString(mVideoCursor.getColumnIndexOrThrow("_display_name")));
                video.setTitle(mVideoCursor.getString(mVideoCursor.getColumnIndexOrThrow("title")));
                video.setDateAdded(HDvp_TheUtility.humanReadableDate(Long.parseLong(mVideoCursor.getString(mVideoCursor.getColumnIndexOrThrow("date_added"))) * 1000));
                video.setDuration(HDvp_TheUtility.parseTimeFromMilliseconds(mVideoCursor.getString(mVideoCursor.getColumnIndexOrThrow("duration"))));
                video.setResolution(mVideoCursor.getString(mVideoCursor.getColumnIndexOrThrow("resolution")));
                video.setSize(Long.parseLong(mVideoCursor.getString(mVideoCursor.getColumnIndexOrThrow("_size"))));
                video.setSizeReadable(HDvp_TheUtility.humanReadableByteCount(Long.parseLong(mVideoCursor.getString(mVideoCursor.getColumnIndexOrThrow("_size"))), false));
                video.setData(mVideoCursor.getString(mVideoCursor.getColumnIndexOrThrow("_data")));
                video.setMime(mVideoCursor.getString(mVideoCursor.getColumnIndexOrThrow("mime_type")));
                videos.add(video);
            }
        }
        mVideoCursor.close();
        return videos;
    }
}
