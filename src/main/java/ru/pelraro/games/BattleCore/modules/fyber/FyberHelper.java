/*
 * Coordinates Fyber offer wall and rewarded video ads for the activity. init configures the SDK
 * once, registers this object with the shared message dispatcher and schedules a first ad request.
 * requestAdsDelayed, also called from onStart, clears the cached ad intents and 15 seconds later,
 * on the UI thread, requests an offer wall and, when native code asks for one, a rewarded video.
 * The two callback objects cache the intents the SDK returns and report availability through
 * offerWallAvailability and videoAvailabilityChanged, which pass it to native code on the GL
 * thread. Activity results that arrive as messages start a new offer wall request once the wall
 * closes.
 */
package ru.pelraro.games.BattleCore.modules.fyber;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import com.fyber.g.d;
import com.fyber.g.h;
import com.fyber.utils.a_2;

import ru.pelraro.games.BattleCore.BattleCoreActivity;
import ru.pelraro.games.BattleCore.StatisticsManager;
import ru.pelraro.games.BattleCore.messages.IMessage;
import ru.pelraro.games.BattleCore.messages.IMessageReceiver;
import ru.pelraro.games.BattleCore.messages.OnActivityResultMessage;
import ru.pelraro.games.BattleCore.messages.SharedMessageDispatcher;

public class FyberHelper implements IMessageReceiver
{
	private FyberOfferWallCallback offerWall = new FyberOfferWallCallback();
	private FyberRewardedVideoCallback rewardedVideo = new FyberRewardedVideoCallback();
	
	/**
	 * Volatile because it is set in init and read in requestAdsDelayed, which can run from other
	 * callers.
	 */
	private volatile boolean inited = false;
	
	public void init(String appId, String securityToken, String userId)
	{
		// A null appId or securityToken skips setup silently, and once inited is true later calls
		// do nothing.
		if(!inited && appId != null && securityToken != null)
		{
			try 
			{
				Log.d(BattleCoreActivity.TAG, "FyberHelper inite started");
				a_2.a(true);
				
				com.fyber.a_2 fyber = com.fyber.a_2.a(appId, BattleCoreActivity.getActivity());
				fyber.b(securityToken).a(userId).b();
				
				// The receiver is added only after the SDK calls return, so an
				// IllegalArgumentException leaves it unregistered and inited false, and init can
				// be tried again.
				SharedMessageDispatcher.getInstance().addReceiver(this);
				
				// Set before requestAdsDelayed, which returns at once while inited is false.
				inited = true;
				Log.d(BattleCoreActivity.TAG, "FyberHelper inited successfully");
				requestAdsDelayed();
			}
			catch(IllegalArgumentException e) 
			{
				Log.d(BattleCoreActivity.TAG, "FyberHelper not inited : " + e.getMessage());
			}
		}
	}

	/**
	 * Non-null while a delayed request is pending, so calls made within those 15 seconds schedule
	 * nothing more.
	 */
	private volatile Handler handler = null;
	
