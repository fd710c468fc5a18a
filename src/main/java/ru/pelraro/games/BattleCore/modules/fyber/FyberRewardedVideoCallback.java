/*
 * Caches the rewarded video intent that Fyber SDK callbacks deliver; a cached intent means a video
 * can be shown. Each callback stores or clears the intent and then asks FyberHelper to recompute
 * the combined video availability. showVideo starts the cached intent on the UI thread with a
 * request code that FyberHelper.handleMessage matches when it reads the engagement status.
 */
package ru.pelraro.games.BattleCore.modules.fyber;

import android.content.Intent;
import android.util.Log;

import com.fyber.ads.b;
import com.fyber.g.e;
import com.fyber.g.f;

import ru.pelraro.games.BattleCore.BattleCoreActivity;

public class FyberRewardedVideoCallback implements e
{
	/**
	 * Package-private so that FyberHelper can match activity results against it.
	 */
	static final int REWARDED_VIDEO_REQUEST_CODE = 2302;

	private Intent videoIntent = null;
	
	public boolean isAvailable()
	{
		return videoIntent != null;
	}
	
	public void resetAvailable()
	{
		this.videoIntent = null;
	}
	
	public void showVideo()
	{
		BattleCoreActivity.getActivity().runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				if (isAvailable())
				{
					BattleCoreActivity.getActivity().startActivityForResult(videoIntent, REWARDED_VIDEO_REQUEST_CODE);
					// Cleared after launch so that the same video intent is not started twice, and
					// availability stays false until the next request succeeds.
					resetAvailable();
				}
			}
		});
	}
	
	public void onAdAvailable(Intent videoIntent)
	{
		Log.d(BattleCoreActivity.TAG, "FyberRewardedVideo available ads");
		this.videoIntent = videoIntent;
		// No value is passed here, because FyberHelper combines this availability with the other
		// video advert before telling native code.
		BattleCoreActivity.getActivity().getFyberHelper().videoAvailabilityChanged();
	}
	public void onAdNotAvailable(b ad)
	{
		Log.d(BattleCoreActivity.TAG, "FyberRewardedVideo no available ads");
		this.videoIntent = null;
		BattleCoreActivity.getActivity().getFyberHelper().videoAvailabilityChanged();
	}
	public void onRequestError(f error)
	{
		Log.d(BattleCoreActivity.TAG, "FyberRewardedVideo request error : " + error.a());
		this.videoIntent = null;
		BattleCoreActivity.getActivity().getFyberHelper().videoAvailabilityChanged();
	}
	
}
