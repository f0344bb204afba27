/*
 * Draws one bitmap as a texture on a quad that fills the viewport of a GLSurfaceView.
 * onSurfaceCreated links the two shaders named by raw resource ids, looks up attribute and uniform
 * locations, builds the interleaved vertex buffer, uploads the texture and sets the view matrix.
 * onSurfaceChanged then sets the viewport and sends the projection-times-view matrix, and
 * onDrawFrame only clears and draws. Subclasses can override getLocations to find extra uniforms,
 * calling super first, and can override onDrawFrame to set those uniforms before drawing. All GL
 * state is set per surface, so a new surface repeats the whole setup.
 */
package com.filter.retro.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public  class OpenGLRenderer implements GLSurfaceView.Renderer {

    private static final int POSITION_COUNT = 3;
    private static final int TEXTURE_COUNT = 2;
    /**
     * Each vertex takes five floats of 4 bytes, so 20 bytes, and both attributes step 20 bytes
     * through the shared buffer.
     */
    private static final int STRIDE = (POSITION_COUNT + TEXTURE_COUNT) * Float.BYTES;
    private final int vertexShaderRawId;
    private final int fragmentShaderRawId;
    private int programId;
    private FloatBuffer vertexData;
    private int aPositionLocation;
    private int aTextureLocation;
    private int uTextureUnitLocation;

    private float[] mProjectionMatrix = new float[16];
    private float[] mViewMatrix = new float[16];
    private float[] mMatrix = new float[16];
    private int uMatrixLocation;
    private int texture;
    private Bitmap bitmap;
    private Context context;

    public int getProgramId() {
        return programId;
    }

    public OpenGLRenderer(Context context, Bitmap bitmap, int vertexShaderRawId, int fragmentShaderRawId) {
        this.context = context;
        this.bitmap = bitmap;
        this.vertexShaderRawId = vertexShaderRawId;
        this.fragmentShaderRawId = fragmentShaderRawId;
    }



    /**
     * The photo resource is decoded into a bitmap here, before any GL context exists; the texture
     * is made from it later, in prepareData.
     */
    public OpenGLRenderer(Context context, int photoRawId, int vertexShaderRawId, int fragmentShaderRawId) {
        this(context, TextureUtils.loadBitmapFromResource(context, photoRawId), vertexShaderRawId, fragmentShaderRawId);
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        GLES20.glClearColor(0, 0, 0, 1);
        GLES20.glEnable(GLES20.GL_DEPTH_TEST);

        // The order matters: locations need the linked program, and bindData needs the locations,
        // the filled buffer and the texture.
        createAndUseProgram();
        getLocations();
        prepareData();
        bindData();
        createViewMatrix();
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {

        GLES20.glViewport(0, 0, width, height);
        createProjectionMatrix(width, height);
        bindMatrix();
    }

    private void createAndUseProgram() {
        int vertexShaderId = ShaderUtils.createShader(context, GLES20.GL_VERTEX_SHADER, vertexShaderRawId);
        int  fragmentShaderId = ShaderUtils.createShader(context, GLES20.GL_FRAGMENT_SHADER, fragmentShaderRawId);
        programId = ShaderUtils.createProgram(vertexShaderId, fragmentShaderId);
        GLES20.glUseProgram(programId);
    }

    /**
     * The names must match the shader sources; for a name that is not active in the program, the
     * lookup returns -1.
     */
    protected void getLocations() {
        aPositionLocation = GLES20.glGetAttribLocation(programId, "a_Position");
        aTextureLocation = GLES20.glGetAttribLocation(programId, "a_Texture");
        uTextureUnitLocation = GLES20.glGetUniformLocation(programId, "u_TextureUnit");
        uMatrixLocation = GLES20.glGetUniformLocation(programId, "u_Matrix");
    }

    /**
     * The four vertices are in triangle-strip order: top-left, bottom-left, top-right,
     * bottom-right. They span clip space from -1 to 1, and t runs from 0 at the top to 1 at the
     * bottom.
     */
    private void prepareData() {
        // x,y,z,s,t столько определяет элементов по одной точке координаты
        float[] vertexData = {
                -1.f, 1.f, 0f, 0f, 0f,
                -1f, -1f, 0f, 0f, 1f,
                1f, 1f, 0f, 1f, 0f,
                1f, -1f, 0f, 1f, 1f
        };
        // GL reads client-side vertex arrays from native memory, so the buffer is direct and in
        // native byte order. After put, its position sits at the end, and bindData resets it.
        this.vertexData = ByteBuffer
                .allocateDirect(vertexData.length * Float.BYTES)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        this.vertexData.put(vertexData);

        // The texture upload needs the current GL context, so it happens here on the GL thread and
        // not in the constructor.
        texture = TextureUtils.loadTexture(bitmap);
    }

    private void bindData() {
        // location of a_Position
        vertexData.position(0);
        GLES20.glVertexAttribPointer(aPositionLocation,
                POSITION_COUNT,
                GLES20.GL_FLOAT,
                false,
                STRIDE,
                vertexData);
        GLES20.glEnableVertexAttribArray(aPositionLocation);
        //location of a_Texture
        vertexData.position(POSITION_COUNT);
        GLES20.glVertexAttribPointer(aTextureLocation,
                TEXTURE_COUNT,
                GLES20.GL_FLOAT,
                false,
                STRIDE,
                vertexData);
        GLES20.glEnableVertexAttribArray(aTextureLocation);

        // The texture is bound to unit 0, and the sampler uniform is set to unit 0; this binding
        // stays in place for every frame.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
        // location of u_TextureUnit
        GLES20.glUniform1i(uTextureUnitLocation, 0);
    }

    private void createViewMatrix() {
        // The eye sits at z=2.8 and looks at the origin, with up along +y; only the direction of
        // the up vector counts, not its 0.1 length.
        Matrix.setLookAtM(mViewMatrix, 0, 0, 0, 2.8f, 0f, 0f, 0f, 0f, 0.1f, 0f);
    }

    private void createProjectionMatrix(int width, int height) {
        float ratio = 1;
        float left = -1;
        float right = 1;
        float bottom = -1;
        float top = 1;
        // The quad lies at z=0, which is 2.8 from the eye and so falls between near 2.7 and far
        // 2.9; the -1..1 box maps the quad edge to edge onto the viewport.
        float near = 2.7f;
        float far = 2.9f;

        if (width > height) {
            ratio = (float) width / height;
        } else {
            ratio = (float) height / width;
        }
        Matrix.orthoM(mProjectionMatrix, 0, left, right, bottom, top, near, far);
    }

    private void bindMatrix() {
        // The product is projection times view, so the view transform is applied to each vertex
        // first.
        Matrix.multiplyMM(mMatrix, 0, mProjectionMatrix, 0, mViewMatrix, 0);
        // The matrix is sent once per size change; the program stays in use, so the uniform keeps
        // its value across frames.
        GLES20.glUniformMatrix4fv(uMatrixLocation, 1, false, mMatrix, 0);
    }

    @Override
    public void onDrawFrame(GL10 gl) {

        // The depth buffer is cleared too, because depth testing was enabled in onSurfaceCreated.
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        // Four vertices drawn as a strip make two triangles that cover the quad.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
    }

}
