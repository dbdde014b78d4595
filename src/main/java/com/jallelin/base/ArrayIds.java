/*
 * Holds one integer id, named login, in a mutable static field.
 */
package com.jallelin.base;

public final class ArrayIds {
        public static int login=0x7f0c0000;
}
