package com.elvator.stock;

/**
 * Resource IDs for array resources; the value is assigned by the resource build and changes when
 * resources are added or removed, so code must refer to the name, never the number.
 */
public final class R$array {
    public static final int num_symbols=0x7f080000;
}
