/*
 * Pairs a display label with the drawable resource id of one grid cell.
 */
package com.melnotro.social;

public final class GridItem
{
    int     iconRes;
    String  label;

    public GridItem(String label, int iconRes)
    {
        this.iconRes = iconRes;
        this.label = label;
    }
}
