/*
 * Feeds an identity into a MessageDigest for disk caching; CHARSET, UTF-8, encodes Option key
 * strings.
 */
package load;

import e.o0_2;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Key
 */
public interface Key {
    String CHARSET_NAME = "UTF-8";

    Charset CHARSET = Charset.forName(CHARSET_NAME);


    void updateDiskCacheKey(@o0_2 MessageDigest messageDigest);


    @Override
    boolean equals(Object o);


    @Override
    int hashCode();
}
