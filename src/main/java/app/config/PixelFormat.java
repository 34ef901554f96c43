/*
 * Five channel orderings for pixel data, with and without alpha.
 */
package app.config;

public enum PixelFormat {
    RGB,
    RGBA,
    BGR,
    BGRA,
    ARGB,
}
