/*
 * Keeps one shared SoundPool preloaded with six short effects, plays them by index, and offers a
 * vibration helper. getInstance creates the instance on first call and keeps the caller's context
 * in a static field, which the constructor and Vibrate both depend on.
 */
package drawpath;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Vibrator;

import com.ixvivex.drawpath.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Class to play the sound-pack
 */


public class SoundUtils {
	public static SoundUtils instance;
	public SoundPool SoundPool;
	public List SoundList;
	public boolean Loaded;
	private float Volume;
	private static Context context;

	public static SoundUtils getInstance(Context callerContext) {
		if (instance == null) {
			// Only the first caller's context is kept; contexts passed later are ignored.
			context = callerContext;
			instance = new SoundUtils();
		}
		return instance;
	}

	public SoundUtils() {
		this.SoundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
		this.SoundPool
				.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
					@Override
					public void onLoadComplete(SoundPool soundPool,
							int sampleId, int status) {
						// Loaded turns true once any sample finishes loading; until then Play does
						// nothing.
						SoundUtils.this.Loaded = true;
					}
				});
		AudioManager audioManager = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);
		SetVolume(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
		addSound(context, R.raw.slide_paper);
		addSound(context, R.raw.beep_reedy);
		addSound(context, R.raw.slide_scissors);
		addSound(context, R.raw.tap_resonant);
		addSound(context, R.raw.tap_warm);
		addSound(context, R.raw.beep_xylo);
		
		
	}

	private int addSound(Context context, int soundId) {
		if (this.SoundList == null)
			this.SoundList = new ArrayList();
		// SoundList indices follow the order of addSound calls, 0 for slide_paper through 5 for
		// beep_xylo, and Play takes these indices rather than SoundPool sample ids.
		this.SoundList.add(Integer.valueOf(this.SoundPool.load(context,
				soundId, 1)));
		return -1 + this.SoundList.size();
	}

	public void Play(int index) {
		if (this.Loaded)
			this.SoundPool.play(((Integer) this.SoundList.get(index))
					.intValue(), this.Volume, this.Volume, 1, 0, 1.0F);
	}

	public void SetVolume(float volume) {
		if (volume < 0.0F)
			volume = 0.0F;
		this.Volume = volume;
	}

	public void Vibrate() {
		if (DPUser.getInstance().Settings != null && DPUser.getInstance().Settings.DisableVibrate){
			return;
		}
		// Waits 0 ms, vibrates 200 ms, pauses 200 ms, then vibrates 500 ms; the -1 below plays the
		// pattern once.
		long[] pattern = {0, 200, 200, 500};
		
		( (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE) ).vibrate(pattern, -1);
	}
}
