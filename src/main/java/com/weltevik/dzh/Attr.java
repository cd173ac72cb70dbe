/*
 * An empty final class with no fields or methods.
 */
package com.weltevik.dzh;

public final class Attr {
}
