/*
 * Binds a list of video folders to a RecyclerView, showing non-null entries as folder rows and
 * treating null entries as ad slots. It uses three view types: type 1 is a folder row, type 2 a
 * banner and type 3 a native app-install ad. Ads are requested only when isOnline reports a
 * network. Each folder row shows a display name and a video count, which is worked out on every
 * bind by listing the folder's directory and matching file extensions. A native ad load reports
 * back asynchronously, and its callback fills the container inside the item view it was given.
 */
package videoplayer.hd_videoplayer.video.player.hd_video_player.appData.adapter;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;

import java.io.File;
import java.util.List;
import java.util.Locale;

import videoplayer.hd_videoplayer.video.player.hd_video_player.R;
import videoplayer.hd_videoplayer.video.player.hd_video_player.appData.model.VideoFolder;

/**
 * RecyclerView's Adapter class
 */
public class FoldersAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Backing data. Null entries are ad slots and count toward getItemCount just like folders.
     */
    private List<VideoFolder> HDvpFolders;
    /**
     * Selection flags keyed by adapter position. An absent position reads as false when a row
     * binds.
     */
    private SparseBooleanArray selectedItems;
    public Activity context;
    public AdView mAdView;
    /**
     * Reassigned by each native ad callback to the container it is about to fill.
     */
    FrameLayout frameLayout;

    public FoldersAdapter(Activity context, List<VideoFolder> HDvpFolders) {
        selectedItems = new SparseBooleanArray();
        this.context = context;
        this.HDvpFolders = HDvpFolders;
    }

    /**
     * True only with an active network that is connected or connecting. A null active network
     * reads as offline, and the ad containers are then hidden.
     */
    public boolean isOnline() {
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        return (networkInfo != null && networkInfo.isConnectedOrConnecting());
    }

    /**
     * Uppercases only the first character and leaves the rest unchanged: "movies" gives "Movies",
     * "mY clips" gives "MY clips", and "" comes back as "". A null input throws inside the try,
     * and the catch returns it unchanged as null.
     */
    private String capitalFirstLatter(String str) {
        String formattedStr = null;
        try {
            if (str.length() > 0) {
                formattedStr = str.substring(0, 1).toUpperCase() + str.substring(1);
            } else {
                formattedStr = str;
            }
        } catch (Exception e) {
            e.printStackTrace();

            formattedStr = str;
        }
        return formattedStr;

    }

    @Override
    public int getItemCount() {
        // Includes the null ad placeholders, because they share the list with the folders.
        return HDvpFolders.size();
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Branches on the holder's own type, so each cast matches the holder that
        // onCreateViewHolder built for it.
        int viewType = holder.getItemViewType();
        if (viewType == 1) {

            FolderViewHolder folderViewHolder = (FolderViewHolder) holder;

            VideoFolder folder = HDvpFolders.get(position);
            // A folder whose name is exactly "0" is shown as "Internal Storage". Any other name is
            // shown with its first letter uppercased.
            if (folder.getName().equals("0")) {
                folderViewHolder.nameView.setText("Internal Storage");
            } else {
                folderViewHolder.nameView.setText(capitalFirstLatter(folder.getName()));
            }

            // The count is rebuilt by listing the directory every time the row binds. It therefore
            // reflects what is on disk at bind time, not a value stored in VideoFolder.
            File dir = new File(folder.getPath());
            File file = null;
            // A path that is not a directory counts no videos, so a recycled holder never keeps the
            // previous folder's count.
            if (dir.isDirectory()) {
                // listFiles returns null when the directory cannot be read; that counts no videos.
                File[] videoList = dir.listFiles();

                int videoCount = 0;
                for (int i = 0; videoList != null && i < videoList.length; i++) {
                    file = videoList[i];
                    String fileName = file.getName().toLowerCase(Locale.ROOT);
                    // The extension matches in any case: ".mp4", ".MP4" and ".Mkv" all count. Three
                    // matching files give "3 Videos".
                    if (fileName.endsWith(".mp4")
                            || fileName.endsWith(".webm") || fileName.endsWith(".mkv")
                            || fileName.endsWith(".avi") || fileName.endsWith(".mpeg")
                            || fileName.endsWith(".flv")) {
                        videoCount++;
                    }
                }
                // Only direct children of the directory are examined. Files inside subfolders are
                // not counted.
                folderViewHolder.totalVideosView.setText(videoCount + " Videos");
                // After the loop, file holds the last file examined, whether or not it counted.
                Log.e("====", "fetchAllFolders: " + file + " " + videoCount);
            } else {
                folderViewHolder.totalVideosView.setText("0 Videos");
            }


            // The background is set in both branches because a recycled holder may still carry the
            // highlight from a previously selected position.
            if (selectedItems.get(position, false)) {
                folderViewHolder.setItemActivated();
            } else {
                folderViewHolder.setItemDeactivated();
            }

            if (folder.getNewFolder()) {
                folderViewHolder.newFolderView.setVisibility(View.GONE);
            } else {
                folderViewHolder.newFolderView.setVisibility(View.GONE);
            }
        } else if (viewType == 2) {

            ViewHolderAdMob viewHolderAdMob = (ViewHolderAdMob) holder;

            // Offline binds collapse the slot to GONE. Online binds make it VISIBLE again before
            // requesting a new banner into the holder's own AdView.
            if (isOnline()) {

                viewHolderAdMob.adsize.setVisibility(View.VISIBLE);
                AdRequest adRequest = new AdRequest.Builder().build();
                // Each banner holder loads into its own AdView; mAdView is only the last created.
                viewHolderAdMob.adView.loadAd(adRequest);

            } else {
                viewHolderAdMob.adsize.setVisibility(View.GONE);
            }

        } else if (viewType == 3) {

            ViewHolderAdMobNative viewHolderAdMob = (ViewHolderAdMobNative) holder;

            if (isOnline()) {

                viewHolderAdMob.adsize.setVisibility(View.VISIBLE);
                // Passes the whole item view. The callback finds the native container inside it
                // once the ad arrives, which may be after the holder has been rebound.
                loadNativeAdvance(viewHolderAdMob.itemView);

            } else {
                viewHolderAdMob.adsize.setVisibility(View.GONE);
            }

        }

    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (type == 1) {
            View view = inflater.inflate(R.layout.folder_item, parent, false);
            return new FolderViewHolder(view);
        } else if (type == 2) {
            return new ViewHolderAdMob(inflater.inflate(R.layout.list_item_admob, parent, false));
        } else if (type == 3) {
            return new ViewHolderAdMobNative(inflater.inflate(R.layout.list_item_admob1, parent, false));
        }
        return null;
    }

    @Override
    public int getItemViewType(int position) {
        // A non-null entry is a folder (type 1). A null at position 3 is the native ad slot (type
        // 3), and a null anywhere else, such as position 0 or 8, is a banner (type 2).
        VideoFolder item = HDvpFolders.get(position);
        if (item == null) {
            return position != 3 ? 2 : 3;
        } else {
            return 1;
        }
    }

    /**
     * Creates a BANNER-size AdView in code for each holder and places it inside the adsize
     * container. That AdView lives as long as the holder and is reused for every later load.
     */
    public class ViewHolderAdMob extends RecyclerView.ViewHolder {
        RelativeLayout adsize;
        AdView adView;

        public ViewHolderAdMob(View itemView) {
            super(itemView);

            adView = new AdView(context);
            adView.setAdSize(AdSize.BANNER);
            adView.setAdUnitId(context.getResources().getString(R.string.admob_bannerAd_unit_Id));

            adsize = itemView.findViewById(R.id.adsize);
            adsize.addView(adView);
            mAdView = adView;

        }
    }

    /**
     * Holds only the outer container, so it can be hidden while offline. The native ad view is
     * added into it later by loadNativeAdvance.
     */
    public class ViewHolderAdMobNative extends RecyclerView.ViewHolder {
        RelativeLayout adsize;


        public ViewHolderAdMobNative(View itemView) {
            super(itemView);

            adsize = itemView.findViewById(R.id.adsize);
        }

    }

    /**
     * Requests one app-install native ad with default video options. On success, the callback
     * inflates advance_native_layout, fills it, and replaces the container's contents, so loading
     * again on a rebind does not stack ads. On failure only the superclass handler runs, and the
     * container keeps whatever it showed before.
     */
    private void loadNativeAdvance(View viewList) {
        AdLoader.Builder builder = new AdLoader.Builder(context, context.getResources().getString(R.string.admob_native_unit_id));
        builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
            @Override
            public void onAppInstallAdLoaded(NativeAppInstallAd appInstallAd) {
                frameLayout = viewList.findViewById(R.id.native_advance_container);
                NativeAppInstallAdView adView = (NativeAppInstallAdView) context.getLayoutInflater().inflate(R.layout.advance_native_layout, null);
                populateAppInstallAdView(appInstallAd, adView);
                frameLayout.removeAllViews();
                frameLayout.addView(adView);
            }
        });
        VideoOptions videoOptions = new VideoOptions.Builder().build();
        NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();
        builder.withNativeAdOptions(adOptions);
        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);

            }
        }).build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Registers the headline, icon and call-to-action views, copies the ad's text and icon into
     * them, and then shows either the MediaView or the main image. setNativeAd runs last, once
     * every asset view has been registered on the ad view.
     */
    public void populateAppInstallAdView(NativeAppInstallAd nativeAppInstallAd,
                                         NativeAppInstallAdView adView) {
        VideoController vc = nativeAppInstallAd.getVideoController();
        vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                super.onVideoEnd();
            }
        });

        adView.setHeadlineView(adView.findViewById(R.id.appinstall_headline));
        adView.setIconView(adView.findViewById(R.id.appinstall_app_icon));
        adView.setCallToActionView(adView.findViewById(R.id.appinstall_call_to_action));
        ((TextView) adView.getHeadlineView()).setText(nativeAppInstallAd.getHeadline());
        ((Button) adView.getCallToActionView()).setText(nativeAppInstallAd.getCallToAction());
        ((ImageView) adView.getIconView()).setImageDrawable(nativeAppInstallAd.getIcon().getDrawable());

        MediaView mediaView = adView.findViewById(R.id.appinstall_media);
        ImageView mainImageView = adView.findViewById(R.id.appinstall_image);
        // Ads with video content get the MediaView, and the static image is hidden. Otherwise the
        // first image from getImages is drawn, which needs at least one image.
        if (vc.hasVideoContent()) {
            adView.setMediaView(mediaView);
            mainImageView.setVisibility(View.GONE);
        } else {
            adView.setImageView(mainImageView);
            mediaView.setVisibility(View.GONE);
            mainImageView.setImageDrawable(
                    nativeAppInstallAd.getImages().get(0).getDrawable());
        }
        adView.setNativeAd(nativeAppInstallAd);
    }

    /**
     * Holds the views from folder_item. setItemActivated and setItemDeactivated switch the row
     * background between the selected drawable and white.
     */
    static class FolderViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout itemLayout;
        TextView nameView;
        TextView totalVideosView;
        ImageView newFolderView;

        FolderViewHolder(View itemView) {
            super(itemView);
            itemLayout = itemView.findViewById(R.id.folder_item_layout);
            nameView = itemView.findViewById(R.id.tv_folder_name);
            totalVideosView = itemView.findViewById(R.id.tv_total_videos);
            newFolderView = itemView.findViewById(R.id.tv_folder_new);
        }

        public void setItemActivated() {
            itemLayout.setBackgroundResource(R.drawable.selected_item);
        }

        public void setItemDeactivated() {
            itemLayout.setBackgroundResource(R.color.white);
        }
    }
}
