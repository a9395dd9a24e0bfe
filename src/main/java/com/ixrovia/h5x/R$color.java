/*
 * Declares an empty final class with no fields, constants or methods.
 */
package com.ixrovia.h5x;

public final class R$color {
}
