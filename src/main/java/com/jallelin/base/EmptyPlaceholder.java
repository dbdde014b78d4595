/*
 * Empty package-private class with no fields or methods.
 */
package com.jallelin.base;

class EmptyPlaceholder {}
