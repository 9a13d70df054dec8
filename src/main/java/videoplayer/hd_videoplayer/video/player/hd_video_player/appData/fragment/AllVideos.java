/*
 * Lists every video on the device in a single-column RecyclerView with ad placeholders inserted,
 * and opens the player when a row is tapped. A background task fetches and sorts the videos,
 * builds a copy with null ad slots, and on the main thread swaps that copy into ADvpVideos with a
 * new adapter. Pull-to-refresh fetches again, runs the folder-deletion task with an empty list,
 * and that task's completion reloads the list and stops the spinner. Taps go through a gesture
 * detector, not item click listeners. Each tap resolves to an adapter position that indexes
 * ADvpVideos directly.
 */
package videoplayer.hd_videoplayer.video.player.hd_video_player.appData.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.core.view.GestureDetectorCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import videoplayer.hd_videoplayer.video.player.hd_video_player.R;
import videoplayer.hd_videoplayer.video.player.hd_video_player.appData.HDvp_Preferance;
import videoplayer.hd_videoplayer.video.player.hd_video_player.appData.HDvp_VideosAndFoldersUtility;
import videoplayer.hd_videoplayer.video.player.hd_video_player.appData.VideoPlayerActivity;
import videoplayer.hd_videoplayer.video.player.hd_video_player.appData.adapter.AllVideoAdapter;
import videoplayer.hd_videoplayer.video.player.hd_video_player.appData.model.videoModel;

public class AllVideos extends Fragment implements SwipeRefreshLayout.OnRefreshListener, RecyclerView.OnItemTouchListener, View.OnClickListener {

    View view;
    Context context;
    RecyclerView allVideoList;
    /**
     * The list the adapter shows, ad nulls included, so its indices equal adapter positions and
     * playVideo relies on that.
     */
    public List<videoModel> ADvpVideos = new ArrayList<>();
    private GestureDetectorCompat gestureDetector;
    AllVideoAdapter HDvpVideosAdapter;
    public SwipeRefreshLayout swipeRefreshLayout;
    private GridLayoutManager gridLayoutManager;
    /**
     * The fetched videos without placeholders; the load reassigns it on the background thread and
     * onRefresh clears and refills it.
     */
    public List<videoModel> HDvpVideos = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        view = layoutInflater.inflate(R.layout.fragment_all_videos, viewGroup, false);
        context = viewGroup.getContext();

        // Starting the load before allVideoList is assigned works because onPostExecute is posted
        // to the main thread and cannot run until this method has returned.
        loadVideosAndFoldersList(false);

        allVideoList = view.findViewById(R.id.allVideoList);

