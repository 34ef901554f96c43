/*
 * Three callbacks, implemented by EncoderGate and EncoderState, for audio encoded, video encoded
 * and encoder ready events.
 */
package app.encoder.sync;

public interface EncoderEventListener {
    public void setAudioEncoded();
    public void setVideoEncoded();
    public void setEncoderReady();
}
