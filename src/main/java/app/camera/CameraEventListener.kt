package app.camera

/**
 * What the camera thread posts its events to; [CameraMessageHandler] is the one implementation.
 */
interface CameraEventListener
