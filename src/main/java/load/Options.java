/*
 * Holds a map of Option to value, gives typed lookup with fallback to each option's default, and
 * adds every stored entry to a disk cache key.
 */
package load;

import e.o0_2;
import e.q0_2;

import java.security.MessageDigest;

public final class Options implements Key{


    public final z.a_2<Option<?>, Object> values = new z7.b_2<>();


    @o0_2
    public <T> Options set(@o0_2 Option<T> option, @o0_2 T t) {
        values.put(option, t);
        return this;
    }


    @q0_2
    public <T> T get(@o0_2 Option<T> option) {
        // containsKey is checked rather than testing get for null, so a stored null is returned
        // instead of the default; an unset option returns getDefaultValue, which may itself be
        // null.
        return values.containsKey(option)
                ? (T) values.get(option)
                : option.getDefaultValue();
    }


    public void putAll(@o0_2 Options options) {
        values.k(options.values);
    }


    public Options remove(@o0_2 Option<?> option) {
        values.remove(option);
        return this;
    }


    @Override
    public void updateDiskCacheKey(@o0_2 MessageDigest messageDigest) {
        for (int i = 0; i < values.size(); i++) {
            Option<?> option = values.j(i);
            updateOption(option, values.n(i), messageDigest);
        }
    }

    public static <T> void updateOption(
            @o0_2 Option<T> option, @o0_2 Object value, @o0_2 MessageDigest digest) {
        // Unchecked cast: the value is assumed to match the option's type, as set enforces at
        // compile time.
        option.update((T) value, digest);
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof Options) {
            Options other = (Options) o;
            return values.equals(other.values);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return values.hashCode();
    }

    @Override
    public String toString() {
        return "Options{" + "values=" + values + '}';
    }
}
