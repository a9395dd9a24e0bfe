/*
 * An empty final class: it declares no fields, methods or nested types.
 */
package com.ixrovia.h5x.plugins.fusion;

public final class R$id {}
