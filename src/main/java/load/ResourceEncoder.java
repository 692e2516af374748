/*
 * An Encoder for resources that also reports which EncodeStrategy applies under given Options.
 */
package load;

import e.o0_2;

import f7.u_2;

/**
 * ResourceEncoder
 */
public interface ResourceEncoder<T> extends Encoder<u_2<T>> {
    @o0_2
    EncodeStrategy getEncodeStrategy(@o0_2 Options options);
}
