/*
 * Holds one non-final int field, beep, set to 2131034112.
 */
package com.jallelin.base;

public final class RawIds {
  public static int beep = 2131034112;
}
