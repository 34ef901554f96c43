package app.gallery;

import androidx.media3.exoplayer.ExoPlaybackException;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import playback.PlaybackCallback;

import s4.a0_2;
import s4.d0_2;
import s4.o_2;
import s4.q;
import s4.r;
import s4.t_2;
import s4.u_2;
import s4.w;

/**
 * Player listener that ignores every event except e(), which invokes onEnded.
 */
public final class EndOfMediaListener implements u_2.b_2 {
    public final Function0<Unit> onEnded;

    /**
     * The PlaybackCallback is stored and later called as a plain Function0.
     */
    public EndOfMediaListener(PlaybackCallback onEnded) {
        this.onEnded = onEnded;
    }

    @Override // s4.u_2.b_2
    public void C(int first, int second) {
    }

    @Override // s4.u_2.b_2
    public void E(boolean state) {
    }

    @Override // s4.u_2.b_2
    public void F(int value, boolean state) {
    }

    @Override // s4.u_2.b_2
    public void I(r value) {
    }

    @Override // s4.u_2.b_2
    public void J(int value, boolean state) {
    }

    @Override // s4.u_2.b_2
    public void L(boolean state) {
    }

    @Override // s4.u_2.b_2
    public void M(s4.i_2 event) {
    }

    /**
     * Playback errors are dropped here; onEnded only runs from e().
     */
    @Override // s4.u_2.b_2
    public void N(ExoPlaybackException exoPlaybackException) {
    }

    @Override // s4.u_2.b_2
    public void P(t_2 value) {
    }

    @Override // s4.u_2.b_2
    public void Q(o_2 mediaItem, int value) {
    }

    @Override // s4.u_2.b_2
    public void R() {
    }

    @Override // s4.u_2.b_2
    public void T(w timeline, int value) {
    }

    @Override // s4.u_2.b_2
    public void a(d0_2 value) {
    }

    @Override // s4.u_2.b_2
    public void b0(float value) {
    }

    @Override // s4.u_2.b_2
    public void d() {
    }

    @Override // s4.u_2.b_2
    public void e() {
        // Runs every time e() fires; nothing here stops repeated invocations.
        this.onEnded.invoke();
    }

    /**
     * Errors are ignored here as well.
     */
    @Override // s4.u_2.b_2
    public void e0(ExoPlaybackException exoPlaybackException) {
    }

    @Override // s4.u_2.b_2
    public void f(boolean state) {
    }

    @Override // s4.u_2.b_2
    public void f0(int value, u_2.c_2 oldPosition, u_2.c_2 newPosition) {
    }

    @Override // s4.u_2.b_2
    public void h0(a0_2 value) {
    }

    @Override // s4.u_2.b_2
    public void i0(q value) {
    }

    @Override // s4.u_2.b_2
    public void l0(u_2.a_2 value) {
    }

    @Override // s4.u_2.b_2
    public void onRepeatModeChanged(int repeatMode) {
    }

    @Override // s4.u_2.b_2
    public void p() {
    }

    @Override // s4.u_2.b_2
    public void s(int value) {
    }

    @Override // s4.u_2.b_2
    public void v(u4.b_2 value) {
    }

    @Override // s4.u_2.b_2
    public void w(int value) {
    }

    @Override // s4.u_2.b_2
    public void z(List cues) {
    }
}
