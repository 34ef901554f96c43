/*
 * Maps lens directions to int codes that differ from their ordinals: BACK is 0.
 */
package camera;

public enum LensFacing {

    FRONT(1),

    BACK(0),

    EXTERNAL(2);

    public final int code;

    LensFacing(int code){
        this.code = code;
    }
}
