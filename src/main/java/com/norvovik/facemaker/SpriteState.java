/*
 * Pairs one placed sprite with public per-instance display values that other code reads and
 * changes; the constructor overrides the field initialisers, setting each tint channel to 0.4 and
 * alpha, scale, scaleX and brightness to 1.
 */
package com.norvovik.facemaker;

public class SpriteState 
{
	Sprite sprite;
	
	public float scaleX = 0.0f;
	public float alpha = 1.0f;
	public float brightness = 0.0f;
	public float scale = 0.0f;
	public float[] tint = {0.35f,0.35f,0.35f,};
	public float offsetX = 0.0f;
	public float offsetY = 0.0f;
	public float rotation = 0.0f;
    public float depth = 0.0f;
	public SpriteState(Sprite sprite)
	{
		this.sprite = sprite;
		tint[0] = 0.4f;
		tint[1] = 0.4f;
		tint[2] = 0.4f;
		
		alpha = 1.0f;
		scale = scaleX = 1.0f;
		brightness = 1.0f;
		offsetX = offsetY = 0.0f;
	}
}
