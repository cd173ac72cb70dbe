/*
 * Holds two public int arrays of resource ids: seven attribute ids and one theme attribute id.
 */
package com.weltevik.dzh;

public final class Styleable {
    public static final int[] attrIds = new int[]{2130771968, 2130771969, 2130771970, 2130771971, 2130771972, 2130771973, 2130771974};
    public static final int[] themeAttrIds = new int[]{16842828};
}
