package com.tencent.vmp;

/**
 * The game's callback for its special effects: level 0 is high, 1 middle, 2 low.
 */
public interface GCallback {
    void changeSpecialEffects(int level);
}
