package app.main;

public final class AnimIds {

  /**
   * The value is its name's hex digits read as an int: 0x7f0d0000 = 2131558400.
   */
  public static final int anim_7f0d0000 = 2131558400;
}
