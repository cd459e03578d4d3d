/*
 * Draws one bitmap as a textured quad sized in world units. The static quad and coords buffers
 * serve every Sprite. The texture is created lazily, so a Sprite can be constructed on any thread,
 * and GL calls happen only while drawing.
 */
package com.norvovik.facemaker;

import android.graphics.Bitmap;
import android.opengl.GLUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * A textured quad. 400 pixels are one world unit, so 800 pixels are the screen's height. The
 * texture is uploaded on the first draw, on the GL thread.
 */
public class Sprite 
{
	static FloatBuffer quad = buffer(new float[]{-0.5f,-0.5f, 0.5f,-0.5f, -0.5f,0.5f, 0.5f,0.5f});
	/**
	 * Texture v is flipped because bitmap row 0 is uploaded as the texture's first row; mapping it
	 * to the quad's top keeps images upright.
	 */
	static FloatBuffer coords = buffer(new float[]{0,1, 1,1, 0,0, 1,0});
	Bitmap bitmap;
	/**
	 * 0 means not yet uploaded; GL reserves 0 for the default texture, so glGenTextures never
	 * returns it.
	 */
	int texture = 0;

	public Sprite(Bitmap bitmap)
	{
		this.bitmap = bitmap;
	}
	static FloatBuffer buffer(float[] values)
	{
		// The buffer is direct and in native order, because GL reads the memory itself. It is
		// rewound to position 0 so reading starts at the first value.
		FloatBuffer buffer = ByteBuffer.allocateDirect(values.length*4).order(ByteOrder.nativeOrder()).asFloatBuffer();
		buffer.put(values).position(0);
		return buffer;
	}
	public float getWidth()
	{
		// An 80-pixel bitmap is 0.2 units, so at scale 1 it covers 80 pixels of an 800-pixel-high
		// screen.
		return bitmap.getWidth()/400.0f;
	}
	public float getHeight()
	{
		return bitmap.getHeight()/400.0f;
	}
	public void draw(GL10 gl, float x, float y)
	{
		drawScaled(gl, x, y, 1.0f, 1.0f);
	}
	public void drawScaled(GL10 gl, float x, float y, float xs, float ys)
	{
		if(texture==0)
		{
			int[] ids = new int[1];
			gl.glGenTextures(1, ids, 0);
			texture = ids[0];
			gl.glBindTexture(GL10.GL_TEXTURE_2D, texture);
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
			GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
		}
		gl.glBindTexture(GL10.GL_TEXTURE_2D, texture);
		gl.glPushMatrix();
		gl.glTranslatef(x, y, 0.0f);
		gl.glScalef(getWidth()*xs, getHeight()*ys, 1.0f);
		gl.glVertexPointer(2, GL10.GL_FLOAT, 0, quad);
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, coords);
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
		gl.glPopMatrix();
	}
}
