/* Stand-in for the game's zip helper library zipw: empty, the Java layer only loads it. */
