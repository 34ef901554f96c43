package app.texture;

import android.util.Size;

import androidx.media3.exoplayer.ExoPlaybackException;

import java.util.List;

import s4.a0_2;
import s4.d0_2;
import s4.i_2;
import s4.o_2;
import s4.q;
import s4.r;
import s4.t_2;
import s4.u_2;
import s4.w;

/**
 * Acts only on video size changes. Every other player callback is left empty, so playback state,
 * errors and metadata are ignored here.
 */
public final class PlayerSizeListener implements u_2.b_2 {
    public final VideoTextureSource.GlDrawBundle owner;

    public PlayerSizeListener(VideoTextureSource.GlDrawBundle owner) {
        this.owner = owner;
    }

    @Override
    public void a(d0_2 videoSize) {
        VideoTextureSource.GlDrawBundle bundle = owner;
        // Size takes width then height, so a is used as the width and b as the height, the same as
        // for the buffer below.
        bundle.frameSize = new Size(videoSize.a, videoSize.b);
        bundle.surfaceTexture.setDefaultBufferSize(videoSize.a, videoSize.b);
        // The stored size and the buffer size are both updated before the frame is rebuilt.
        bundle.createFrame();
    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {

    }

    @Override
    public void T(w mediaItem, int reason) {

    }

    @Override
    public void M(i_2 mediaMetadata) {

    }

    @Override
    public void E(boolean b) {

    }

    @Override
    public void F(int state, boolean b) {

    }

    @Override
    public void J(int state, boolean b) {

    }

    @Override
    public void C(int previousPlaybackState, int newPlaybackState) {

    }

    @Override
    public void s(int state) {

    }

    @Override
    public void L(boolean b) {

    }

    @Override
    public void d() {

    }

    @Override
    public void w(int i) {

    }

    @Override
    public void i0(q error) {

    }

    @Override
    public void N(ExoPlaybackException error) {

    }

    @Override
    public void I(r pe) {

    }

    @Override
    public void e0(ExoPlaybackException error) {

    }

    @Override
    public void p() {

    }

    @Override
    public void f0(int reason, u_2.c_2 oldPosition, u_2.c_2 newPosition) {

    }

    @Override
    public void b0(float playbackSpeed) {

    }

    @Override
    public void z(List cueGroup) {

    }

    @Override
    public void l0(u_2.a_2 events) {

    }

    @Override
    public void h0(a0_2 playbackParameters) {

    }

    @Override
    public void P(t_2 metadata) {

    }

    @Override
    public void Q(o_2 mediaItem, int reason) {

    }

    @Override
    public void v(u4.b_2 videoSize) {

    }

    @Override
    public void e() {

    }

    @Override
    public void f(boolean isLoading) {

    }

    @Override
    public void R() {

    }
}
