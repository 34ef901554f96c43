/*
 * A generic contract that turns a resource of type Z into one of type R.
 */
package app.image;

import engine.Resource;

import render.RenderThread;

public interface ResourceTranscoder<Z, R> {
    public abstract Resource<R> transcode(Resource<Z> p1, RenderThread p2);
}
