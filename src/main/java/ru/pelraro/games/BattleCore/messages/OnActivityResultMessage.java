/*
 * Wraps the three arguments of onActivityResult under a fixed type string, so any receiver on the
 * shared dispatcher can react to an activity result.
 */
package ru.pelraro.games.BattleCore.messages;

import android.content.Intent;

/**
 * An activity result handed on to the receivers.
 */
public class OnActivityResultMessage extends GameMessage
{
	public static final String MESSAGE_TYPE = "OnActivityResultMessage.MESSAGE_TYPE";
	
	private int requestCode;
	private int resultCode;
	private Intent data;
	
	public OnActivityResultMessage(int requestCode, int resultCode, Intent data)
	{
		super(MESSAGE_TYPE);
		this.requestCode = requestCode;
		this.resultCode = resultCode;
		// May be null, as Android passes null when the finished activity returned no data.
		this.data = data;
	}
	
	public int getRequestCode()
	{
		return requestCode;
	}
	public int getResultCode()
	{
		return resultCode;
	}
	public Intent getData()
	{
		return data;
	}
}
