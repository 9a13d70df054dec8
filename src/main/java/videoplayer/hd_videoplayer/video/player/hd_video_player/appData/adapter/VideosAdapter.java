/*
 * Shows a list of videos mixed with ad rows in a RecyclerView. Each null entry in the list is an
 * ad slot and each non-null entry is a video. getItemViewType maps each position to one of three
 * row types, onCreateViewHolder inflates a matching holder, and onBindViewHolder fills it. Video
 * rows get text, a Glide thumbnail and a selection background. Banner rows load into an AdView
 * made when the holder is built. Native rows request an app-install ad through loadNativeAdvance
 * and populateAppInstallAdView, and each ad row requests again only while isOnline reports a
 * network.
 */
package videoplayer.hd_videoplayer.video.player.hd_video_player.appData.adapter;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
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

public class VideosAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    public Activity context;
    private List<videoModel> HDvpVideos;
    /**
     * Selection state keyed by adapter position, which counts ad slots too; a position that is
     * absent reads as not selected.
     */
    private SparseBooleanArray selectedItems = new SparseBooleanArray();
    /**
     * Overwritten by every ViewHolderAdMob constructor, so it holds the banner of the most
     * recently created banner holder.
     */
    public AdView mAdView;
    /**
     * Set each time a native ad arrives, so it points at the container of whichever row loaded
     * last.
     */
    FrameLayout frameLayout;

    public VideosAdapter(Activity context, List<videoModel> videos) {
        this.context = context;
        this.HDvpVideos = videos;
    }

    @Override
    public int getItemCount() {
        // The count includes the null ad placeholders, so it is the number of videos plus the
        // number of ad slots.
        return HDvpVideos.size();
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        int viewType = viewHolder.getItemViewType();
        if (viewType == 1) {
            VideoViewHolder holder = (VideoViewHolder) viewHolder;
            videoModel video = HDvpVideos.get(position);

            holder.titleView.setText(video.getTitle());
            holder.durationView.setText(video.getDuration());
            holder.resolutionView.setText(video.getResolution());

            Uri uri = HDvp_ExtractThumbUtility.getVideoContentUri(context, new File(video.getData()));

            VideoAndView videoAndView = new VideoAndView(this);
            videoAndView.uri = uri;
            videoAndView.imageView = holder.thumbView;

            // Glide loads a frame from the file path and shows the placeholder until it is ready;
            // a new into() on a recycled ImageView replaces that view's earlier request.
            Glide.with(context)
                    .load(video.getData())
                    .placeholder(R.drawable.videothumb)
                    .into(holder.thumbView);

            // Both branches set a background because recycled holders would otherwise keep the
            // previous row's highlight.
            if (selectedItems.get(position, false)) {
                holder.setItemActivated();
            } else {
                holder.setItemDeactivated();
            }
            if (HDvp_Preferance.getIsPalayVideo(context, video.get_ID() + "")) {
                holder.newBadgeView.setVisibility(View.GONE);
            } else {
                holder.newBadgeView.setVisibility(View.GONE);
            }
        } else if (viewType == 2) {
            // Banner row. It loads into the banner inside this holder.
            ViewHolderAdMob admob = (ViewHolderAdMob) viewHolder;
            // Connectivity is checked on every bind, so each time a banner row is bound online it
            // sends a fresh request; offline the container is hidden and nothing is requested.
            if (isOnline()) {
                admob.adsize.setVisibility(View.VISIBLE);
                admob.ad.loadAd(new AdRequest.Builder().build());

            } else {
                admob.adsize.setVisibility(View.GONE);
            }
        } else if (viewType == 3) {
            ViewHolderAdMobNative admob = (ViewHolderAdMobNative) viewHolder;
            if (isOnline()) {
                admob.adsize.setVisibility(View.VISIBLE);
                // The row's own view is passed so the loaded ad is placed in this row's container.
                loadNativeAdvance(admob.itemView);
            } else {
                admob.adsize.setVisibility(View.GONE);
            }
        }


    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null for any view type other than 1 to 3, but getItemViewType only returns those
        // three.
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());

        switch (viewType) {
            case 1:
                viewHolder = new VideoViewHolder(layoutInflater.inflate(R.layout.video_item, parent, false));
                break;
            case 2:
                viewHolder = new ViewHolderAdMob(layoutInflater.inflate(R.layout.list_item_admob, parent, false));
                break;
            case 3:
                viewHolder = new ViewHolderAdMobNative(layoutInflater.inflate(R.layout.list_item_admob1, parent, false));
                break;
        }
        return viewHolder;
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
    }

    @Override
    public int getItemViewType(int position) {
        // Only the ad slot at position 3 becomes a native ad; the later ones become banners. With
        // the fragment's layout, positions 0 to 2 are videos, 3 is null (native), 4 to 9 are
        // videos and 10 is null (banner).
        if (HDvpVideos.get(position) == null) {
            if (position == 3) {
                return 3;
            } else {
                return 2;
            }
        } else {
            return 1;
        }
    }

    /**
     * Looks up the row's views once so binding only sets their contents.
     */
    static class VideoViewHolder extends RecyclerView.ViewHolder {
        LinearLayout videoItemLayout;
        TextView titleView;
        TextView durationView, resolutionView;
        ImageView thumbView;
        ImageView newBadgeView;

        public VideoViewHolder(View itemView) {
            super(itemView);
            videoItemLayout = itemView.findViewById(R.id.video_item);
            titleView = itemView.findViewById(R.id.tv_title);
            durationView = itemView.findViewById(R.id.tv_duration);
            resolutionView = itemView.findViewById(R.id.tv_resolution);
            thumbView = itemView.findViewById(R.id.iv_video_thumb);
            newBadgeView = itemView.findViewById(R.id.tv_title_new);
        }

        public void setItemActivated() {
            videoItemLayout.setBackgroundResource(R.drawable.selected_item);
        }

        public void setItemDeactivated() {
            videoItemLayout.setBackgroundResource(R.color.white);
        }
    }

    /**
     * Carries a content Uri, a target ImageView and the adapter that created it.
     */
    public static class VideoAndView {
        public Uri uri;
        public ImageView imageView;
        final VideosAdapter adapter;

        public VideoAndView(VideosAdapter adapter) {
            this.adapter = adapter;
        }
    }

    /**
     * Inner rather than static so it can use the adapter's context and write mAdView. The AdView
     * is built in code at the fixed banner size and added to the adsize container; loading waits
     * for bind.
     */
    public class ViewHolderAdMob extends RecyclerView.ViewHolder {
        RelativeLayout adsize;
        AdView ad;

        public ViewHolderAdMob(View itemView) {
            super(itemView);
            ad = new AdView(context);
            ad.setAdSize(AdSize.BANNER);
            ad.setAdUnitId(context.getResources().getString(R.string.admob_bannerAd_unit_Id));
            adsize = itemView.findViewById(R.id.adsize);
            adsize.addView(ad);
            mAdView = ad;
        }
    }

    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // No active network gives null and so false; a network that is still connecting already
        // counts as online.
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }

    /**
     * Keeps only the container whose visibility bind toggles; the ad view itself is added later by
     * loadNativeAdvance.
     */
    public class ViewHolderAdMobNative extends RecyclerView.ViewHolder {
        RelativeLayout adsize;

        public ViewHolderAdMobNative(View itemView) {
            super(itemView);
            adsize = itemView.findViewById(R.id.adsize);
        }
    }

    /**
     * Builds a loader for app-install ads using the native unit id from resources. When an ad
     * arrives, the callback finds the container inside the given row, inflates the ad layout,
     * fills it and puts it in the container.
     */
    private void loadNativeAdvance(final View view) {
        AdLoader adLoader = new AdLoader.Builder(context, context.getResources().getString(R.string.admob_native_unit_id))
                .forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
                    @Override
                    public void onAppInstallAdLoaded(NativeAppInstallAd appInstallAd) {
                        frameLayout = view.findViewById(R.id.native_advance_container);
                        // Inflated without a parent; the layout gets one when it is added to the
                        // container below.
                        NativeAppInstallAdView adView = (NativeAppInstallAdView) context.getLayoutInflater().inflate(R.layout.advance_native_layout, null);
                        populateAppInstallAdView(appInstallAd, adView);
                        // Clearing first keeps a rebound row from stacking a second ad on top of
                        // the one it already shows.
                        frameLayout.removeAllViews();
                        frameLayout.addView(adView);
                    }
                })
                .withNativeAdOptions(new NativeAdOptions.Builder()
                        // Methods in the NativeAdOptions.Builder class can be
                        // used here to specify individual options settings.
                        .setVideoOptions(new VideoOptions.Builder()
                                .build())
                        .build())
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError errorCode) {
                        // Failure only reaches the superclass, so the container keeps whatever it
                        // showed before.
                        super.onAdFailedToLoad(errorCode);
                    }
                })
                .build();

        // The request runs asynchronously; the listener above is called later with the result.
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Registers the headline, icon and call-to-action views with the ad view and fills them from
     * the ad. It then picks either the media view or the image view for the main asset, and
     * finally binds the ad.
     */
    public void populateAppInstallAdView(NativeAppInstallAd nativeAppInstallAd, NativeAppInstallAdView adView) {
        VideoController vc = nativeAppInstallAd.getVideoController();
        vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                super.onVideoEnd();
            }
        });
        // The views are registered here so the ad view knows which child shows each asset before
        // setNativeAd is called.
        adView.setHeadlineView(adView.findViewById(R.id.appinstall_headline));
        adView.setIconView(adView.findViewById(R.id.appinstall_app_icon));
        adView.setCallToActionView(adView.findViewById(R.id.appinstall_call_to_action));
        ((TextView) adView.getHeadlineView()).setText(nativeAppInstallAd.getHeadline());
        ((Button) adView.getCallToActionView()).setText(nativeAppInstallAd.getCallToAction());
        ((ImageView) adView.getIconView()).setImageDrawable(nativeAppInstallAd.getIcon().getDrawable());
        MediaView mediaView = adView.findViewById(R.id.appinstall_media);
        ImageView mainImageView = adView.findViewById(R.id.appinstall_image);
        // Show the media view for video ads, otherwise the first image.
        if (vc.hasVideoContent()) {
            adView.setMediaView(mediaView);
            mainImageView.setVisibility(View.GONE);
        } else {
            adView.setImageView(mainImageView);
            mediaView.setVisibility(View.GONE);
            // Uses the first image of the ad, so this branch needs the ad to carry at least one
            // image.
            mainImageView.setImageDrawable(nativeAppInstallAd.getImages().get(0).getDrawable());
        }
        // Called last, after every asset view is registered and filled, so the ad is bound to the
        // finished layout.
        adView.setNativeAd(nativeAppInstallAd);
    }
}
