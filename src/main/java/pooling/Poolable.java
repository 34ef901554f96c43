package pooling;

/**
 * An object that is taken from a pool and handed back: it clears its state on the way back and may
 * carry another pooled object that belongs to it.
 */
public interface Poolable {
    void recycle();

    void clearState();

    void setAttachment(Poolable attachment);

    Poolable getAttachment();
}
