package com.elvator.stock;

/**
 * Raw resource IDs; these files are read as plain streams and are not compiled or checked by the
 * resource build.
 */
public final class R$raw {
    public static final int dmstock=0x7f050000;
    public static final int gestures=0x7f050001;
}
