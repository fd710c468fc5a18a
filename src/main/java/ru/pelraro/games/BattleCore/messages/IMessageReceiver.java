package ru.pelraro.games.BattleCore.messages;

public interface IMessageReceiver
{
	/**
	 * True means the message was consumed: later receivers do not get it.
	 */
	boolean handleMessage(IMessage msg);
}
