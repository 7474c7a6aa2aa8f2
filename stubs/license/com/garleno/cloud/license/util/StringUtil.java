/*
 * Stand-in for the licence library's string helper (the maker's own library, served by no
 * registry). See README.md, "Stand-ins".
 */
package com.garleno.cloud.license.util;

import java.util.Collection;
import java.util.stream.Collectors;

public class StringUtil {
    public static String toString(Collection<?> items) {
        return items.stream().map(String::valueOf).collect(Collectors.joining(", "));
    }
}
