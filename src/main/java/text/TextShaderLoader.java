/*
 * Owns three GL textures, two framebuffers and a frame surface, all created in the constructor. It
 * also keeps a cache of shader programs, each pairing one fixed fullscreen vertex shader with a
 * fragment source read from the app assets. loadShader builds a program for each fragment file at
 * most once and returns the cached instance after that. close calls close on every owned object
 * and on each cached shader, then empties the cache.
 */
package text;

import android.content.res.AssetManager;

import com.fenriro.sdk.core.render.gl.GLFrameSurfaceHandler;
import com.fenriro.sdk.core.render.gl.GLShader;
import com.fenriro.sdk.core.render.gl.GLTexture;

import app.gl.GlFramebuffer;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class TextShaderLoader implements Closeable {
    public final AssetManager assets;
    public final GLFrameSurfaceHandler frameSurface;
    public final GlFramebuffer bufferA;
    public final GlFramebuffer bufferB;
    public GLTexture sourceTexture;
    public GLTexture targetTexture;
    public GLTexture lutTexture;
    public final HashMap<String, GLShader> shaderCache = new HashMap<>();
    public int frameIndex = 0;
    public int pendingFrames = 0;

    public TextShaderLoader(AssetManager assets) {
        this.assets = assets;
        this.sourceTexture = new GLTexture();
        this.targetTexture = new GLTexture();
        this.lutTexture = new GLTexture();
        this.bufferA = new GlFramebuffer();
        this.bufferB = new GlFramebuffer();
        this.frameSurface = new GLFrameSurfaceHandler();
    }

    /**
     * Reads the whole stream as UTF-8 and ends every line with '\n', so CRLF endings become '\n'
     * and a final newline is added even when the file lacks one; an empty stream gives "".
     * available() only sizes the builder, and the reader, and through it the stream, is closed on
     * return or error.
     */
    public static String readStream(InputStream in) throws IOException {
        int available = in.available();
        StringBuilder sb = new StringBuilder(available + 1);
        try (BufferedReader reader = new BufferedReader(
                new InputStreamReader(in, StandardCharsets.UTF_8)
        )) {
            while (true) {
                String nextLine = reader.readLine();
                if (nextLine == null) {
                    break;
                }
                sb.append(nextLine);
                sb.append('\n');
            }
        }
        return sb.toString();
    }

    public final GLShader loadShader(String fragmentFile) {
        HashMap shaderCache = this.shaderCache;
        // The cache key is the name exactly as passed, resolved under shaders/ in the assets, so a
        // hit returns the same GLShader instance every time.
        if (shaderCache.containsKey(fragmentFile)) {
            return (GLShader) shaderCache.get(fragmentFile);
        }

        AssetManager assetManager = this.assets;
        String fragmentSource;
        try {
            fragmentSource = readStream(assetManager.open("shaders/".concat(fragmentFile)));
        } catch (IOException e) {
            // Only the message is carried over; the IOException itself, with its stack, is not
            // attached as the cause.
            throw new RuntimeException(e.getMessage());
        }

        GLShader shader = new GLShader(FULLSCREEN_VERT_SHADER, fragmentSource);
        shaderCache.put(fragmentFile, shader);
        return shader;
    }

    @Override
    public final void close() {
        this.sourceTexture.close();
        this.targetTexture.close();
        this.lutTexture.close();
        this.bufferA.close();
        this.bufferB.close();
        this.frameSurface.close();
        HashMap shaderCache = this.shaderCache;
        Iterator it = shaderCache.entrySet().iterator();
        while (it.hasNext()) {
            ((GLShader) ((Map.Entry) it.next()).getValue()).close();
        }
        shaderCache.clear();
    }

    /**
     * GLSL ES 3.00 vertex shader that passes the position through untransformed and forwards the
     * texture coordinate. Every fragment shader loaded here must therefore read it as "in vec2
     * vTexCoord", and vertex data must supply the position at location 0 and the texture
     * coordinate at location 1.
     */
    public static final String FULLSCREEN_VERT_SHADER =
            "#version 300 es\n" +
                    "precision mediump float;\n" +
                    "layout (location = 0) in vec3 aPosition;\n" +
                    "layout (location = 1) in vec2 aTextureCoord;\n" +
                    "out vec2 vTexCoord;\n" +
                    "void main() {\n" +
                    "  gl_Position = vec4(aPosition, 1.0);\n" +
                    "  vTexCoord = aTextureCoord;\n" +
                    "}\n";
}
