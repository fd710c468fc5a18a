/*
 * Dispatcher receiver that turns social request messages into connector calls. handleMessage
 * ignores other message classes, picks the first connector whose network id equals the message's
 * raw id, and hands both to handle, which switches on the type string and calls the matching
 * connector method with the message's string parameters.
 */
package ru.pelraro.games.BattleCore.social;

import ru.pelraro.games.BattleCore.messages.IMessage;
import ru.pelraro.games.BattleCore.messages.IMessageReceiver;
import ru.pelraro.games.BattleCore.messages.SocialHelperMessage;

/**
 * Receives each SocialHelperMessage and calls the connector whose network id it names.
 */
public class SocialHelper implements IMessageReceiver {

    /**
     * Order matters: when two connectors share an id, only the first one ever gets messages.
     */
    private final ISocialConnector[] connectors;

    public SocialHelper(ISocialConnector... connectors) {
        this.connectors = connectors;
    }

    @Override
    public boolean handleMessage(IMessage msg) {
        if (!(msg instanceof SocialHelperMessage)) {
            // Returning false lets later receivers, such as FBTrackingModule with a
            // TutorialCompleteMessage, still get the message.
            return false;
        }
        SocialHelperMessage message = (SocialHelperMessage) msg;
        for (ISocialConnector connector : connectors) {
            // For example FACEBOOK has id 1, so a raw id of 1 selects it, while an id of 99
            // matches nothing and the method returns false.
            if (connector.getSocialNetId().getId() == message.getRawSocialNetId()) {
                handle(connector, message);
                return true;
            }
        }
        return false;
    }

    private void handle(ISocialConnector connector, SocialHelperMessage message) {
        String parameter = message.getStringParameter();
        // A type not listed here runs no branch, yet handleMessage still returns true, so the
        // message counts as consumed.
        switch (message.getType()) {
            case SocialHelperMessage.LOGIN_REQUEST_FROM_USER:
                connector.login();
                break;
            case SocialHelperMessage.GET_FRIENDS_IDS_REQUEST_FROM_USER:
                connector.getFriendsIds();
                break;
            case SocialHelperMessage.GET_USER_ID_REQUEST_FROM_USER:
                connector.getUserId();
                break;
            case SocialHelperMessage.SEND_PICTURE:
                // The first parameter is the caption and the second the file path, as in
                // sendPicture(message, filepath).
                connector.sendPicture(parameter, message.getSecondStringParameter());
                break;
            case SocialHelperMessage.SEND_POST_REQUEST_FROM_USER:
                connector.sendPost(parameter);
                break;
            case SocialHelperMessage.INVITE_FRIEND_REQUEST_FROM_USER:
                connector.inviteFriends(parameter);
                break;
            case SocialHelperMessage.LIKE_POST_REQUEST_FROM_USER:
                connector.likePost(parameter);
                break;
            case SocialHelperMessage.CHECK_LIKE_FOR_POST_REQUEST_FROM_USER:
                connector.checkLikeForPost(parameter);
                break;
            case SocialHelperMessage.SHARE_POST_REQUEST_FROM_USER:
                connector.sharePost(parameter);
                break;
            case SocialHelperMessage.CHECK_SHARE_FOR_POST_REQUEST_FROM_USER:
                connector.checkShareForPost(parameter);
                break;
            case SocialHelperMessage.LOAD_PHOTOS_FOR_USERS:
                connector.loadPhotosForUsers(parameter);
                break;
            case SocialHelperMessage.CHECK_FRIENDS_PERMISSIONS:
                connector.checkFriendsPermissions();
                break;
        }
    }
}
