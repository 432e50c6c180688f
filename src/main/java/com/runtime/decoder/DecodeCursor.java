package com.runtime.decoder;

// Cursor of the string-hiding machinery: its field only.
public final class DecodeCursor {
    public int index;
}
