/*
 * Caches the offer wall intent that Fyber SDK callbacks deliver; a cached intent means the wall is
 * available. onAdAvailable stores the intent and reports true to FyberHelper, while the no-ads and
 * error callbacks clear it and report false. showOfferWall launches the cached intent on the UI
 * thread with a request code that FyberHelper.handleMessage matches when the wall closes.
 */
package ru.pelraro.games.BattleCore.modules.fyber;

import android.content.Intent;
import android.util.Log;

import com.fyber.ads.b;
import com.fyber.g.e;
import com.fyber.g.f;

import ru.pelraro.games.BattleCore.BattleCoreActivity;

public class FyberOfferWallCallback implements e
{
	/**
	 * Package-private so that FyberHelper can compare activity results against it.
	 */
	static final int OFFERWALL_REQUEST_CODE = 2301;

	private Intent ofwIntent = null;
	
	public boolean isAvailable()
	{
		return ofwIntent != null;
	}
	public void resetAvailable()
	{
		this.ofwIntent = null;
	}
	
	public void showOfferWall()
	{
		BattleCoreActivity.getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(isAvailable()) 
				{
					BattleCoreActivity.getActivity().startActivityForResult(ofwIntent, OFFERWALL_REQUEST_CODE);
					// Cleared after launch so that the same intent is never started twice; a new
					// request is needed before the wall can be shown again.
					resetAvailable();
				}
			}
		});
	}
	
	public void onAdAvailable(Intent ofwIntent)
	{
		Log.d(BattleCoreActivity.TAG, "FyberOfferWall available ads");
		this.ofwIntent = ofwIntent;
		BattleCoreActivity.getActivity().getFyberHelper().offerWallAvailability(true);
	}
	public void onAdNotAvailable(b ad)
	{
		Log.d(BattleCoreActivity.TAG, "FyberOfferWall no available ads");
		this.ofwIntent = null;
		BattleCoreActivity.getActivity().getFyberHelper().offerWallAvailability(false);
	}
	public void onRequestError(f error)
	{
		Log.d(BattleCoreActivity.TAG, "FyberOfferWall request error : " + error.a());
		this.ofwIntent = null;
		BattleCoreActivity.getActivity().getFyberHelper().offerWallAvailability(false);
	}
	
}