	public void requestAdsDelayed() 
	{
		if(inited && handler == null)
		{
			Log.d(BattleCoreActivity.TAG, "FyberHelper requestAdsDelayed");			
			// Clearing both intents first makes isAvailable false until fresh SDK callbacks store
			// new ones.
			offerWall.resetAvailable();
			rewardedVideo.resetAvailable();
			
			// A Handler created this way posts to the looper of the calling thread, so the caller
			// must be a thread that has one.
			handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					// Cleared before the requests run so that a later requestAdsDelayed can
					// schedule again.
					handler = null;
					BattleCoreActivity.getActivity().runOnUiThread(new Runnable() { 
						@Override
						public void run() {
							BattleCoreActivity.getActivity().getFyberHelper().requestOfferWall();
							if(needRequestVideo())
							{
								BattleCoreActivity.getActivity().getFyberHelper().requestRewardedVideo();
							}							
						}
					});
				}}, 15 * 1000); // 15 sec
		}
	}

	private void requestOfferWall()
	{
		Log.d(BattleCoreActivity.TAG, "FyberHelper request offerwall");
		d.a(offerWall).a(BattleCoreActivity.getContext());
		Log.d(BattleCoreActivity.TAG, "FyberHelper request offerwall completed");		
	}

	private void requestRewardedVideo()
	{
		Log.d(BattleCoreActivity.TAG, "FyberHelper request rewarded video");
		h.a(rewardedVideo).a(BattleCoreActivity.getContext());
		Log.d(BattleCoreActivity.TAG, "FyberHelper request rewarded video completed");
	}
	
	
	public void showOfferWall()
	{
		Log.d(BattleCoreActivity.TAG, "FyberHelper showOfferWall");		
		offerWall.showOfferWall();
	}
	
	public void showRewardedVideo()
	{
		Log.d(BattleCoreActivity.TAG, "FyberHelper showRewardedVideo");
		// The other video advert takes precedence; the Fyber video is shown only when that advert
		// is not ready and an intent is cached.
		if (StatisticsManager.getPiligrimHelperVideoAdvert().isReady())
		{
			StatisticsManager.getPiligrimHelperVideoAdvert().showAdvert();
		}
		else if (rewardedVideo.isAvailable())
		{
			rewardedVideo.showVideo();
		}
	}

	private static native void offerWallAvailabilityChanged(boolean available);
	private static native void videoAvailabilityChanged(boolean available);
	public static native boolean needRequestVideo();
	
	
	@Override
	public boolean handleMessage(IMessage msg)
	{
		if(msg.getType().equals(OnActivityResultMessage.MESSAGE_TYPE)) 
		{
			OnActivityResultMessage onActivityResultMessage = (OnActivityResultMessage)msg;
			int requestCode = onActivityResultMessage.getRequestCode();
			int resultCode = onActivityResultMessage.getResultCode();
			// After the offer wall closes, native code is told it is unavailable and a new wall is
			// requested at once, without the 15-second delay.
			if(resultCode == Activity.RESULT_OK && requestCode == FyberOfferWallCallback.OFFERWALL_REQUEST_CODE) 
			{
				Log.d(BattleCoreActivity.TAG, "FyberHelper OfferWall closed");
				offerWallAvailability(false);
				requestOfferWall();			
			}
			
			if(resultCode == Activity.RESULT_OK && requestCode == FyberRewardedVideoCallback.REWARDED_VIDEO_REQUEST_CODE) 
			{
				Intent data = onActivityResultMessage.getData();
				String engagementStatus = data.getStringExtra("ENGAGEMENT_STATUS");
				
				// The engagement status is only logged here; this method grants nothing for a
				// finished video.
				if ("CLOSE_FINISHED".equals(engagementStatus)) 
				{
					Log.d(BattleCoreActivity.TAG, "FyberHelper RewardedVideo viewed");					
				} 
				else 
				{
					Log.d(BattleCoreActivity.TAG, "FyberHelper RewardedVideo aborted : " + engagementStatus);
				}
			}
		}
	
		// Returns false for every message, handled or not.
		return false;
	}
	
	public void onStart()
	{
		Log.d(BattleCoreActivity.TAG, "FyberHelper onStart");
		requestAdsDelayed();
	}
	
	public void offerWallAvailability(final boolean available)
	{
		// Native availability callbacks are run on the GL thread, not on the thread that delivered
		// the SDK callback.
		BattleCoreActivity.getActivity().runOnGLThread(new Runnable() {
			@Override
			public void run() {
				offerWallAvailabilityChanged(available);
			}
		});				
	}

	public void videoAvailabilityChanged()
	{
		BattleCoreActivity.getActivity().runOnGLThread(new Runnable() {
			@Override
			public void run() {
				// Reports a video as available if either source has one, the same two sources
				// showRewardedVideo chooses between.
				videoAvailabilityChanged(StatisticsManager.getPiligrimHelperVideoAdvert().isReady() || rewardedVideo.isAvailable());
			}
		});				
	}
	
}
