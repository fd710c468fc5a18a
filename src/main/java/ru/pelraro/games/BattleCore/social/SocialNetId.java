package ru.pelraro.games.BattleCore.social;

/**
 * The networks by the int id that the native side uses for them.
 */
public enum SocialNetId {
    FACEBOOK(1);

    private final int id;

    SocialNetId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
