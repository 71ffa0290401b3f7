package com.elvator.support;

public final class R$raw {
   public static final int gestures = 2131034113;
}
