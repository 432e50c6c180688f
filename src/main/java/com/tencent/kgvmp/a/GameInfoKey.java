package com.tencent.kgvmp.a;

/**
 * The numeric keys of the game info that the facade sends on.
 */
public enum GameInfoKey {
    FPS(1),
    MODEL_LEVEL(2),
    HD_MODEL(3),
    USERS_COUNT(4),
    FPS_TARGET(5),
    ROLE_STATUS(6);

    private final int key;

    GameInfoKey(int key) {
        this.key = key;
    }

    public int getKey() {
        return key;
    }
}
