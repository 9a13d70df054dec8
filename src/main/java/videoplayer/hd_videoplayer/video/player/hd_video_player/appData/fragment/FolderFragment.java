/*
 * Shows the video folders returned by HDvp_VideosAndFoldersUtility in a one-column list and opens
 * a tapped folder in VideoListActivity. On a background thread, loadVideosAndFoldersList fetches
 * all videos into the shared static HDvpVideos and all folders into HDvpFolders. It sorts the
 * folders by name and copies them, with null placeholder slots, into a new list. On the main
 * thread it then makes that list ADvpFolders behind a new FoldersAdapter. Touches pass through
 * onInterceptTouchEvent into a gesture detector, whose confirmed single taps call onClick. A swipe
 * refresh refetches and starts AsyncDeleteFolders, which reloads when it completes.
 */
package videoplayer.hd_videoplayer.video.player.hd_video_player.appData.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.GestureDetectorCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import videoplayer.hd_videoplayer.video.player.hd_video_player.R;
import videoplayer.hd_videoplayer.video.player.hd_video_player.appData.HDvp_VideosAndFoldersUtility;
import videoplayer.hd_videoplayer.video.player.hd_video_player.appData.VideoListActivity;
import videoplayer.hd_videoplayer.video.player.hd_video_player.appData.adapter.FoldersAdapter;
import videoplayer.hd_videoplayer.video.player.hd_video_player.appData.model.VideoFolder;
import videoplayer.hd_videoplayer.video.player.hd_video_player.appData.model.videoModel;

public class FolderFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, RecyclerView.OnItemTouchListener, View.OnClickListener {
    /**
     * Static, so every instance shares the latest fetched video list, and each load or refresh
     * overwrites it.
     */
    public static List<videoModel> HDvpVideos = new ArrayList<>();
    /**
     * Backing list of the adapter: sorted folder copies plus null placeholders, so adapter
     * positions index straight into it in onClick.
     */
    public List<VideoFolder> ADvpFolders = new ArrayList<>();
    public FoldersAdapter HDvpFoldersAdapter;
    /**
     * Folders as fetched and sorted, without placeholders; ADvpFolders is built from it.
     */
    public List<VideoFolder> HDvpFolders = new ArrayList<>();
    Context context;
    RecyclerView folderList;
    private GestureDetectorCompat gestureDetector;
    public Parcelable lastscrollingposition;
    public SwipeRefreshLayout swipeRefreshLayout;
    View rootView;

    /**
     * Deletes the folder paths given as the first list argument off the main thread, then reloads
     * the folders and hides the refresh indicator.
     */
    public class AsyncDeleteFolders extends AsyncTask<List<String>, Void, Void> {
        final FolderFragment folderFragment;

        public AsyncDeleteFolders(FolderFragment folderFragment) {
            this.folderFragment = folderFragment;
        }

        @SafeVarargs
        public final Void deleteInBackground(List<String>... params) {
            // Only params[0] is read; any further lists passed to execute are ignored.
            new HDvp_VideosAndFoldersUtility(FolderFragment.this.context).deleteFolders(params[0]);
            return null;
        }

        public void onPreExecute() {
            this.folderFragment.swipeRefreshLayout.setRefreshing(false);
        }

        @Override
        public Void doInBackground(List<String>... params) {
            return deleteInBackground(params);
        }

        @Override
        public void onPostExecute(Void result) {
            refreshAfterDelete(result);
        }

