/*
 * Any message exposes a type string that receivers can switch on.
 */
package ru.pelraro.games.BattleCore.messages;

public interface IMessage
{
	String getType();
}
