/*
 * Registers audio-decoder and video-composition classes with their CallRegistry objects in a map
 * built during static initialization, one shared instance per key.
 */
package editor.registry;

import java.util.HashMap;

import events.CallRegistry;
import ly.img.android.pesdk.backend.decoder.sound.$AudioCompositionPCMData_EventAccessor;
import ly.img.android.pesdk.backend.decoder.sound.$AudioSourcePlayer_EventAccessor;
import ly.img.android.pesdk.backend.decoder.sound.AudioCompositionPCMData;
import ly.img.android.pesdk.backend.decoder.sound.AudioSourcePlayer;
import ly.img.android.pesdk.backend.model.state.VideoCompositionSettings;
import ly.img.android.pesdk.backend.operator.rox.RoxVideoCompositionOperation;
import state.VideoCompositionCallbackRegistry;

public final class CompositionRegistry {
  public static final HashMap<Class<?>, CallRegistry> factories;

  static {
    factories = new HashMap<>();
    // Each audio class is paired with the matching $-prefixed EventAccessor class from the same
    // decoder.sound package; the dollar sign is a legal identifier character in Java.
    factories.put(AudioCompositionPCMData.class, new $AudioCompositionPCMData_EventAccessor());
    factories.put(AudioSourcePlayer.class, new $AudioSourcePlayer_EventAccessor());
    factories.put(VideoCompositionSettings.class, new VideoCompositionCallbackRegistry());
    factories.put(RoxVideoCompositionOperation.class, new ly.img.android.pesdk.backend.operator.rox.w());
  }
}
