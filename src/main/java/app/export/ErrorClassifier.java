/*
 * Maps any Throwable to an integer error code; ExportErrorClassifier supplies one mapping.
 */
package app.export;

public interface ErrorClassifier {
    int classify(Throwable error);
}
