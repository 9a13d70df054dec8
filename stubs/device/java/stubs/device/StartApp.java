/*
 * The start: runs the app under Robolectric, its host here, on the videos of the folder named by
 * -Dvideos=DIR. It launches the launcher activity, prints the folder list and the video list row
 * by row, opens the first folder, prints its videos and plays the first of them.
 */
package stubs.device;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import videoplayer.hd_videoplayer.video.player.hd_video_player.R;
import videoplayer.hd_videoplayer.video.player.hd_video_player.appData.MainActivity;
import videoplayer.hd_videoplayer.video.player.hd_video_player.appData.VideoListActivity;
import videoplayer.hd_videoplayer.video.player.hd_video_player.appData.VideoPlayerActivity;

@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        DeviceStandIn.setUp();
        MediaStoreStandIn.scan(RuntimeEnvironment.getApplication(), new File(System.getProperty("videos", ".")));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        RecyclerView folders = main.findViewById(R.id.folderList);
        print("Folder list", rows(folders));
        print("All videos", rows(main.findViewById(R.id.allVideoList)));
        if (folders.getAdapter().getItemCount() == 0) {
            return;
        }
        tapRow(folders, 0);
        VideoListActivity list = Robolectric.buildActivity(VideoListActivity.class, nextStartedActivity()).setup().get();
        idle();
        RecyclerView videos = list.findViewById(R.id.rv_videos);
        print("Videos of " + ((TextView) list.findViewById(R.id.iv_folder_name)).getText(), rows(videos));
        tapRow(videos, 0);
        VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class, nextStartedActivity()).setup().get();
        player.surfaceCreated(player.surfaceView.getHolder());
        idle();
        System.out.println("Playing: " + ((TextView) player.findViewById(R.id.controller_title)).getText()
                + ", " + player.getDuration() + " ms, playing " + player.isPlaying());
    }

    /**
     * What each row of the list shows: its texts, or the ad slot it is.
     */
    public static List<String> rows(RecyclerView list) {
        List<String> rows = new ArrayList<>();
        RecyclerView.Adapter adapter = list.getAdapter();
        for (int position = 0; position < adapter.getItemCount(); position++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
            adapter.bindViewHolder(holder, position);
            List<String> texts = new ArrayList<>();
            texts(holder.itemView, texts);
            View adSlot = holder.itemView.findViewById(R.id.adsize);
            boolean shown = adSlot == null || adSlot.getVisibility() == View.VISIBLE;
            rows.add(texts.isEmpty() ? "[ad slot, " + (shown ? "no ad served]" : "collapsed]") : String.join(" | ", texts));
        }
        return rows;
    }

    private static void texts(View view, List<String> texts) {
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /**
     * A finger's tap on the row at the position, as the list's gesture detector sees it.
     */
    public static void tapRow(RecyclerView list, int position) {
        View row = list.getLayoutManager().findViewByPosition(position);
        float x = row.getX() + row.getWidth() / 2f;
        float y = row.getY() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /**
     * Lets the main looper run what is due within the next second: posted results, layout, taps.
     */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    public static Intent nextStartedActivity() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static void print(String title, List<String> rows) {
        System.out.println(title + ":");
        for (String row : rows) {
            System.out.println("  " + row);
        }
    }
}
