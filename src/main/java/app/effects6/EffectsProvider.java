/*
 * Supplies a list of text-on-video typefaces through getEffects.
 */
package app.effects6;

import app.subtitle.TextOnVideoTypeface;

import java.util.List;

public interface EffectsProvider {

    List<TextOnVideoTypeface> getEffects();
}
