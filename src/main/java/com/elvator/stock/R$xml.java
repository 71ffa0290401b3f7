package com.elvator.stock;

/**
 * XML resource IDs; provider_paths is read as a compiled XML file.
 */
public final class R$xml {
    public static final int provider_paths=0x7f040000;
}
