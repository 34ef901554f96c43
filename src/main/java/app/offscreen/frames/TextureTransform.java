/*
 * Builds two 4x4 column-major matrices for GLES drawing, one for vertex positions and one for
 * texture coordinates. Each rotates by an angle in degrees about z and can mirror, both about the
 * centre of the unit square. The constructor fills both through buildMatrix and stores sourceKind
 * unchanged.
 */
package app.offscreen.frames;

import android.opengl.Matrix;

/**
 * Computes matrices for GLES rendering.
 * <p>
 * This is deprecated.
 */
@Deprecated
public final class TextureTransform {

    /**
     * Codes that buildMatrix compares against; any other value, such as 0, means no mirroring.
     */
    static final class Flip {
        static final int HORIZONTALLY = 2;
        static final int VERTICALLY = 1;
        static final int BOTH = 3;
    }

    public final int sourceKind;

    public final float[] vertexMatrix = new float[16];
    public final float[] textureMatrix = new float[16];

    public TextureTransform(int vertexRotation, int vertexFlip, int sourceKind, int textureRotation, int textureFlip) {
        buildMatrix(vertexRotation, vertexMatrix, vertexFlip);
        buildMatrix(textureRotation, textureMatrix, textureFlip);

        this.sourceKind = sourceKind;
    }

    // Rotates and flips around the centre (0.5, 0.5) of the unit square.
    public static void buildMatrix(int rotation, float[] matrix, int flip) {
        float[] flipMatrix = new float[16];
        Matrix.setIdentityM(flipMatrix, 0);

        if (flip == Flip.VERTICALLY) {
            Matrix.scaleM(flipMatrix, 0, 1.0f, -1.0f, 1.0f);
        } else if (flip == Flip.HORIZONTALLY) {
            Matrix.scaleM(flipMatrix, 0, -1.0f, 1.0f, 1.0f);
        } else if (flip == Flip.BOTH) {
            Matrix.scaleM(flipMatrix, 0, -1.0f, -1.0f, 1.0f);
        }

        float[] t = new float[16];
        Matrix.setIdentityM(t, 0);

        float[] t2 = new float[16];
        Matrix.setIdentityM(t2, 0);

        float[] rm = new float[16];
        Matrix.setIdentityM(rm, 0);

        float[] tmp = new float[16];
        float[] tmp2 = new float[16];
        Matrix.translateM(t, 0, 0.5f, 0.5f, 0.0f);
        Matrix.translateM(t2, 0, -0.5f, -0.5f, 0.0f);
        Matrix.setRotateM(rm, 0, rotation, 0, 0, 1);
        // The product is T(0.5)·R·F·T(-0.5), so a point is centred, flipped, rotated and then
        // moved back. With rotation 0 and VERTICALLY, (0.5, 0.2) becomes (0.5, 0.8).
        Matrix.multiplyMM(tmp, 0, t, 0, rm, 0);
        Matrix.multiplyMM(tmp2, 0, tmp, 0, flipMatrix, 0);
        Matrix.multiplyMM(matrix, 0, tmp2, 0, t2, 0);
    }

}
