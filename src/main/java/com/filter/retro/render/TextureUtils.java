/*
 * Loads bitmaps from resources and uploads them as OpenGL textures; loadTexture needs a current GL
 * context and leaves texture unit 0 active with nothing bound.
 */
package com.filter.retro.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.opengl.GLUtils;

public class TextureUtils {

    /**
     * Decodes the resource at its own size, unscaled for the screen density.
     */
    public static Bitmap loadBitmapFromResource(Context context, int resourceId) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Without this, a drawable in a density folder is scaled to the screen density, changing
        // its pixel size.
        options.inScaled = false;
        return BitmapFactory.decodeResource(context.getResources(), resourceId, options);
    }

    /**
     * Uploads the bitmap into a new 2D texture and returns its id, or 0 when none could be made.
     * The bitmap stays usable, so the texture can be made again for a new surface.
     */
    public static int loadTexture(Bitmap bitmap) {
        final int[] textureIds = new int[1];
        GLES20.glGenTextures(1, textureIds, 0);
        if (textureIds[0] == 0) {
            return 0;
        }
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureIds[0]);
        // Linear filters without mipmaps: only level 0 is uploaded, and a mipmap min filter would
        // leave the texture incomplete.
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        // OpenGL ES 2.0 needs clamp-to-edge for textures whose sides are not powers of two.
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        // Unbinding keeps later texture calls from changing this texture.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        return textureIds[0];
    }
}
