/*
 * A cache Key that maps a resource to a new one for the requested output width and height.
 */
package load;

import android.content.Context;

import e.o0_2;

import f7.u_2;

/**
 * Transformation
 */
public interface Transformation<T> extends Key {

    @o0_2
    u_2<T> transform(
            @o0_2 Context context, @o0_2 u_2<T> resource, int outWidth, int outHeight);
}
