/*
 * Renders the editor and turns touches into edits of the newest item. savePicture and sharePicture
 * only set currentStep. The next draw renders the picture and items, captures them before the
 * buttons are drawn, writes a PNG through MediaStore and clears currentStep. Touch state
 * (touchMode, the last point, and the gap and angle between two fingers) carries from one
 * MotionEvent to the next, so events must arrive in gesture order.
 */
package com.norvovik.facemaker;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MotionEvent;

import java.io.OutputStream;
import java.nio.IntBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * The editor (state 5): the picture with its items, moved by one finger and scaled and turned by
 * two, and the picture's actions. currentStep asks the next frame to capture the picture: 1 saves
 * it, 2 saves and shares it, 0 is nothing pending.
 */
public class Controller 
{
	Game game;
	Sprite picture;
	/**
	 * 0 while one finger drags, 1 while two fingers pinch; it goes back to 0 when a second finger
	 * lifts.
	 */
	int touchMode = 0;
	int currentStep = 0;
	/**
	 * 1 is the back button, 2 the sticker button and 0 none; it is chosen on ACTION_DOWN and acted
	 * on at ACTION_UP.
	 */
	int pressedButton = 0;
	float lastX, lastY, lastDistance, lastAngle;

	public Controller(Game game)
	{
		this.game = game;
	}
	void draw(GL10 gl)
	{
		if(picture==null)
			game.background.draw(gl, 0.0f, 0.0f);
		else
		{
			// fit the photo to the screen
			float scale = Math.min(2.0f*Config.screenWidth/Config.screenHeight/picture.getWidth(), 2.0f/picture.getHeight());
			// World width is 2*width/height and world height is 2, so the smaller factor fits the
			// whole photo. At 480x800 an 80x80-pixel photo is 0.2 units, so min(1.2/0.2, 2/0.2) =
			// 6 and it spans all 480 pixels.
			picture.drawScaled(gl, 0.0f, 0.0f, scale, scale);
		}
		// Items draw in list order, so the newest, which onTouch edits, lies on top.
		for(SpriteState item : game.items)
		{
			// Push and pop keep one item's transform out of the next. Rotating after translating
			// turns the sprite about its own centre, and scaleX stretches only the horizontal
			// axis.
			gl.glPushMatrix();
			gl.glTranslatef(item.offsetX, item.offsetY, 0.0f);
			gl.glRotatef(item.rotation, 0.0f, 0.0f, 1.0f);
			item.sprite.drawScaled(gl, 0.0f, 0.0f, item.scale*item.scaleX, item.scale);
			gl.glPopMatrix();
		}
		// The capture runs after the items but before the buttons, so the saved image never holds
		// buttons.
		if(currentStep!=0)
		{
			capture(gl);
			return;
		}
		game.menu.drawSpriteScaled(gl, game.backButton, -0.48f, 0.89f, pressedButton==1?1.1f:1.0f, pressedButton==1?0.5f:1.0f);
		game.menu.drawSpriteScaled(gl, game.stickerButton, 0.48f, 0.89f, pressedButton==2?1.1f:1.0f, pressedButton==2?0.5f:1.0f);
	}
	/** Reads the frame back (GL's rows run bottom to top), saves it and shares it when asked. */
	void capture(GL10 gl)
	{
		int width = Config.screenWidth, height = Config.screenHeight;
		int[] pixels = new int[width*height];
		gl.glReadPixels(0, 0, width, height, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, IntBuffer.wrap(pixels));
		int[] argb = new int[width*height];
		for(int y=0; y<height; y++)
			for(int x=0; x<width; x++)
			{
				// RGBA bytes read as ABGR ints: swap red and blue
				int c = pixels[y*width+x];
				// Row y counts up from GL's bottom, so it lands in bitmap row height-1-y. For
				// example c = 0xff0000ff keeps 0xff000000 and moves its low ff to 0x00ff0000; the
				// sign-extended c>>16 masks to 0, giving 0xffff0000.
				argb[(height-1-y)*width+x] = (c&0xff00ff00)|((c<<16)&0xff0000)|((c>>16)&0xff);
			}
		Bitmap bitmap = Bitmap.createBitmap(argb, width, height, Bitmap.Config.ARGB_8888);
		Uri uri = savePng(bitmap);
		// Sharing needs the saved content Uri, so a failed save shares nothing.
		if(currentStep==2 && uri!=null)
		{
			Intent share = new Intent(Intent.ACTION_SEND);
			share.setType("image/png");
			share.putExtra(Intent.EXTRA_STREAM, uri);
			Game.activity.startActivity(Intent.createChooser(share, "Share"));
		}
		// This is cleared whether or not saving worked, so a failure is not retried on every
		// frame.
		currentStep = 0;
	}
	/**
	 * Inserts a MediaStore image row named with the current millisecond and writes the PNG into
	 * it. Any failure on the way is logged and gives null.
	 */
	Uri savePng(Bitmap bitmap)
	{
		ContentResolver resolver = Game.context.getContentResolver();
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.DISPLAY_NAME, "facemaker"+System.currentTimeMillis()+".png");
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
		try
		{
			Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			OutputStream out = resolver.openOutputStream(uri);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			return uri;
		}
		catch(Exception e)
		{
			Log.e("Error: ", "saving failed", e);
			return null;
		}
	}
	/**
	 * Only records the request, because reading pixels needs the GL context, which the next
	 * onDrawFrame has.
	 */
	void savePicture()
	{
		currentStep = 1;
	}
	void sharePicture()
	{
		currentStep = 2;
	}
	void loadPicture()
	{
		Game.activity.startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 1);
	}
	void takePicture()
	{
		Game.activity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), 2);
	}
	boolean onTouch(MotionEvent event)
	{
		MenuScene menu = game.menu;
		float x = menu.toWorldX(event.getX());
		float y = menu.toWorldY(event.getY());
		int action = event.getActionMasked();
		// The buttons are hit-tested only when a gesture starts. If both match, the sticker button
		// wins because it is checked last.
		if(action==MotionEvent.ACTION_DOWN)
		{
			pressedButton = 0;
			if(menu.hitTest(-0.48f, 0.89f, game.backButton.getWidth()*0.5f, game.backButton.getHeight()*0.5f, x, y, 0.01f))
				pressedButton = 1;
			if(menu.hitTest(0.48f, 0.89f, game.stickerButton.getWidth()*0.5f, game.stickerButton.getHeight()*0.5f, x, y, 0.01f))
				pressedButton = 2;
		}
		// a touch that starts on a button acts on release and moves nothing
		if(pressedButton>0)
		{
			// The release fires the button wherever the finger ends: back goes to state 3, sticker
			// to state 4.
			if(action==MotionEvent.ACTION_UP)
			{
				Config.state = pressedButton==1?3:4;
				pressedButton = 0;
			}
			return true;
		}
		if(game.editMode!=1 || game.items.isEmpty())
			return true;
		SpriteState item = game.items.get(game.items.size()-1);
		// Gap and angle run from pointer 0 to pointer 1. The first two-finger event only records
		// them, since touchMode is still 0. Later moves multiply scale by the gap's ratio and add
		// the angle's change, so a gap widening from 0.2 to 0.4 units doubles the scale.
		if(event.getPointerCount()>1)
		{
			float dx = menu.toWorldX(event.getX(1))-x;
			float dy = menu.toWorldY(event.getY(1))-y;
			float distance = (float)Math.hypot(dx, dy);
			float angle = (float)Math.toDegrees(Math.atan2(dy, dx));
			if(touchMode==1 && action==MotionEvent.ACTION_MOVE)
			{
				item.scale *= distance/lastDistance;
				item.rotation += angle-lastAngle;
			}
			lastDistance = distance;
			lastAngle = angle;
			touchMode = 1;
			if(action==MotionEvent.ACTION_POINTER_UP)
			{
				// one finger stays and moves the item from where it is
				touchMode = 0;
				int stays = event.getActionIndex()==0?1:0;
				x = menu.toWorldX(event.getX(stays));
				y = menu.toWorldY(event.getY(stays));
			}
		}
		else if(touchMode==0 && action==MotionEvent.ACTION_MOVE)
		{
			item.offsetX += x-lastX;
			item.offsetY += y-lastY;
		}
		// Always saved, even after a finger lifts, so the next move measures from the remaining
		// finger instead of jumping.
		lastX = x;
		lastY = y;
		return true;
	}
}
