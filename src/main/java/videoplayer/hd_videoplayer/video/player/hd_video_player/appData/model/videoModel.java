/*
 * Holds one video's MediaStore row: id, names, date added, duration and resolution as text, byte
 * size with a readable form, file path in Data and MIME type. Being Serializable, with long and
 * String fields only, a whole list of it can go into a Bundle as one extra.
 */
package videoplayer.hd_videoplayer.video.player.hd_video_player.appData.model;

import java.io.Serializable;

/**
 * One video of the MediaStore; lists of it travel to the player in a Bundle, ad slots as nulls.
 */
public class videoModel implements Serializable {
    private long _ID;
    private String Name;
    private String Title;
    private String DateAdded;
    /**
     * MediaStore text in milliseconds; HDvp_TheUtility.parseTimeFromMilliseconds turns it into
     * text such as 01:05, or empty text when it does not parse.
     */
    private String Duration;
    private String Resolution;
    private long Size;
    /**
     * Not set by the full constructor; stays null until setSizeReadable.
     */
    private String SizeReadable;
    private String Data;
    /**
     * Also left null by the full constructor.
     */
    private String Mime;

    /**
     * Leaves every field at its default, zero or null.
     */
    public videoModel() {
    }

    public videoModel(long _ID, String name, String title, String dateAdded, String duration, String resolution, long size, String data) {
        this._ID = _ID;
        this.Name = name;
        this.Title = title;
        this.DateAdded = dateAdded;
        this.Duration = duration;
        this.Resolution = resolution;
        this.Size = size;
        this.Data = data;
    }

    public long get_ID() {
        return _ID;
    }

    public void set_ID(long _ID) {
        this._ID = _ID;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        this.Name = name;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        this.Title = title;
    }

    public String getDateAdded() {
        return DateAdded;
    }

    public void setDateAdded(String dateAdded) {
        this.DateAdded = dateAdded;
    }

    public String getDuration() {
        return Duration;
    }

    public void setDuration(String duration) {
        this.Duration = duration;
    }

    public String getResolution() {
        return Resolution;
    }

    public void setResolution(String resolution) {
        this.Resolution = resolution;
    }

    public long getSize() {
        return Size;
    }

    public void setSize(long size) {
        this.Size = size;
    }

    public String getSizeReadable() {
        return SizeReadable;
    }

    public void setSizeReadable(String sizeReadable) {
        this.SizeReadable = sizeReadable;
    }

    public String getData() {
        return Data;
    }

    public void setData(String data) {
        this.Data = data;
    }

    public String getMime() {
        return Mime;
    }

    public void setMime(String mime) {
        this.Mime = mime;
    }
}
