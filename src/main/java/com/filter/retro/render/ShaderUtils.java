/*
 * Compiles GLSL shaders from raw resources and links them into a program, returning 0 on any
 * failure. Both methods must run on a thread with a current OpenGL ES context, such as a
 * GLSurfaceView renderer's callbacks, and createProgram takes the ids that createShader returns.
 */
package com.filter.retro.render;

import android.content.Context;
import android.opengl.GLES20;
import android.util.Log;

public class ShaderUtils {
    private static final String TAG = "ShaderUtils";

    /**
     * Compiles the shader source of the raw resource. Returns the shader id, or 0 when it fails to
     * compile, with the compiler's log logged.
     */
    public static int createShader(Context context, int type, int shaderRawId) {
        String shaderText = FileUtils.readTextFromRaw(context, shaderRawId);
        final int shaderId = GLES20.glCreateShader(type);
        // 0 means GL could not create a shader object, for instance for an invalid type.
        if (shaderId == 0) {
            return 0;
        }
        GLES20.glShaderSource(shaderId, shaderText);
        GLES20.glCompileShader(shaderId);
        final int[] compileStatus = new int[1];
        GLES20.glGetShaderiv(shaderId, GLES20.GL_COMPILE_STATUS, compileStatus, 0);
        if (compileStatus[0] == 0) {
            Log.e(TAG, "Compiling shader " + shaderRawId + " failed: " + GLES20.glGetShaderInfoLog(shaderId));
            // The failed shader is deleted so its id is not left behind; its log was read first.
            GLES20.glDeleteShader(shaderId);
            return 0;
        }
        return shaderId;
    }

    /**
     * Links the two shaders. Returns the program id, or 0 when linking fails, with the log logged.
     */
    public static int createProgram(int vertexShaderId, int fragmentShaderId) {
        final int programId = GLES20.glCreateProgram();
        if (programId == 0) {
            return 0;
        }
        GLES20.glAttachShader(programId, vertexShaderId);
        GLES20.glAttachShader(programId, fragmentShaderId);
        GLES20.glLinkProgram(programId);
        final int[] linkStatus = new int[1];
        GLES20.glGetProgramiv(programId, GLES20.GL_LINK_STATUS, linkStatus, 0);
        if (linkStatus[0] == 0) {
            Log.e(TAG, "Linking program failed: " + GLES20.glGetProgramInfoLog(programId));
            // The failed program is deleted the same way; callers must treat 0 as failure.
            GLES20.glDeleteProgram(programId);
            return 0;
        }
        return programId;
    }
}
