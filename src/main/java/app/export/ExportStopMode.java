/*
 * Lists two stop modes, CANCEL and INTERRUPT; their ordinals follow declaration order.
 */
package app.export;

public enum ExportStopMode {
    CANCEL,
    INTERRUPT
}
