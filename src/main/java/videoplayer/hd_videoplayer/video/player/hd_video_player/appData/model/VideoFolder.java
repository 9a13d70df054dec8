package videoplayer.hd_videoplayer.video.player.hd_video_player.appData.model;

/**
 * A folder holding videos, with the number and total bytes of the videos counted into it.
 */
public class VideoFolder {
    private String Name;
    private String Path;
    private int TotalVideos;
    private long TotalSize;
    private boolean NewFolder;

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        this.Name = name;
    }

    public String getPath() {
        return Path;
    }

    public void setPath(String path) {
        this.Path = path;
    }

    public int getTotalVideos() {
        return TotalVideos;
    }

    public void setTotalVideos(int totalVideos) {
        this.TotalVideos = totalVideos;
    }

    public long getTotalSize() {
        return TotalSize;
    }

    public void setTotalSize(long totalSize) {
        this.TotalSize = totalSize;
    }

    public boolean getNewFolder() {
        return NewFolder;
    }

    public void setNewFolder(boolean newFolder) {
        this.NewFolder = newFolder;
    }

    /**
     * Counts one more video into the folder.
     */
    public void videosPP() {
        // Counts start at 0; nothing but the setters resets them.
        TotalVideos++;
    }

    /**
     * Adds one video's bytes to the folder's total.
     */
    public void sizePP(long size) {
        // The total is long, so sums past 2 GB still fit.
        TotalSize += size;
    }
}