        // A span count of 1 gives a single-column list.
        gridLayoutManager = new GridLayoutManager(context, 1);
        allVideoList.setLayoutManager(gridLayoutManager);
        allVideoList.setHasFixedSize(true);
        // Every touch on the list reaches onInterceptTouchEvent, which passes it to the gesture
        // detector created next.
        allVideoList.addOnItemTouchListener(this);
        gestureDetector = new GestureDetectorCompat(context, new RecyclerViewOnGestureListener(this));

        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(this);
        // Posted so it runs after the layout is attached, leaving the spinner hidden at start.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(false);
            }
        });

        return view;
    }

    public void loadVideosAndFoldersList(boolean isRefresh) {

        // A new list is filled on the background thread and replaces ADvpVideos on the main thread,
        // so the list on screen never changes under the adapter.
        final List<videoModel> videos = new ArrayList<>();
        new AsyncTask<Boolean, Void, Void>() {
            boolean isRefresh;

            @Override
            public void onPreExecute() {

            }

            @Override
            public Void doInBackground(Boolean... booleans) {
                isRefresh = booleans[0];
                HDvpVideos = new HDvp_VideosAndFoldersUtility(context).fetchAllVideos();
                // Sorting happens before placeholders are added, so the ad slots fall at fixed
                // positions in name order.
                Collections.sort(HDvpVideos, new VideoNameComparator());
                for (int i = 0; i < HDvpVideos.size(); i++) {
                    videoModel videoModel = new videoModel();
                    // An ad placeholder goes before every sixth item, starting at index 3.
                    if (i != 0) {
                        // With 10 videos, nulls go before source items 3 and 9, giving 12 entries
                        // with nulls at indices 3 and 10.
                        if (i % 6 == 3) {
                            videos.add(null);
                        }
                    }
                    // Fields are copied into new objects, so the shown list shares no instances
                    // with HDvpVideos.
                    videoModel.set_ID(HDvpVideos.get(i).get_ID());
                    videoModel.setData(HDvpVideos.get(i).getData());
                    videoModel.setDateAdded(HDvpVideos.get(i).getDateAdded());
                    videoModel.setDuration(HDvpVideos.get(i).getDuration());
                    videoModel.setMime(HDvpVideos.get(i).getMime());
                    videoModel.setName(HDvpVideos.get(i).getName());
                    videoModel.setResolution(HDvpVideos.get(i).getResolution());
                    videoModel.setSize(HDvpVideos.get(i).getSize());
                    videoModel.setSizeReadable(HDvpVideos.get(i).getSizeReadable());
                    videoModel.setTitle(HDvpVideos.get(i).getTitle());
                    videos.add(videoModel);
                }

                return null;
            }

            @Override
            public void onPostExecute(Void aVoid) {
                // Runs on the main thread; a new adapter each time makes the RecyclerView rebuild
                // all rows from the new list.
                ADvpVideos = videos;
                HDvpVideosAdapter = new AllVideoAdapter(getActivity(), ADvpVideos);

                allVideoList.setAdapter(HDvpVideosAdapter);
            }

            class VideoNameComparator implements Comparator<videoModel> {
                @Override
                public int compare(videoModel videoModel, videoModel videoModel2) {
                    // String.compareTo is case-sensitive, so upper-case names sort before
                    // lower-case ones; a null name would throw here.
                    return videoModel.getName().compareTo(videoModel2.getName());
                }
            }

        }.execute(isRefresh);
    }

    @Override
    public void onRefresh() {
        // HDvpVideos is cleared, then refilled by a fresh fetch below.
        HDvpVideos.clear();
        // This fetch runs on the calling thread, not in the background.
        List<videoModel> fetched = new HDvp_VideosAndFoldersUtility(context).fetchAllVideos();
        // execute() runs onPreExecute at once on this thread, so its setRefreshing(false) comes
        // before the true on the next line. The spinner then stays until onFoldersDeleted.
        new AsyncDeleteFolders(this).execute(new ArrayList<String>());
        swipeRefreshLayout.setRefreshing(true);
        HDvpVideos.addAll(fetched);
        // No adapter exists until the first load has delivered its list.
        if (HDvpVideosAdapter != null) {
            HDvpVideosAdapter.notifyDataSetChanged();
        }
        // This sort runs after the adapter has been notified.
        Collections.sort(HDvpVideos, new Comparator<videoModel>() {
            @Override
            public int compare(videoModel lhs, videoModel rhs) {
                return lhs.getName().compareTo(rhs.getName());
            }
        });
    }

    private static class RecyclerViewOnGestureListener extends GestureDetector.SimpleOnGestureListener {
        final AllVideos fragment;

        private RecyclerViewOnGestureListener(AllVideos fragment) {

            this.fragment = fragment;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // findChildViewUnder returns null for a tap between rows, and onClick allows for a
            // null view.
            this.fragment.onClick(this.fragment.allVideoList.findChildViewUnder(e.getX(), e.getY()));
            return super.onSingleTapConfirmed(e);
        }
    }

    /**
     * Runs the folder deletion off the main thread, then reloads the list and stops the spinner on
     * the main thread.
     */
    public class AsyncDeleteFolders extends AsyncTask<List<String>, Void, Void> {
        final AllVideos fragment;

        public AsyncDeleteFolders(AllVideos myFragment) {

            this.fragment = myFragment;
        }

        @Override
        public void onPreExecute() {
            this.fragment.swipeRefreshLayout.setRefreshing(false);
        }

        @SafeVarargs
        public final Void deleteFoldersInBackground(List<String>... listArr) {
            // Only the first list passed to execute is used; from onRefresh it is empty.
            new HDvp_VideosAndFoldersUtility(context).deleteFolders(listArr[0]);
            return null;
        }

        public void onFoldersDeleted(Void voidR) {
            // Starts a further background load whose result replaces the adapter, so the list is
            // rebuilt after the deletion.
            loadVideosAndFoldersList(true);
            this.fragment.swipeRefreshLayout.setRefreshing(false);
        }

        @Override
        public void onPostExecute(Void aVoid) {
            onFoldersDeleted(aVoid);
        }

        @Override
        @SafeVarargs
        public final Void doInBackground(List<String>... lists) {
            return deleteFoldersInBackground(lists);
        }

    }

    @Override
    public void onClick(View v) {
        if (v != null) {
            v.playSoundEffect(SoundEffectConstants.CLICK);
        }
        if (v != null) {
            // Only taps on a row whose id is video_item start playback. getChildAdapterPosition
            // gives -1 for a view no longer bound, which playVideo ignores.
            switch (v.getId()) {
                case R.id.video_item:
                    playVideo(allVideoList.getChildAdapterPosition(v));
                    break;
            }
        }
    }

    private void playVideo(int position) {
        if (position >= 0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // From Android 6.0 on, playback needs the system-settings write permission.
                if (Settings.System.canWrite(context)) {
                    Intent videoIntent = new Intent(context, VideoPlayerActivity.class);
                    if (ADvpVideos.get(position).getData() != null) {
                        Bundle bundle = new Bundle();
                        // The index is an adapter position, and the whole list is sent with its
                        // null slots, so the index points at the same entry in the player.
                        bundle.putInt("video_index", position);
                        bundle.putSerializable("video_list", (Serializable) ADvpVideos);
                        videoIntent.putExtra("video_info", bundle);
                        context.startActivity(videoIntent);
                        // Stores the video's id, as a string, as played in preferences.
                        HDvp_Preferance.setIsPlayVideo(context, true, ADvpVideos.get(position).get_ID() + "");
                    }
                } else {
                    // Opens the system screen for this package's write-settings permission; this
                    // tap does not start a video.
                    Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                    intent.setData(Uri.parse("package:" + context.getPackageName()));
                    startActivity(intent);
                    Toast.makeText(context, "Please allow this permission after access video player", Toast.LENGTH_SHORT).show();
                }
            } else {
                // Below Android 6.0 no permission is needed, and no played flag is stored.
                Intent videoIntent = new Intent(context, VideoPlayerActivity.class);
                if (ADvpVideos.get(position).getData() != null) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("video_index", position);
                    bundle.putSerializable("video_list", (Serializable) ADvpVideos);
                    videoIntent.putExtra("video_info", bundle);
                    context.startActivity(videoIntent);
                }
            }

        }
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        gestureDetector.onTouchEvent(e);
        // Returning false leaves scrolling and child touches to the RecyclerView; the detector
        // only watches the events.
        return false;
    }

    /**
     * RecyclerView calls this only after an intercept returns true, which never happens here.
     */
    @Override
    public void onTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
