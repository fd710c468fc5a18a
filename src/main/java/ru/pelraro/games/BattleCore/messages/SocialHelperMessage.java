/*
 * Carries one social-network request through the message system: a type string taken from the
 * constants below, a numeric social network id and up to two string parameters, all fixed at
 * construction and then only read through the getters.
 */
package ru.pelraro.games.BattleCore.messages;

/**
 * Message for a social-network request. Its type is one of the constants below, and the meaning of
 * the two string parameters depends on that type.
 */
public class SocialHelperMessage extends GameMessage
{
	/**
	 * Each type value is prefixed with the class name, so it differs from any type string that
	 * lacks that prefix, even one with the same suffix.
	 */
	public static final String LOGIN_REQUEST_FROM_USER = "SocialHelperMessage.LOGIN_REQUEST_FROM_USER";
	public static final String GET_FRIENDS_IDS_REQUEST_FROM_USER = "SocialHelperMessage.GET_FRIENDS_IDS_REQUEST_FROM_USER";
	public static final String GET_USER_ID_REQUEST_FROM_USER = "SocialHelperMessage.GET_USER_ID_REQUEST_FROM_USER";
	public static final String SEND_PICTURE = "SocialHelperMessage.SEND_PICTURE";
	public static final String SEND_POST_REQUEST_FROM_USER = "SocialHelperMessage.SEND_POST_REQUEST_FROM_USER";
	public static final String INVITE_FRIEND_REQUEST_FROM_USER = "SocialHelperMessage.INVITE_FRIEND_REQUEST_FROM_USER";
	public static final String LIKE_POST_REQUEST_FROM_USER = "SocialHelperMessage.LIKE_POST_REQUEST_FROM_USER";
	public static final String CHECK_LIKE_FOR_POST_REQUEST_FROM_USER = "SocialHelperMessage.CHECK_LIKE_FOR_POST_REQUEST_FROM_USER";
	public static final String SHARE_POST_REQUEST_FROM_USER = "SocialHelperMessage.SHARE_POST_REQUEST_FROM_USER";
	public static final String CHECK_SHARE_FOR_POST_REQUEST_FROM_USER = "SocialHelperMessage.CHECK_SHARE_FOR_POST_REQUEST_FROM_USER";
	public static final String LOAD_PHOTOS_FOR_USERS = "SocialHelperMessage.LOAD_PHOTOS_FOR_USERS";
	public static final String CHECK_FRIENDS_PERMISSIONS = "SocialHelperMessage.CHECK_FRIENDS_PERMISSIONS";
	
	private String stringParameter;
	private String secondStringParameter;
	/**
	 * Stored exactly as passed; this class does no range check on it.
	 */
	private int rawSocialNetId;
	
	public SocialHelperMessage(String type, int rawSocialNetId, String stringParameter)
	{
		// The three-argument form leaves the second parameter null, so getSecondStringParameter
		// returns null for messages built this way.
		this(type, rawSocialNetId, stringParameter, null);
	}
	public SocialHelperMessage(String type, int rawSocialNetId, String stringParameter, String secondStringParameter)
	{
		// The type goes to the GameMessage base, where receivers read it back through getType and
		// compare it with constants such as these.
		super(type);
		this.rawSocialNetId = rawSocialNetId;
		this.stringParameter = stringParameter;
		this.secondStringParameter = secondStringParameter;
	}
	
	
	public int getRawSocialNetId()
	{
		return rawSocialNetId;
	}
	public String getStringParameter()
	{
		return stringParameter;
	}	
	public String getSecondStringParameter()
	{
		return secondStringParameter;
	}
}
