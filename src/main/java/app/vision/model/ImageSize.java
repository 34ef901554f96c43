/*
 * Final model class with no fields, constructors or methods.
 */
package app.vision.model;

public final class ImageSize {
}
