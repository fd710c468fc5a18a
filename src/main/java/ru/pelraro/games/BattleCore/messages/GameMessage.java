/*
 * Base message holding a type string set once at construction.
 */
package ru.pelraro.games.BattleCore.messages;

public class GameMessage implements IMessage
{
	private String type;
	
	public GameMessage(String type)
	{
		this.type = type;
	}
	
	@Override
	public String getType()
	{
		return type;
	}
}
