/*
 * Shows the device's video folders in a name-sorted grid that can switch to a one-column list, and
 * opens a tapped folder's videos in VideoListActivity. onCreate starts a background load. On the
 * main thread, its result replaces HDvpFolders and installs a new FoldersAdapter on that list.
 * Touches on the RecyclerView feed a gesture detector, whose confirmed single taps reach onClick,
 * which maps the tapped child to an index in HDvpFolders. A swipe refresh refetches on the main
 * thread and then runs AsyncDeleteFolders, whose completion starts another background load. The
 * static HDvpVideos keeps the last fetched video list for VideoListActivity to reuse.
 */
package videoplayer.hd_videoplayer.video.player.hd_video_player.appData;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GestureDetectorCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import videoplayer.hd_videoplayer.video.player.hd_video_player.R;
import videoplayer.hd_videoplayer.video.player.hd_video_player.appData.adapter.FoldersAdapter;
import videoplayer.hd_videoplayer.video.player.hd_video_player.appData.model.VideoFolder;
import videoplayer.hd_videoplayer.video.player.hd_video_player.appData.model.videoModel;

public class VideoFolderActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener, RecyclerView.OnItemTouchListener, View.OnClickListener {

    /**
     * Shared with VideoListActivity, which falls back to it when it gets no folder path; each load
     * or refresh replaces the whole list.
     */
    public static List<videoModel> HDvpVideos = new ArrayList<>();
    /**
     * True for the three-column grid, false for the one-column list; flipped by the toggle that is
     * installed after each load.
     */
    public boolean isLayoutGridList = true;
    /**
     * Each background load swaps in a new list and builds the adapter on it, so onClick indexes
     * the same list the adapter shows.
     */
    public List<VideoFolder> HDvpFolders = new ArrayList<>();
    public FoldersAdapter HDvpFoldersAdapter;
    public GridLayoutManager gridLayoutManager;
    /**
     * Layout manager scroll state, captured each time a folder is opened.
     */
    public Parcelable lastscrollingposition;
    public RecyclerView rvFolders;
    public SwipeRefreshLayout swipeRefreshLayout;
    public ImageView imgGridList;
    private GestureDetectorCompat gestureDetector;
    ImageView back1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_folder);

        back1 = findViewById(R.id.back1);
        back1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Starting the load before rvFolders and imgGridList are looked up works because
        // onPostExecute is posted to the main thread and runs only after onCreate returns.
        loadVideosAndFoldersList(false);

        rvFolders = findViewById(R.id.rv_folders);
        imgGridList = findViewById(R.id.imgGridList);
        gridLayoutManager = new GridLayoutManager(this, 3);
        rvFolders.setLayoutManager(gridLayoutManager);
        rvFolders.setHasFixedSize(true);
        // The activity only observes touches here, so the RecyclerView keeps handling scrolling
        // itself.
        rvFolders.addOnItemTouchListener(this);
        // Single taps confirmed by this detector become onClick calls on the child view under the
        // touch.
        gestureDetector = new GestureDetectorCompat(this, new RecyclerViewOnGestureListener(this));



        swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(this);
        // Posted so it runs after the view is attached, leaving the spinner hidden while the first
        // load works in the background.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Fetches all videos and folders on a background thread and sorts the folders by name. Then,
     * on the main thread, it replaces HDvpFolders, builds a fresh adapter and reinstalls the
     * grid/list toggle.
     */
    public void loadVideosAndFoldersList(final boolean forceReload) {
        new AsyncTask<Boolean, Void, Void>() {
            boolean forceReload;
            VideoFolderActivity activity;
            List<VideoFolder> folders;

            public void onPreExecute() {
            }

            public Void doInBackground(Boolean... forceReloads) {
                forceReload = forceReloads[0];
                HDvp_VideosAndFoldersUtility utility = new HDvp_VideosAndFoldersUtility(VideoFolderActivity.this);
                // Assigned from the worker thread; readers see whichever list the latest load
                // stored.
                VideoFolderActivity.HDvpVideos = utility.fetchAllVideos();
                folders = utility.fetchAllFolders();
                // Sorting here means onPostExecute only swaps the list in; String.compareTo makes
                // the order case-sensitive, so "Zoom" sorts before "camera".
                Collections.sort(folders, new FolderNameComparator(VideoFolderActivity.this));
                return null;
            }

            public void onPostExecute(Void aVoid) {
                // Replaced on the main thread, so taps index the list the adapter shows.
                HDvpFolders = folders;
                HDvpFoldersAdapter = new FoldersAdapter(VideoFolderActivity.this, HDvpFolders);
                rvFolders.setAdapter(HDvpFoldersAdapter);
                // Reinstalled after every load so the toggle builds adapters on the current list;
                // until the first load finishes, the image has no click listener.
                imgGridList.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Each toggle rebuilds both the adapter and the layout manager over the
                        // same HDvpFolders, with span 3 for grid and span 1 for list.
                        isLayoutGridList = !isLayoutGridList;
                        if (isLayoutGridList) {
                            HDvpFoldersAdapter = new FoldersAdapter(VideoFolderActivity.this, HDvpFolders);
                            gridLayoutManager = new GridLayoutManager(VideoFolderActivity.this, 3);
                            imgGridList.setImageResource(R.drawable.icon_grid);
                        } else {
                            HDvpFoldersAdapter = new FoldersAdapter(VideoFolderActivity.this, HDvpFolders);
                            gridLayoutManager = new GridLayoutManager(VideoFolderActivity.this, 1);
                            imgGridList.setImageResource(R.drawable.icon_list);
                        }
                        rvFolders.setLayoutManager(gridLayoutManager);
                        rvFolders.setAdapter(HDvpFoldersAdapter);
                    }
                });
            }

            // Name ordering used by the background sort; its constructor also stores the activity
            // in the task's field.
            class FolderNameComparator implements Comparator<VideoFolder> {
                FolderNameComparator(VideoFolderActivity videoFolderActivity) {
                    activity = videoFolderActivity;
                }

                public int compare(VideoFolder videoFolder, VideoFolder videoFolder2) {
                    return videoFolder.getName().compareTo(videoFolder2.getName());
                }
            }
        }.execute(forceReload);
    }

    /**
     * Called by the gesture listener and usable as a View.OnClickListener; view is null when a tap
     * lands between items, and then nothing happens.
     */
    public void onClick(View view) {
        if (view != null) {
            view.playSoundEffect(SoundEffectConstants.CLICK);
        }
        if (view != null && view.getId() == R.id.folder_item) {
            // The adapter position doubles as the index into HDvpFolders, since the adapter was
            // built on that list.
            int childAdapterPosition = rvFolders.getChildAdapterPosition(view);
            Intent intent = new Intent(this, VideoListActivity.class);
            intent.putExtra("folder_path", this.HDvpFolders.get(childAdapterPosition).getPath());
            intent.putExtra("folder_name", this.HDvpFolders.get(childAdapterPosition).getName());
            intent.putExtra("folder_position", childAdapterPosition);
            startActivity(intent);
            // Captured after the folder screen is launched, keeping the grid's scroll state from
            // the moment of the tap.
            lastscrollingposition = rvFolders.getLayoutManager().onSaveInstanceState();
        }
    }

    /**
     * Fetches synchronously on the main thread and refills HDvpFolders in place. It then hands off
     * to AsyncDeleteFolders, whose completion starts a full background load.
     */
    public void onRefresh() {
        this.HDvpFolders.clear();
        HDvp_VideosAndFoldersUtility utility = new HDvp_VideosAndFoldersUtility(this);
        HDvpVideos = utility.fetchAllVideos();
        List<VideoFolder> folders = utility.fetchAllFolders();
        // execute runs onPreExecute at once, which clears the spinner; the next line turns it back
        // on until onPostExecute clears it again.
        new AsyncDeleteFolders(this).execute(new ArrayList<String>());
        this.swipeRefreshLayout.setRefreshing(true);
        // Refills the list the adapter shows, so the redraw shows the freshly fetched folders
        // until the background reload replaces HDvpFolders.
        this.HDvpFolders.addAll(folders);
        // No adapter exists until the first load has delivered its list.
        if (this.HDvpFoldersAdapter != null) {
            this.HDvpFoldersAdapter.notifyDataSetChanged();
        }
        // Sorted in place with the same name order as the background load, after the adapter has
        // been told to redraw.
        Collections.sort(this.HDvpFolders, new Comparator<VideoFolder>() {
            public int compare(VideoFolder videoFolder, VideoFolder videoFolder2) {
                return videoFolder.getName().compareTo(videoFolder2.getName());
            }
        });
    }

    /**
     * Feeds every event to the gesture detector but returns false, so the RecyclerView still
     * receives and handles scrolls and flings.
     */
    public boolean onInterceptTouchEvent(@NonNull RecyclerView recyclerView, @NonNull MotionEvent motionEvent) {
        this.gestureDetector.onTouchEvent(motionEvent);
        return false;
    }

    public void onTouchEvent(@NonNull RecyclerView recyclerView, @NonNull MotionEvent motionEvent) {
    }

    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    /**
     * Static with an explicit activity reference; confirmed taps are routed through the activity's
     * onClick.
     */
    private static class RecyclerViewOnGestureListener extends GestureDetector.SimpleOnGestureListener {
        final VideoFolderActivity activity;

        private RecyclerViewOnGestureListener(VideoFolderActivity videoFolderActivity) {
            this.activity = videoFolderActivity;
        }

        /**
         * Called only after the double-tap timeout passes without a second tap, so a double tap
         * does not open a folder.
         */
        public boolean onSingleTapConfirmed(MotionEvent motionEvent) {
            this.activity.onClick(this.activity.rvFolders.findChildViewUnder(motionEvent.getX(), motionEvent.getY()));
            return super.onSingleTapConfirmed(motionEvent);
        }
    }


    /**
     * Runs the utility's deleteFolders off the main thread on the list given to execute. It then
     * starts a full reload and clears the refresh spinner.
     */
    public class AsyncDeleteFolders extends AsyncTask<List<String>, Void, Void> {

        final VideoFolderActivity activity;

        public AsyncDeleteFolders(VideoFolderActivity videoFolderActivity) {
            this.activity = videoFolderActivity;
        }

        public void onPreExecute() {
            activity.swipeRefreshLayout.setRefreshing(false);
        }

        @SafeVarargs
        public final Void deleteFoldersInBackground(List<String>... listArr) {
            new HDvp_VideosAndFoldersUtility(VideoFolderActivity.this).deleteFolders(listArr[0]);
            return null;
        }

        /**
         * The reload is started before the spinner is cleared, and the reload itself never touches
         * the spinner.
         */
        public void onFoldersDeleted(Void aVoid) {
            VideoFolderActivity.this.loadVideosAndFoldersList(true);
            activity.swipeRefreshLayout.setRefreshing(false);
        }

        @Override
        public void onPostExecute(Void aVoid) {
            onFoldersDeleted(aVoid);
        }

        @SafeVarargs
        @Override
        public final Void doInBackground(List<String>... listArr) {
            // Delegates to deleteFoldersInBackground, which passes the first list argument to
            // deleteFolders.
            return deleteFoldersInBackground(listArr);
        }

    }
}
