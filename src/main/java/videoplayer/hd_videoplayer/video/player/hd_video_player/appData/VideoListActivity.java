/*
 * Lists the videos of one folder, named by the folder_path extra, or the whole shared list from
 * VideoFolderActivity when no path is sent, and plays a tapped video in VideoPlayerActivity.
 * onCreate copies each video into ADvpVideos and inserts null placeholders at a fixed rhythm. The
 * adapter and the player both index this padded list. Touches feed a gesture detector whose
 * confirmed single taps reach onClick and then playVideo. From API 23 on, playback is gated on the
 * write-settings permission.
 */
package videoplayer.hd_videoplayer.video.player.hd_video_player.appData;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GestureDetectorCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import videoplayer.hd_videoplayer.video.player.hd_video_player.R;
import videoplayer.hd_videoplayer.video.player.hd_video_player.appData.adapter.VideosAdapter;
import videoplayer.hd_videoplayer.video.player.hd_video_player.appData.model.videoModel;

public class VideoListActivity extends AppCompatActivity implements RecyclerView.OnItemTouchListener, View.OnClickListener {
    VideosAdapter HDvpVideosAdapter;
    String folderName;
    String folderPath;
    int folderPosition;
    private GestureDetectorCompat gestureDetector;
    /**
     * Padded list shown by the adapter and sent to the player; adapter positions index it
     * directly, placeholders included.
     */
    private List<videoModel> ADvpVideos = new ArrayList<>();
    TextView iv_folder_name;
    RecyclerView rv_videos;
    /**
     * Source list, fetched for folderPath or taken from VideoFolderActivity's static list; its
     * entries are copied into ADvpVideos rather than shown.
     */
    private List<videoModel> HDvpVideos = new ArrayList<>();

    ImageView back2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_list);

        back2 = findViewById(R.id.back2);
        back2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        this.folderPath = getIntent().getStringExtra("folder_path");
        this.folderName = getIntent().getStringExtra("folder_name");
        // Defaults to 0 when the extra is missing.
        this.folderPosition = getIntent().getIntExtra("folder_position", 0);
        this.iv_folder_name = findViewById(R.id.iv_folder_name);
        this.iv_folder_name.setText(this.folderName);
        this.rv_videos = findViewById(R.id.rv_videos);
        if (this.folderPath != null) {
            this.HDvpVideos = new HDvp_VideosAndFoldersUtility(this).fetchVideosByFolder(this.folderPath);
        } else {
            this.HDvpVideos = VideoFolderActivity.HDvpVideos;
        }
        for (int i = 0; i < this.HDvpVideos.size(); i++) {
            // A fresh videoModel is filled field by field, so ADvpVideos holds its own objects
            // rather than the source entries.
            videoModel videomodel = new videoModel();
            videomodel.set_ID(this.HDvpVideos.get(i).get_ID());
            videomodel.setData(this.HDvpVideos.get(i).getData());
            videomodel.setDateAdded(this.HDvpVideos.get(i).getDateAdded());
            videomodel.setDuration(this.HDvpVideos.get(i).getDuration());
            videomodel.setMime(this.HDvpVideos.get(i).getMime());
            videomodel.setName(this.HDvpVideos.get(i).getName());
            videomodel.setResolution(this.HDvpVideos.get(i).getResolution());
            videomodel.setSize(this.HDvpVideos.get(i).getSize());
            videomodel.setSizeReadable(this.HDvpVideos.get(i).getSizeReadable());
            videomodel.setTitle(this.HDvpVideos.get(i).getTitle());
            // null placeholder entry inserted periodically into the list
            if (i != 0 && i % 6 == 3) {
                // For i = 3, 9, 15 and so on, a null lands just before that item: items 0–2 sit at
                // positions 0–2, the null at 3, item 3 at 4 and item 9 at 11.
                this.ADvpVideos.add(null);
            }
            this.ADvpVideos.add(videomodel);
        }
        this.HDvpVideosAdapter = new VideosAdapter(this, this.ADvpVideos);
        this.rv_videos.setAdapter(this.HDvpVideosAdapter);
        this.rv_videos.setLayoutManager(new LinearLayoutManager(this));
        this.rv_videos.addOnItemTouchListener(this);
        this.gestureDetector = new GestureDetectorCompat(this, new RecyclerViewOnGestureListener(this));
    }


    public void onClick(View view) {
        if (view != null && view.getId() == R.id.video_item) {
            // The adapter position counts the placeholders, so it goes straight to playVideo as an
            // index into ADvpVideos.
            int childAdapterPosition = this.rv_videos.getChildAdapterPosition(view);
            playVideo(childAdapterPosition);
        }
    }

    /**
     * videoIndex is a position in ADvpVideos; a negative value, such as the position of a view
     * that has none, does nothing.
     */
    private void playVideo(int videoIndex) {
        if (videoIndex >= 0) {
            // Below API 23 no write-settings check is made; only the API 23+ branch records the
            // played video through HDvp_Preferance.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                Intent intent = new Intent(this, VideoPlayerActivity.class);
                if (this.ADvpVideos.get(videoIndex).getData() != null) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("video_index", videoIndex);
                    // The whole padded list travels with the index, so the player receives the
                    // same positions the list showed.
                    bundle.putSerializable("video_list", (Serializable) this.ADvpVideos);
                    intent.putExtra("video_info", bundle);
                    startActivity(intent);
                }

            } else if (Settings.System.canWrite(this)) {
                Intent intent = new Intent(this, VideoPlayerActivity.class);
                if (this.ADvpVideos.get(videoIndex).getData() != null) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("video_index", videoIndex);
                    bundle.putSerializable("video_list", (Serializable) this.ADvpVideos);
                    intent.putExtra("video_info", bundle);
                    startActivity(intent);
                    // The video's ID is turned into a string before it is recorded along with the
                    // play flag.
                    HDvp_Preferance.setIsPlayVideo(this, true, this.ADvpVideos.get(videoIndex).get_ID() + "");
                }
            } else {
                // Without the permission, the system write-settings screen for this package opens
                // and the tapped video is not played, so the user must tap again after granting
                // it.
                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                intent.setData(Uri.parse("package:" + getPackageName()));
                startActivity(intent);
                Toast.makeText(this, "Please allow this permission after access video player", Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * Observes only: returning false leaves scrolling to the RecyclerView while the detector still
     * sees every event.
     */
    public boolean onInterceptTouchEvent(@NonNull RecyclerView recyclerView, @NonNull MotionEvent motionEvent) {
        this.gestureDetector.onTouchEvent(motionEvent);
        return false;
    }

    public void onTouchEvent(@NonNull RecyclerView recyclerView, @NonNull MotionEvent motionEvent) {
    }

    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    private static class RecyclerViewOnGestureListener extends GestureDetector.SimpleOnGestureListener {
        final VideoListActivity activity;

        private RecyclerViewOnGestureListener(VideoListActivity videoListActivity) {
            this.activity = videoListActivity;
        }

        /**
         * Maps a confirmed single tap to the child under the touch; a tap on empty space passes
         * null, which onClick ignores.
         */
        public boolean onSingleTapConfirmed(MotionEvent motionEvent) {
            this.activity.onClick(this.activity.rv_videos.findChildViewUnder(motionEvent.getX(), motionEvent.getY()));
            return super.onSingleTapConfirmed(motionEvent);
        }
    }
}
