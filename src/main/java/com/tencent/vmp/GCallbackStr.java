package com.tencent.vmp;

/**
 * The game's callback for its special effects, by name: "HIGH", "MIDDLE", "LOW" or "DEFAULT".
 */
public interface GCallbackStr {
    void changeSpecialEffects(String level);
}
