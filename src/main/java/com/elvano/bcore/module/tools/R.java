package com.elvano.bcore.module.tools;

/**
 * 收集一些资源ID
 */
public final class R {
  private R() {
  }

  public static final class style {
    public static final int Theme_PlayCore_Transparent = 0x7f0b0022;

    private style() {
    }
  }
}
