/*
 * Sends analytics events to Facebook App Events: tutorial completion when a
 * TutorialCompleteMessage reaches handleMessage, level achievement through logLevel, and purchases
 * through logPurchase. One AppEventsLogger is created lazily from the activity context and shared
 * by every static method. A purchase is priced in USD from the configuration's SKU table, and it
 * is also logged under cumulative cohort events chosen by how long ago the player registered. The
 * registration time and character level come from native calls.
 */
package ru.pelraro.games.BattleCore.modules;

import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.facebook.appevents.AppEventsLogger;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.HashMap;

import ru.pelraro.games.BattleCore.BattleCoreActivity;
import ru.pelraro.games.BattleCore.Configuration;
import ru.pelraro.games.BattleCore.messages.IMessage;
import ru.pelraro.games.BattleCore.messages.IMessageReceiver;
import ru.pelraro.games.BattleCore.messages.TutorialCompleteMessage;

public class FBTrackingModule implements IMessageReceiver
{
	private static AppEventsLogger appEventsLogger = null;
	/**
	 * Written by logPurchase just before logPurchaseEvent reads it, so logPurchaseEvent reports a
	 * current level only when it is called in that order.
	 */
	private static int characterLevel = 0;
	
	private static AppEventsLogger getAppEventsLogger()
	{
		if (appEventsLogger == null)
		{
			// Created on first use; the check has no synchronization.
			appEventsLogger = AppEventsLogger.newLogger(BattleCoreActivity.getContext());
		}
		return appEventsLogger;
	}
	
	public native static int getRegistrationTimestamp();
	public native static int getCharacterLevel();
	
	private static void logTutorialCompleted()
	{
		getAppEventsLogger().logEvent("fb_mobile_tutorial_completion");	
	}
	
	public static void logLevel(int finishLevelNumber)
	{	
		Bundle params = new Bundle();
		params.putString("fb_level", "" + finishLevelNumber);
		getAppEventsLogger().logEvent("fb_mobile_level_achieved", params);		
	}
	
	public static boolean isEnabled()
	{
		// Only reports whether the SDK level is above 8; nothing in this class checks it before
		// logging.
		return Build.VERSION.SDK_INT > 8;
	}
	
	public static void logPurchase(String sku)
	{
		try
		{
			HashMap<String, Double> skuToPrice = Configuration.getSkuToPrice();
			// A null SKU, or one missing from the price table, logs nothing at all.
			if (sku != null && skuToPrice.containsKey(sku))
			{
				BigDecimal price = BigDecimal.valueOf(skuToPrice.get(sku));
				getAppEventsLogger().logPurchase(price, Currency.getInstance("USD"));
				
				// Purchase events by time elapsed since registration:
				int now = (int)(System.currentTimeMillis() / 1000L);
				int registrationTimestamp = getRegistrationTimestamp();
				// Example: a player who registered 3 days ago gives 259200 seconds; that is not
				// above 2419200 or 604800 but is above 86400, so PurchasesAll, Purchases28D and
				// Purchases7D are logged and Purchases1D is not.
				int secondsSinceRegistration = now - registrationTimestamp;
				characterLevel = getCharacterLevel();
				// The cohorts are cumulative: each early return skips the narrower windows below
				// it, so a purchase is logged under every window it falls in.
				logPurchaseEvent("PurchasesAll", price.doubleValue());
				if (secondsSinceRegistration > 28 * 24 * 60 * 60)
				{
					return;
				}
				logPurchaseEvent("Purchases28D", price.doubleValue());
				if (secondsSinceRegistration > 7 * 24 * 60 * 60)
				{
					return;
				}
				logPurchaseEvent("Purchases7D", price.doubleValue());
				if (secondsSinceRegistration > 1 * 24 * 60 * 60)
				{
					return;
				}
				logPurchaseEvent("Purchases1D", price.doubleValue());
			}
		}
		catch (Exception e)
		{
		}
	}
	
	private static void logPurchaseEvent(String eventName, double price)
	{
		Bundle params = new Bundle();
		params.putString("fb_currency", "USD");
		params.putString("fb_level", "" + characterLevel);
		getAppEventsLogger().logEvent(eventName, price, params);		
	}

	@Override
	public boolean handleMessage(IMessage msg)
	{
		try 
		{
			// Any other message type is ignored, and an exception here is logged instead of being
			// passed to the dispatcher.
			if(msg.getType().equals(TutorialCompleteMessage.MESSAGE_TYPE) ) 
			{
				logTutorialCompleted();
			}
		}
		catch(Exception e) 
		{
			Log.d(BattleCoreActivity.TAG, e.getMessage());
			e.printStackTrace();
		}
		
		return false;
	}
	
}
