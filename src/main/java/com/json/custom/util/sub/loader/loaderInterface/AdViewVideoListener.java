/*
 * Video ad lifecycle callbacks: load failure or success with strings, readiness, start, finish,
 * close, and a playback error message.
 */
package com.json.custom.util.sub.loader.loaderInterface;

public interface AdViewVideoListener {
	public void onFailedReceivedVideo(String string);
	
	public void onReceivedVideo(String string);
	
	public void onVideoReady();
	
	public void onVideoStartPlayed();
	
	public void onVideoFinished();

	public void onVideoClosed();
	

	public void onPlayedError(String string);
}
