/*
 * Declares an empty final class with no fields, constants or methods.
 */
package com.ixrovia.h5x.plugins.assets;

public final class R$styleable {
}
