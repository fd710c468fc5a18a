package ru.pelraro.games.BattleCore.messages;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * One dispatcher shared by the whole app. Receivers are added from the UI and the GL thread, so the
 * list is copied on write.
 */
public class SharedMessageDispatcher
{
	private static final SharedMessageDispatcher instance = new SharedMessageDispatcher();
	
	private List<IMessageReceiver> receivers = new CopyOnWriteArrayList<IMessageReceiver>();
	
	public static SharedMessageDispatcher getInstance()
	{
		return instance;
	}
	
	public void addReceiver(IMessageReceiver receiver)
	{
		receivers.add(receiver);
	}
	
	/**
	 * Hands the message to the receivers in the order they were added, until one consumes it.
	 * Returns whether one did.
	 */
	public boolean sendMessage(IMessage msg)
	{
		for (IMessageReceiver receiver : receivers)
		{
			if (receiver.handleMessage(msg))
			{
				return true;
			}
		}
		return false;
	}
}
