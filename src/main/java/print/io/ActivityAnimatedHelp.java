/*
 * Plays a video whose address comes from the VIDEO_URL extra and closes with RESULT_OK and a fade
 * once playback finishes, logging the screen to analytics on each resume.
 */
package print.io;

import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.net.Uri;
import android.os.Bundle;
import android.widget.VideoView;

import print.io.superactivities.SuperActivity;

import unnamed.Analytics;

public class ActivityAnimatedHelp extends SuperActivity {

	private VideoView videoView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_animated_help);
		videoView = (VideoView) this.findViewById(R.id.animated_help);
		// Fully transparent ARGB, so nothing is painted behind the video frame.
		videoView.setBackgroundColor(0x00000000);
		final Intent intent = getIntent();
		if (intent != null) {
			String url = intent.getStringExtra("VIDEO_URL");
			videoView.setVideoURI(Uri.parse(url));
			videoView.requestFocus();
			videoView.setOnCompletionListener(new OnCompletionListener() {
				
				@Override
				public void onCompletion(MediaPlayer mediaPlayer) {
					// RESULT_OK is set only after the whole video has played, so the caller can
					// tell completion from a back press, which leaves the default canceled result.
					setResult(RESULT_OK);
					finish();
					overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
				}
			});
			videoView.start();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		Analytics.getInstance(this).trackScreen("Animated Help");
	}
}
