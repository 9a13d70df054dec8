/*
 * Binds a list of video entries to a RecyclerView, showing non-null entries as video rows and
 * treating null entries as ad slots. getItemViewType maps each position to one of three types,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder fills it. Video rows get
 * their text, a Glide thumbnail and a selection background. Ad rows load a banner or a native
 * app-install ad only when isOnline reports a network. A native ad arrives asynchronously through
 * loadNativeAdvance, whose callback fills the holder's container using populateAppInstallAdView.
 * The caller decides where the null placeholders sit, and the adapter reads the list it was given
 * directly.
 */
package videoplayer.hd_videoplayer.video.player.hd_video_player.appData.adapter;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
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

import videoplayer.hd_videoplayer.video.player.hd_video_player.R;
import videoplayer.hd_videoplayer.video.player.hd_video_player.appData.HDvp_ExtractThumbUtility;
import videoplayer.hd_videoplayer.video.player.hd_video_player.appData.HDvp_Preferance;
import videoplayer.hd_videoplayer.video.player.hd_video_player.appData.model.videoModel;

public class AllVideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Backing data. Null elements mark ad slots and count toward the size, so ads take up
     * positions in this list rather than being inserted by the adapter.
     */
    private List<videoModel> HDvpVideos;
    /**
     * Activity used for system services, resource strings, Glide requests and the layout inflater
     * that builds native ad views.
     */
    public Activity context;
    public AdView mAdView;

    /**
     * Selection flags keyed by adapter position. A position with no entry reads as false when a
     * row binds.
     */
    private SparseBooleanArray selectedItems;

    public AllVideoAdapter(Activity context,List<videoModel> HDvpVideos) {
        selectedItems = new SparseBooleanArray();
        this.context = context;
        this.HDvpVideos = HDvpVideos;
    }

    /**
     * Returns true only when there is an active network that is connected or connecting. A null
     * active network gives false, which hides the ad containers instead of requesting ads.
     */
    public boolean isOnline() {
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        return (networkInfo != null && networkInfo.isConnectedOrConnecting());
    }

    @Override
    public int getItemCount() {
        // Includes the null ad placeholders, because they live in the same list as the videos.
        return HDvpVideos.size();
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Branches on the holder's own type, so each cast below matches the holder that
        // onCreateViewHolder built for that type.
        int viewType = holder.getItemViewType();
        if (viewType == 1) {
            VideoViewHolder videoViewHolder = (VideoViewHolder) holder;
            videoModel video = HDvpVideos.get(position);
            videoViewHolder.titleView.setText(video.getTitle());
            videoViewHolder.durationView.setText(video.getDuration());
            videoViewHolder.resolutionView.setText(video.getResolution());

            Uri mUri = HDvp_ExtractThumbUtility.getVideoContentUri(context, new File(video.getData()));
            VideoAndView videoAndView = new VideoAndView(this);
            videoAndView.uri = mUri;
            videoAndView.imageView = videoViewHolder.thumbView;

            Log.e("-----", "onBindViewHolder: "+video.getTitle()+" :::: "+position );

            // Glide loads the thumbnail from the file path returned by getData and shows the
            // placeholder drawable until it is ready. Loading into the same ImageView when the
            // holder is reused replaces the earlier request for that view.
            Glide.with(context).load(video.getData())
                    .placeholder(R.drawable.videothumb).into(videoViewHolder.thumbView);

            // The background is set in both branches because holders are recycled. A row reused
            // from a highlighted position would otherwise keep the highlight.
            if (selectedItems.get(position, false)) {
                videoViewHolder.setItemActivated();
            } else {
                videoViewHolder.setItemDeactivated();
            }
            // The played-state lookup uses the video's ID as a string, so ID 42 is looked up under
            // the key "42".
            if (HDvp_Preferance.getIsPalayVideo(context, "" + video.get_ID())) {
                videoViewHolder.newBadgeView.setVisibility(View.GONE);
            } else {
                videoViewHolder.newBadgeView.setVisibility(View.GONE);
            }
        } else if (viewType == 2) {
            ViewHolderAdMob viewHolderAdMob = (ViewHolderAdMob) holder;
            // Offline binds set the container to GONE so the slot takes no space. Online binds set
            // it back to VISIBLE, which matters when a holder that was hidden while offline is
            // reused.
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
                // Passes the whole item view. The loader callback looks up the container inside it
                // when the ad arrives, which can be after this holder has been rebound.
                loadNativeAdvance(viewHolderAdMob.itemView);

            } else {
                viewHolderAdMob.adsize.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        if (type == 1) {
            View view = inflater.inflate(R.layout.video_item, viewGroup, false);
            return new VideoViewHolder(view);
        } else if (type == 2) {
            return new ViewHolderAdMob(inflater.inflate(R.layout.list_item_admob, viewGroup, false));
        } else if (type == 3) {
            return new ViewHolderAdMobNative(inflater.inflate(R.layout.list_item_admob1, viewGroup, false));
        }
        return null;
    }


    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
    }

    @Override
    public int getItemViewType(int position) {
        // A non-null entry is a video (type 1). A null entry at position 3 becomes the native ad
        // slot (type 3), and a null at any other position, such as 0 or 7, becomes a banner (type
        // 2).
        videoModel item = HDvpVideos.get(position);
        if (item == null) {
            return position != 3 ? 2 : 3;
        } else {
            return 1;
        }
    }


    /**
     * Pairs a content Uri with the ImageView it belongs to and the owning adapter.
     * onBindViewHolder builds one for each video row it binds.
     */
    public static class VideoAndView {
        public Uri uri;
        public ImageView imageView;
        final AllVideoAdapter adapter;

        public VideoAndView(AllVideoAdapter adapter) {
            this.adapter = adapter;
        }
    }

    /**
     * Holds the views inflated from video_item. setItemActivated and setItemDeactivated swap the
     * row background to show selection.
     */
    static class VideoViewHolder extends RecyclerView.ViewHolder {
        LinearLayout itemLayout;
        TextView titleView;
        TextView durationView;
        TextView resolutionView;
        ImageView thumbView;
        ImageView newBadgeView;

        public VideoViewHolder(View itemView) {
            super(itemView);
            itemLayout = itemView.findViewById(R.id.video_item);
            titleView = itemView.findViewById(R.id.tv_title);
            durationView = itemView.findViewById(R.id.tv_duration);
            resolutionView = itemView.findViewById(R.id.tv_resolution);
            thumbView = itemView.findViewById(R.id.iv_video_thumb);
            newBadgeView = itemView.findViewById(R.id.tv_title_new);
        }

        public void setItemActivated() {
            itemLayout.setBackgroundResource(R.drawable.selected_item);
        }

        public void setItemDeactivated() {
            itemLayout.setBackgroundResource(R.color.white);
        }
    }

    /**
     * Keeps only the outer container, so the slot can be hidden while offline. The ad view itself
     * is added later by the loadNativeAdvance callback.
     */
    public class ViewHolderAdMobNative extends RecyclerView.ViewHolder {

        RelativeLayout adsize;

        public ViewHolderAdMobNative(View itemView) {
            super(itemView);

            adsize = itemView.findViewById(R.id.adsize);
        }

    }

    /**
     * Reassigned by each native ad callback to the container it is about to fill.
     */
    FrameLayout frameLayout;

    /**
     * Builds an AdLoader for app-install native ads with default video options and sends one
     * request. When an ad arrives, the callback inflates advance_native_layout, fills it, and
     * replaces whatever the container held, so loading again on a rebind swaps the old ad out
     * rather than stacking ads. On failure only the superclass handler runs, and the container is
     * left as it was.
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
     * Registers the headline, icon and call-to-action views on the ad view, copies the ad's assets
     * into them, and then shows either the media or the image view. setNativeAd is called last,
     * after every asset view has been registered with the ad view.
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
        // When the ad has video, the MediaView is registered and the static image is hidden.
        // Otherwise the first entry of getImages is drawn, so this branch needs at least one
        // image.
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
     * Each banner holder creates its own BANNER-size AdView in code and adds it to the adsize
     * container. That AdView lives as long as the holder and is asked for a new ad on every online
     * bind.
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
}
