/*
 * Final model class in this package that declares no members.
 */
package app.vision.model;

public final class ModelVersion {
}
