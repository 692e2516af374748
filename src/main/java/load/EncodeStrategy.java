/*
 * Which form of a resource to write: source, transformed result, or none.
 */
package load;

/**
 * EncodeStrategy
 */
public enum EncodeStrategy {

    SOURCE,

    TRANSFORMED,

    NONE,

}
