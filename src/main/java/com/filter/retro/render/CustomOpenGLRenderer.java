package com.filter.retro.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;

import com.filter.retro.R;

import javax.microedition.khronos.opengles.GL10;

public final class CustomOpenGLRenderer extends OpenGLRenderer {

    private static final int vertexShaderRawId = R.raw.vertex_shader;
    private static final int fragmentShaderRawId = R.raw.fragment_shader_chrom;
    private int rPowerU;
    private int gPowerU;
    private int bPowerU;
    private volatile boolean bindingOffsetsIsRequired = true;
    /**
     * Indexed by Channel ordinal, so the order RED, GREEN, BLUE must match the enum. These
     * starting values are uploaded on the first frame, because the flag above starts true, and
     * again on the first frame of each new program.
     */
    private float[] powers = new float[]{-0.004f, 0.004f, 0.008f};


    public enum Channel {RED, GREEN, BLUE}

    public CustomOpenGLRenderer(Context context, int photoRawId) {
        super(context, photoRawId, vertexShaderRawId, fragmentShaderRawId);
    }

    public CustomOpenGLRenderer(Context context, Bitmap bitmap) {
        super(context, bitmap, vertexShaderRawId, fragmentShaderRawId);
    }

    @Override
    protected void getLocations() {
        super.getLocations();
        rPowerU = GLES20.glGetUniformLocation(getProgramId(), "r_Power");
        gPowerU = GLES20.glGetUniformLocation(getProgramId(), "g_Power");
        bPowerU = GLES20.glGetUniformLocation(getProgramId(), "b_Power");
        bindingOffsetsIsRequired = true;
    }

    /**
     * The value reaches the shader only on the next onDrawFrame, which runs with the GL context
     * current.
     */
    public void setOffsetValue(Channel channel, float value){
        powers[channel.ordinal()] = value;
        bindingOffsetsIsRequired = true;
    }

    private void bindUniforms(){
        GLES20.glUniform1f(rPowerU, powers[Channel.RED.ordinal()]);
        GLES20.glUniform1f(gPowerU, powers[Channel.GREEN.ordinal()]);
        GLES20.glUniform1f(bPowerU, powers[Channel.BLUE.ordinal()]);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        // The uniforms are re-sent only after a change or a new program. They must be set before
        // super draws the quad. The flag is cleared first, so a change made meanwhile is sent on
        // the next frame.
        if(bindingOffsetsIsRequired) {
            bindingOffsetsIsRequired = false;
            bindUniforms();
        }
        super.onDrawFrame(gl);
    }
}
