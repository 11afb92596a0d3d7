/*
 * Sorts by letter alone, so names within one letter are not ordered.
 */
package com.prisavan.utils.SizeBar;

import java.util.Comparator;

/**
 * Orders provinces by letter, with "#" after Z.
 */
public class ProvinceComparator implements Comparator<ProvinceItem> {

    @Override
    public int compare(ProvinceItem a, ProvinceItem b) {
        // Equal letters give 0, so a stable sort such as Collections.sort keeps their incoming
        // order.
        if (a.getLetter().equals(b.getLetter())) return 0;
        if (a.getLetter().equals("#")) return 1;
        if (b.getLetter().equals("#")) return -1;
        return a.getLetter().compareTo(b.getLetter());
    }
}
