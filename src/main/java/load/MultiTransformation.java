/*
 * Chains several Transformations into one: transform feeds each result into the next in iteration
 * order, and the disk cache key is built by letting every member update the same digest in that
 * order.
 */
package load;

import android.content.Context;

import e.o0_2;

import f7.u_2;

import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Collection;

/**
 * Transform
 */
public class MultiTransformation<T> implements Transformation<T> {

    public final Collection<? extends Transformation<T>> transformations;

    @SafeVarargs
    public MultiTransformation(@o0_2 Transformation<T>... transformations) {
        // An empty chain is rejected here and in the collection constructor.
        if (transformations.length == 0) {
            throw new IllegalArgumentException(
                    "MultiTransformation must contain at least one Transformation");
        }
        // Arrays.asList gives a fixed-size list backed by the passed array.
        this.transformations = Arrays.asList(transformations);
    }

    public MultiTransformation(@o0_2 Collection<? extends Transformation<T>> transformations) {
        if (transformations.isEmpty()) {
            throw new IllegalArgumentException(
                    "MultiTransformation must contain at least one Transformation");
        }
        // The collection is stored as passed, not copied.
        this.transformations = transformations;
    }

    @Override
    public void updateDiskCacheKey(@o0_2 MessageDigest messageDigest) {
        for (Transformation<T> transformation : transformations) {
            transformation.updateDiskCacheKey(messageDigest);
        }
    }

    @o0_2
    @Override
    public u_2<T> transform(
            @o0_2 Context context, @o0_2 u_2<T> resource, int outWidth, int outHeight) {
        u_2<T> previous = resource;

        for (Transformation<T> transformation : transformations) {
            u_2<T> transformed = transformation.transform(context, previous, outWidth, outHeight);
            // An intermediate result is passed to a() only when it is neither the caller's input
            // nor the result just returned. Example with members A, B, C: A turns R into R1, B
            // turns R1 into R2 and R1 gets a(), C returns R2 as is and nothing happens.
            if (previous != null && !previous.equals(resource) && !previous.equals(transformed)) {
                previous.a();
            }
            previous = transformed;
        }
        return previous;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof MultiTransformation) {
            MultiTransformation<?> other = (MultiTransformation<?>) o;
            return transformations.equals(other.transformations);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return transformations.hashCode();
    }
}
