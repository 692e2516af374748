/*
 * Contract for writing one value of type T to a file under given Options.
 */
package load;

import e.o0_2;

import java.io.File;

/**
 * Encoder
 */
public interface Encoder<T> {


    boolean encode(@o0_2 T data, @o0_2 File file, @o0_2 Options options);
}
