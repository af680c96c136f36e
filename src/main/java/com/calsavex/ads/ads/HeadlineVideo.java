/*
 * An in-feed video ad that plays inside a cover layout. preload parses the media file, downloads
 * it with FileLoader and tells every preload listener whether that worked. render builds the cover
 * layout, puts the player view into it, starts viewability tracking and plays the video.
 * Viewability changes then pause or resume the player and record the impression. When playback
 * completes, the layout slides up out of its parent and the ad closes. getView, leave and reenter
 * depend on the coverLayout and player that render sets up.
 */
package com.calsavex.ads.ads;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calsavex.ads.Controller;
import com.calsavex.ads.HeadlineVideoPlacement;
import com.calsavex.ads.R;
import com.calsavex.ads.ads.components.Component;
import com.calsavex.ads.ads.components.VideoPlayer;
import com.calsavex.ads.ads.components.ViewabilityMeasurer;
import com.calsavex.ads.ads.supers.InfeedAdInterface;
import com.calsavex.ads.ads.supers.VastAd;
import com.calsavex.ads.ads.tools.FileLoader;
import com.calsavex.ads.containers.HeadlineVideoCoverLayout;
import com.calsavex.ads.exceptions.AdViewException;
import com.calsavex.ads.exceptions.DioSdkException;
import com.calsavex.ads.exceptions.DioSdkInternalException;
import com.calsavex.ads.listeners.AdEventListener;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class HeadlineVideo extends VastAd implements InfeedAdInterface {
	private HeadlineVideoCoverLayout coverLayout;
	/**
	 * Created with the object, so close() and getViewablityMeasurer() work even before render.
	 */
	private ViewabilityMeasurer viewabilityMeasurer = new ViewabilityMeasurer(50);

	public HeadlineVideo(String id, JSONObject data, JSONObject delivery) {
		super(id, data, delivery);

	}

	@Override
	public void close() {
		super.close();
		ViewabilityMeasurer vm = viewabilityMeasurer;
		if (vm != null) {
			vm.stopTracking();
		}
	}

	@Override
	public View getView() throws AdViewException {
		// render must have run and the layout must still be expanded, otherwise there is no view
		// to hand out.
		if (player == null || coverLayout == null || coverLayout.isCollapsed()) {
			throw new AdViewException();
		}

		// Both learn-more buttons share one listener, which opens clickUrl and reports a "click"
		// event to the player.
		View.OnClickListener learnMoreClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				redirect(clickUrl);
				player.signalEvent("click");
			}
		};

		coverLayout.learnMore.setOnClickListener(learnMoreClickListener);
		coverLayout.learnMoreCollapsed.setOnClickListener(learnMoreClickListener);

		return coverLayout;
	}

	public ViewabilityMeasurer getViewablityMeasurer() {
		return viewabilityMeasurer;
	}

	@Override
	public void leave() {
		// Calling leave before render does nothing, and the player is stopped only while the
		// layout is expanded.
		if (coverLayout == null) {
			return;
		}

		if (getPlayer() != null && !coverLayout.isCollapsed()) {
			getPlayer().stop();
		}
	}

	@Override
	public void preload() {
		try {
			parseMediaFile();
		} catch (DioSdkInternalException e) {
			e.printStackTrace();
		}

		// A parse failure above is only printed; the error is reported because videoData stayed
		// null, and the download is skipped.
		if (videoData == null) {
			for (OnPreloadListener l : preloadListeners) {
				l.onError();
			}

			return;
		}

		url = videoData.optString("url");

		FileLoader fl = new FileLoader(url);
		fl.setListener(new FileLoader.OnLoadedListener() {
			@Override
			public void onLoaded() {
				Controller.getInstance().logMessage("Media file loaded successfully", Log.DEBUG, "VastAd");
				for (OnPreloadListener l : preloadListeners) {
					l.onLoaded();
				}
			}

			@Override
			public void onLoadError() {
				for (OnPreloadListener l : preloadListeners) {
					l.onError();
				}
				Controller.getInstance().logMessage("Error loading media file", Log.DEBUG, "VastAd");
			}
		});

		// callMetricAdLoad runs as soon as exec returns and does not wait for onLoaded or
		// onLoadError.
		fl.exec();
		callMetricAdLoad();
	}

	@Override
	public void reenter() {
		// Playback restarts from the file whenever the player exists and is in any state other
		// than Playing.
		if (getPlayer() != null && getPlayer().state != VideoPlayer.PlayerState.Playing) {
			playFromFile();
		}
	}

	@Override
	public void render(Context cxt) throws DioSdkInternalException {
		this.context = new WeakReference<>(cxt);
		renderAdComponents();

		coverLayout = createCoverLayout(placementId);
		// With no "snap" key this defaults to on, and any value other than 1 turns it off.
		boolean snap = data.optInt("snap", 1) == 1;
		coverLayout.setSnap(snap);
		// Index 0 places the video behind the layout's other children.
		coverLayout.addView(player.getView(), 0);
		player.setupLayoutForFrameless();
		beenRendered = true;
		viewabilityMeasurer.addOnViewabilityChangeListener(new ViewabilityMeasurer.OnViewabilityChangeListener() {
			@Override
			public void onViewabilityChange(int value, ViewabilityMeasurer.POSISTION pos) {
				// A value of exactly 50 counts as not visible. The impression also needs the
				// global tracking percent: with that set to 80, a value of 60 keeps the video
				// playing but records no impression.
				boolean visibility = value > 50;
				player.setVisible(visibility);
				if (visibility) {
					if (!impressed) {
						if (value >= Controller.getInstance().getImpTrackingPercent()) {
							markImpressed();
							registerMRCImpression(viewabilityMeasurer, 2000);
						}
					}
					// Resumes only if the measurer's last stored reading also exceeds 50.
					if (!player.isPlaying() && viewabilityMeasurer.getLastViewability() > 50) {
						player.resume();
					}
				} else {
					if (player.isPlaying()) {
						player.pause();
					}
				}
			}
		});
		// Tracking starts only after the listener is registered, so the first reading reaches it.
		viewabilityMeasurer.track(player.getView());
		playFromFile();
	}

	@Override
	protected void setVideoFeatures() {
		player.setFeature("defaultMute", data.optBoolean("defaultMute", false));
		player.setFeature("soundControl", true);
		player.setFeature("showProgress", true);
		player.setFeature("showTimer", false);
		player.setFeature("continuous", true);
		player.setFeature("viewabilityChange", true);
		player.addOnCompleteListener(new VideoPlayer.OnCompletionListener() {
			@Override
			public void onComplete() {
				// eventListener is hosted elsewhere and may be unset, so it is checked before the
				// completion is reported.
				if (eventListener != null) {
					eventListener.onAdCompleted(HeadlineVideo.this);
				}

				Runnable animationAction = new Runnable() {
					@Override
					public void run() {
						ViewGroup parent = (ViewGroup) coverLayout.getParent();
						if (parent != null) {
							parent.removeView(coverLayout);
						}
					}
				};

				// On API 16 and above the layout slides up by its own height over 500 ms and is
				// then removed. Older versions remove it at once.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					coverLayout.animate()
						.withEndAction(animationAction)
						.y(coverLayout.getY() - coverLayout.getHeight())
						.setDuration(500)
						.start();
				} else {
					animationAction.run();
				}

				// close runs immediately and does not wait for the slide-up animation to finish,
				// which stops viewability tracking.
				HeadlineVideo.this.close();
			}
		});
	}

	static AdUnit createVideoAdUnit(String adUnitId, String placementId, JSONObject data, JSONObject delivery) {
		AdUnit adUnit = new HeadlineVideo(placementId, data, delivery);
		adUnit.setFormat("video");
		return adUnit;
	}

	private static HeadlineVideoCoverLayout createCoverLayout(String placementId) {
		Controller controller = Controller.getInstance();
		LayoutInflater inflater = LayoutInflater.from(controller.getContext());
		// Inflated without a parent; the ad's host attaches it later through getView.
		HeadlineVideoCoverLayout coverLayout = (HeadlineVideoCoverLayout) inflater.inflate(R.layout.ad_item_layout, null);
		coverLayout.initChildren();

		int textColor;
		int backgroundColor;
		int backgroundColorCollapsed;
		// If the placement lookup throws, the text falls back to white and the backgrounds to the
		// class defaults.
		try {
			HeadlineVideoPlacement placement = (HeadlineVideoPlacement) controller.getPlacement(placementId);
			textColor = placement.getTextColor();
			backgroundColor = placement.getExpandedBackgroundColor();
			backgroundColorCollapsed = placement.getCollapsedBackgroundColor();
		} catch (DioSdkException e) {
			e.printStackTrace();
			textColor = Color.WHITE;
			backgroundColor = HeadlineVideoPlacement.DEFAULT_EXPANDED_BACKGROUND_COLOR;
			backgroundColorCollapsed = HeadlineVideoPlacement.DEFAULT_COLLAPSED_BACKGROUND_COLOR;
		}

		((TextView) (coverLayout.findViewById(R.id.advertisement_text))).setTextColor(textColor);
		((TextView) (coverLayout.findViewById(R.id.sponsored_text))).setTextColor(textColor);
		((TextView) (coverLayout.findViewById(R.id.learn_more_btn))).setTextColor(textColor);
		((TextView) (coverLayout.findViewById(R.id.learn_more_btn_collapsed))).setTextColor(textColor);

		// Layer 0 holds the expanded background color and layer 1 the collapsed one.
		Drawable[] layers = new Drawable[2];
		layers[0] = new ColorDrawable(backgroundColor);
		layers[1] = new ColorDrawable(backgroundColorCollapsed);
		TransitionDrawable transitionDrawable = new TransitionDrawable(layers);
		coverLayout.setBackgroundDrawable(transitionDrawable);

		return coverLayout;
	}
}
