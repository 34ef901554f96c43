/*
 * Holds editor effect state: a shared default effects configuration, two m1_2 holders built from
 * that default and from Boolean.FALSE, and a nullable config.
 */
package app.aspect;

import com.fenriro.sdk.veui.data.session.SerializableAutoCutEffects;

import d10.a0_2;

import d9.t_2;

import app.session.serialization.SerializableColorV1Effect;
import app.session.serialization.SerializableEditorEffects;

import l40.m1_2;

public final class EditorState {

    /**
     * Static, so one default instance is shared by every EditorState and by EditorViewModel.reset.
     */
    public static final SerializableEditorEffects defaultConfig = new SerializableEditorEffects(
            new SerializableColorV1Effect(""),
            1.0f,
            1.0f,
            a0_2.d,
            a0_2.d,
            a0_2.d,
            new SerializableAutoCutEffects(null, 1, null)
    );
    public final m1_2 configFlow = t_2.c(defaultConfig);
    public final m1_2 loadingFlow = t_2.c(Boolean.FALSE);
    /**
     * Null until assigned; reset clears it back to null.
     */
    public SerializableEditorEffects config;
}
