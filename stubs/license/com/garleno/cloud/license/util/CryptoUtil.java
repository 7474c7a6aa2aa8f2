/*
 * Stand-in for the licence library's crypto helper (the maker's own library, served by no
 * registry). It refuses every licence: decrypt always throws. See README.md, "Stand-ins".
 */
package com.garleno.cloud.license.util;

import com.garleno.cloud.license.exception.LicenseException;

import java.io.InputStream;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

public class CryptoUtil {

    /**
     * Reads an X.509-encoded RSA public key.
     */
    public static PublicKey loadPublicKey(InputStream in) {
        try {
            return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(IOUtil.readBytes(in)));
        } catch (Exception e) {
            throw new LicenseException("Unable to load the public key");
        }
    }

    public static Object decrypt(String encrypted, PublicKey publicKey) {
        throw new LicenseException("The licence is refused");
    }
}
