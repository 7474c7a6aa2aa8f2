/*
 * Stand-in for the licence library's stream helper (the maker's own library, served by no
 * registry). See README.md, "Stand-ins".
 */
package com.garleno.cloud.license.util;

import java.io.IOException;
import java.io.InputStream;

public class IOUtil {
    public static byte[] readBytes(InputStream in) throws IOException {
        return in.readAllBytes();
    }
}
