/*
 * Carries no data; its fixed type string alone signals that the tutorial was completed.
 */
package ru.pelraro.games.BattleCore.messages;

public class TutorialCompleteMessage extends GameMessage
{
	public static final String MESSAGE_TYPE = "TutorialCompleteMessage.MESSAGE_TYPE";
	
	public TutorialCompleteMessage()
	{
		super(MESSAGE_TYPE);
	}
}
