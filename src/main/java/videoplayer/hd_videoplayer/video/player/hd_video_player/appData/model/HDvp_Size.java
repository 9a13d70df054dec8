/*
 * Plain mutable pair of public integer height and width fields.
 */
package videoplayer.hd_videoplayer.video.player.hd_video_player.appData.model;

public class HDvp_Size {
    public int height;
    public int width;
}
