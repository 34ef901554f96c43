/*
 * Builds a Session from video info and a raw track list.
 */
package app.session;

import app.video.VideoInfo;

import java.util.List;

public interface SessionFactory {

    Session createSession(VideoInfo videoInfo, List tracks);
}
