package spriteduration;

import java.util.HashMap;
import java.util.Map;

import events.CallRegistry;

/**
 * The sprite duration panel's events, all on the main thread: the history moves its undo and redo
 * options, the video's start and stop its play option and the slider's controls, and the end of a
 * drag on the slider (SEEK_STOP) records the sprite's new times as a step of the panel's history.
 */
public final class SpriteDurationPanelRegistry implements CallRegistry {

  public static final HashMap<String, CallHandler> c = new HashMap<>();
  public static final HashMap<String, CallHandler> d = new HashMap<>();
  public static final HashMap<String, CallHandler> e = new HashMap<>();

  /** The init call sets the options for the history and the playing before the panel was registered. */
  public static final SpriteDurationPanelCall f = new SpriteDurationPanelCall(3);

  static {
    d.put("HistoryState.HISTORY_CREATED", new SpriteDurationPanelCall(0));
    d.put("HistoryState.REDO", new SpriteDurationPanelCall(0));
    d.put("HistoryState.UNDO", new SpriteDurationPanelCall(0));
    d.put("VideoState.VIDEO_START", new SpriteDurationPanelCall(1));
    d.put("VideoState.VIDEO_STOP", new SpriteDurationPanelCall(1));
    d.put("VideoState.SEEK_STOP", new SpriteDurationPanelCall(2));
  }

  @Override
  public final Map<String, CallHandler> getSynchronyCalls() {
    return c;
  }

  @Override
  public final Map<String, CallHandler> getMainThreadCalls() {
    return d;
  }

  @Override
  public final Map<String, CallHandler> getWorkerThreadCalls() {
    return e;
  }

  @Override
  public final CallHandler getInitCall() {
    return f;
  }
}