        public void refreshAfterDelete(Void result) {
            FolderFragment.this.loadVideosAndFoldersList(true);
            this.folderFragment.swipeRefreshLayout.setRefreshing(false);
        }
    }

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle bundle) {
        this.rootView = layoutInflater.inflate(R.layout.fragment_folder, container, false);
        this.context = container.getContext();
        // Starting the load before folderList is assigned works because onPostExecute, which uses
        // it, runs on the main thread only after this method has returned.
        loadVideosAndFoldersList(false);
        this.folderList = this.rootView.findViewById(R.id.folderList);
        this.folderList.setLayoutManager(new GridLayoutManager(this.context, 1));
        this.folderList.setHasFixedSize(true);
        this.folderList.addOnItemTouchListener(this);
        // Taps are detected by this detector, fed from onInterceptTouchEvent, rather than by click
        // listeners on the rows.
        this.gestureDetector = new GestureDetectorCompat(this.context, new RecyclerViewOnGestureListener(this));
        this.swipeRefreshLayout = this.rootView.findViewById(R.id.swipe_refresh_layout);
        this.swipeRefreshLayout.setOnRefreshListener(this);
        // Queued on the view's message queue, so the indicator is switched off after the view is
        // attached rather than during inflation.
        this.swipeRefreshLayout.post(new Runnable() {
            public void run() {
                FolderFragment.this.swipeRefreshLayout.setRefreshing(false);
            }
        });
        return this.rootView;
    }

    /**
     * Rebuilds the folder list on a background thread, then replaces ADvpFolders and the adapter
     * on the main thread; the flag is only stored.
     */
    public void loadVideosAndFoldersList(boolean isFromDelete) {
        // Filled in doInBackground and published in onPostExecute; final so the anonymous task can
        // capture it.
        final List<VideoFolder> folders = new ArrayList<>();
        new AsyncTask<Boolean, Void, Void>() {
            boolean refreshFromDelete;

            public void onPreExecute() {
            }

            public Void doInBackground(Boolean... args) {
                this.refreshFromDelete = args[0];
                HDvp_VideosAndFoldersUtility HDvpVideosAndFoldersUtility = new HDvp_VideosAndFoldersUtility(FolderFragment.this.context);
                FolderFragment.HDvpVideos = HDvpVideosAndFoldersUtility.fetchAllVideos();
                FolderFragment.this.HDvpFolders = HDvpVideosAndFoldersUtility.fetchAllFolders();
                // String.compareTo is case-sensitive, so for example "Zed" sorts before "apple".
                Collections.sort(FolderFragment.this.HDvpFolders, new Comparator<VideoFolder>() {
                    public int compare(VideoFolder f1, VideoFolder f2) {
                        return f1.getName().compareTo(f2.getName());
                    }
                });
                for (int i = 0; i < FolderFragment.this.HDvpFolders.size(); i++) {
                    VideoFolder folder = new VideoFolder();
                    // null entries mark extra slots between the folders
                    if (i != 0 && i % 6 == 3) {
                        folders.add(null);
                    }
                    folder.setTotalVideos(FolderFragment.this.HDvpFolders.get(i).getTotalVideos());
                    folder.setTotalSize(FolderFragment.this.HDvpFolders.get(i).getTotalSize());
                    folder.setPath(FolderFragment.this.HDvpFolders.get(i).getPath());
                    folder.setNewFolder(FolderFragment.this.HDvpFolders.get(i).getNewFolder());
                    folder.setName(FolderFragment.this.HDvpFolders.get(i).getName());
                    folders.add(folder);
                }
                return null;
            }

            public void onPostExecute(Void aVoid) {
                FolderFragment.this.ADvpFolders = folders;
                // A fresh adapter is made on every load instead of updating the existing one.
                FolderFragment.this.HDvpFoldersAdapter = new FoldersAdapter(FolderFragment.this.getActivity(), FolderFragment.this.ADvpFolders);
                FolderFragment.this.folderList.setAdapter(FolderFragment.this.HDvpFoldersAdapter);
            }
        }.execute(isFromDelete);
    }

    /**
     * Refetches on the calling thread and re-sorts HDvpFolders, but the displayed list is replaced
     * only when the AsyncDeleteFolders started here finishes and calls
     * loadVideosAndFoldersList(true).
     */
    public void onRefresh() {
        this.swipeRefreshLayout.setRefreshing(true);
        this.HDvpFolders.clear();
        this.ADvpFolders.clear();
        HDvp_VideosAndFoldersUtility HDvpVideosAndFoldersUtility = new HDvp_VideosAndFoldersUtility(this.context);
        HDvpVideos = HDvpVideosAndFoldersUtility.fetchAllVideos();
        this.HDvpFolders = HDvpVideosAndFoldersUtility.fetchAllFolders();
        List<String> selectedFolders = new ArrayList<>();
        // The list is empty, so no folder paths are handed over for deletion; the task's
        // onPostExecute triggers the reload.
        new AsyncDeleteFolders(this).execute(selectedFolders);
        Collections.sort(this.HDvpFolders, new Comparator<VideoFolder>() {
            public int compare(VideoFolder f1, VideoFolder f2) {
                return f1.getName().compareTo(f2.getName());
            }
        });
        // No adapter exists until the first load has delivered its list.
        if (this.HDvpFoldersAdapter != null) {
            this.HDvpFoldersAdapter.notifyDataSetChanged();
        }
        this.swipeRefreshLayout.setRefreshing(false);
    }

    private static class RecyclerViewOnGestureListener extends GestureDetector.SimpleOnGestureListener {
        final FolderFragment folderFragment;

        private RecyclerViewOnGestureListener(FolderFragment folderFragment) {
            this.folderFragment = folderFragment;
        }

        /**
         * Fires only once the detector has ruled out a double tap; findChildViewUnder gives null
         * when the tap hits no row, and onClick checks for that.
         */
        public boolean onSingleTapConfirmed(MotionEvent e) {
            this.folderFragment.onClick(this.folderFragment.folderList.findChildViewUnder(e.getX(), e.getY()));
            return super.onSingleTapConfirmed(e);
        }
    }

    public void onClick(View view) {
        if (view != null) {
            view.playSoundEffect(SoundEffectConstants.CLICK);
        }
        // Only views with id folder_item open a folder; the adapter position counts placeholders,
        // so the sorted fourth folder, f3, is at position 4.
        if (view != null && view.getId() == R.id.folder_item) {
            int position = this.folderList.getChildAdapterPosition(view);
            Intent startVideoListActivity = new Intent(this.context, VideoListActivity.class);
            startVideoListActivity.putExtra("folder_path", this.ADvpFolders.get(position).getPath());
            startVideoListActivity.putExtra("folder_name", this.ADvpFolders.get(position).getName());
            startVideoListActivity.putExtra("folder_position", position);
            this.context.startActivity(startVideoListActivity);
            // Records the list's scroll state at the moment a folder is opened.
            this.lastscrollingposition = this.folderList.getLayoutManager().onSaveInstanceState();
        }
    }

    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        // Returning false leaves scrolling and child touch handling to the RecyclerView; the
        // detector only observes the events.
        this.gestureDetector.onTouchEvent(e);
        return false;
    }

    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
    }

    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
