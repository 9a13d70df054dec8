/*
 * Callbacks for horizontal scroll direction, vertical scroll percent with a width, and single
 * taps.
 */
package videoplayer.hd_videoplayer.video.player.hd_video_player.appData;

public interface VideoGestureListener {

  void onHorizontalScroll(boolean forward);

  void onVerticalScroll(float percent, int width);

  void onSingleTap();
}
