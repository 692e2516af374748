/*
 * Contract for turning a source into a sized resource: handles tests whether this decoder applies,
 * and decode may return null.
 */
package load;

import e.o0_2;
import e.q0_2;

import f7.u_2;

import java.io.IOException;

/**
 * ResourceDecoder
 */

public interface ResourceDecoder<T, Z> {


    boolean handles(@o0_2 T source, @o0_2 Options options) throws IOException;

    @q0_2
    u_2<Z> decode(@o0_2 T source, int width, int height, @o0_2 Options options)  throws IOException;

}
