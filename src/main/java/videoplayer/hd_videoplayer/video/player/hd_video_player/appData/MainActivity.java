/*
 * Shows activity_main, whose fragments hold the folder list and the all-videos list. The
 * open_folders view starts VideoFolderActivity.
 */
package videoplayer.hd_videoplayer.video.player.hd_video_player.appData;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import videoplayer.hd_videoplayer.video.player.hd_video_player.R;

/**
 * The launcher: the folder list and all videos, and a button to the folder grid.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        findViewById(R.id.open_folders).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // MainActivity.this is needed as the Intent's context because a plain this here is
                // the anonymous listener.
                startActivity(new Intent(MainActivity.this, VideoFolderActivity.class));
            }
        });
    }
}
