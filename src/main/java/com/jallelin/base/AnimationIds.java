/*
 * Integer ids for fade-in and fade-out animations, in static fields.
 */
package com.jallelin.base;

public final class AnimationIds {
        public static int fadein=0x7f040000;
        public static int fadeout=0x7f040001;
}
