/*
 * Stand-in for the track list that a device's media player reads from the file it plays, which
 * Robolectric's player lacks: the tracks of the MP4 header of the file that MediaStore lists for
 * the player's source, in their order, each audio track with its language, and the audio track in
 * use. Listed in robolectric.properties as a shadow of MediaPlayer; a device has the real player.
 */
package stubs.device;

import android.media.MediaFormat;
import android.media.MediaPlayer;

import com.drew.imaging.ImageMetadataReader;
import com.drew.imaging.ImageProcessingException;
import com.drew.metadata.Directory;
import com.drew.metadata.mp4.media.Mp4MediaDirectory;
import com.drew.metadata.mp4.media.Mp4SoundDirectory;
import com.drew.metadata.mp4.media.Mp4VideoDirectory;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Implements(MediaPlayer.class)
public class PlayerTracksStandIn extends ShadowMediaPlayer {
    /**
     * The track chosen by selectTrack, by track type.
     */
    private final Map<Integer, Integer> selected = new HashMap<>();

    /**
     * None where the source's file isn't listed or can't be read as an MP4.
     */
    @Implementation
    protected MediaPlayer.TrackInfo[] getTrackInfo() {
        // Tracks are read in any player state; MediaPlayer throws IllegalStateException when
        // called in an invalid one.
        List<MediaPlayer.TrackInfo> tracks = new ArrayList<>();
        String path = DeviceStandIn.listed(RuntimeEnvironment.getApplication(), getDataSource(), "_data");
        if (path != null) {
            try {
                for (Directory directory : ImageMetadataReader.readMetadata(new File(path)).getDirectories()) {
                    if (directory instanceof Mp4VideoDirectory) {
                        tracks.add(track(MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_VIDEO, directory));
                    } else if (directory instanceof Mp4SoundDirectory) {
                        tracks.add(track(MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO, directory));
                    }
                }
            } catch (ImageProcessingException | IOException e) {
                // Not a readable MP4: no tracks.
            }
        }
        return tracks.toArray(new MediaPlayer.TrackInfo[0]);
    }

    private static MediaPlayer.TrackInfo track(int type, Directory directory) {
        MediaFormat format = new MediaFormat();
        format.setString(MediaFormat.KEY_LANGUAGE, directory.getString(Mp4MediaDirectory.TAG_LANGUAGE_CODE));
        return ReflectionHelpers.callConstructor(MediaPlayer.TrackInfo.class,
                ClassParameter.from(int.class, type), ClassParameter.from(MediaFormat.class, format));
    }

    /**
     * The first track of the type until selectTrack picks another, or -1.
     */
    @Implementation
    protected int getSelectedTrack(int trackType) {
        MediaPlayer.TrackInfo[] tracks = getTrackInfo();
        for (int i = 0; i < tracks.length; i++) {
            if (tracks[i].getTrackType() == trackType) {
                return selected.getOrDefault(trackType, i);
            }
        }
        return -1;
    }

    @Implementation
    protected void selectTrack(int index) {
        selected.put(getTrackInfo()[index].getTrackType(), index);
    }
}
