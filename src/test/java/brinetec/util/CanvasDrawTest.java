package brinetec.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.opengl.GLSurfaceView;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.lang.ref.WeakReference;
import java.lang.reflect.Proxy;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import brinetec.base.AppBase;
import brinetec.render.GLRenderer;

/**
 * A sprite drawn on the frame's canvas: its PNG goes up as a GL texture on first use, and the quad
 * SpriteDrawer builds is centred on the point given and sent to GL bound to that texture.
 */
@RunWith(RobolectricTestRunner.class)
public class CanvasDrawTest {
    final List<String> calls = new ArrayList<String>();
    FloatBuffer vertices;
    int nextName = 7;
    GL10 gl;
    /** AppBase holds the overlay weakly: the test keeps it alive. */
    GLRenderer overlay;

    @Before
    public void setUp() {
        gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class },
                (proxy, method, args) -> {
                    String name = method.getName();
                    if (name.equals("glGenTextures")) {
                        ((int[]) args[1])[(Integer) args[2]] = nextName++;
                    } else if (name.equals("glVertexPointer")) {
                        vertices = ((FloatBuffer) args[3]).duplicate();
                    } else if (name.equals("glBindTexture") || name.equals("glDrawElements")) {
                        calls.add(name + " " + args[1]);
                    } else if (name.equals("glScissor")) {
                        calls.add(name + " " + args[0] + " " + args[1] + " " + args[2] + " " + args[3]);
                    }
                    return null;
                });
        AppBase.gl = gl;
        overlay = new GLRenderer() {
            public void onSurfaceCreated(GL10 g, EGLConfig c) {}
            public void onSurfaceChanged(GL10 g, int w, int h) {}
            public void onDrawFrame(GL10 g) {}
        };
        AppBase.overlayRef = new WeakReference<GLRenderer>(overlay);
        ScreenMetrics.setScreenSize(800, 480);
    }

    static byte[] png(int width, int height) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB), "png", out);
        return out.toByteArray();
    }

    @Test
    public void drawsSpriteQuadCentredOnItsPointWithItsTexture() throws Exception {
        Sprite sprite = Sprite.fromBytes(png(20, 10), 1);
        assertEquals(20, sprite.getWidth());
        assertEquals(10, sprite.getHeight());

        Canvas2.scale = 1024.0F;
        Canvas2 canvas = new Canvas2();
        canvas.gl = gl;
        canvas.drawSprite(sprite, 100, 50, 0, false, 10000, 10000, -1);

        int texture = sprite.getTextureId();
        assertTrue("texture uploaded", texture > 0);
        assertTrue(calls.contains("glBindTexture " + texture));
        assertTrue(calls.contains("glDrawElements 6"));
        assertNotNull(vertices);
        // Corners A (top left) and D (bottom right) of the 20x10 quad around 100, 50.
        assertEquals(90f, vertices.get(0), 0.01f);
        assertEquals(45f, vertices.get(1), 0.01f);
        assertEquals(110f, vertices.get(9), 0.01f);
        assertEquals(55f, vertices.get(10), 0.01f);
    }

    @Test
    public void clipGoesToGlAsScissorCountedFromTheBottom() throws Exception {
        Sprite sprite = Sprite.fromBytes(png(8, 8), 1);
        Canvas2 canvas = new Canvas2();
        canvas.gl = gl;
        canvas.save();
        canvas.clipRect(100, 100, 200, 200);
        canvas.drawSprite(sprite, 150, 150, 0, false, 10000, 10000, -1);
        canvas.restore();
        // 800x480 lays out as 534x320: x scales by 800/534, y by 480/320, and y counts up from
        // the bottom, so the box starts 320 - 100 - 200 = 20 layout units up.
        assertTrue(calls.toString(), calls.contains("glScissor 149 30 299 300"));
    }
}
