/*
 * Owns the shared art and editing state, and serves as both the GL renderer and the view's touch
 * listener. The constructor decodes every asset to a Bitmap up front; each Sprite uploads its
 * texture later on the GL thread. Each frame and each touch goes to Controller or MenuScene
 * according to Config.state. Both of those read the sprites, items and modes held here.
 */
package com.norvovik.facemaker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;
import android.view.View;

import java.io.IOException;
import java.util.ArrayList;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The renderer. Holds the art and the picture's items; draws MenuScene, or the Controller in the
 * editor (state 5), and routes touches the same way.
 */
public class Game implements GLSurfaceView.Renderer, View.OnTouchListener 
{
	/**
	 * The constructor sets these. The static load methods read context, so no Sprite can be loaded
	 * before a Game exists.
	 */
	static MainActivity activity;
	static Context context;

	MenuScene menu;
	Controller controller;
	Sprite splashLogo, background, optionsBackground, buttonTemplate, backButton, stickerButton, startButton, photoButton, textButton, slotFrame;
	Sprite[] menuButtons, arrowButtons, toolButtons, categoryTiles;
	/**
	 * One array per folder, items/0 to items/19, in the order AssetManager lists their files.
	 */
	Sprite[][] itemSprites = new Sprite[20][];
	int category = 0;
	int page = 0;
	int editMode = 0;
	int selectedItem = 0;
	ArrayList<SpriteState> items = new ArrayList<SpriteState>();
	/**
	 * One reused 512x64 canvas for rendering text; loadSprite copies it into each text item.
	 */
	Bitmap textBitmap = Bitmap.createBitmap(512, 64, Bitmap.Config.ARGB_8888);
	Canvas textCanvas = new Canvas(textBitmap);
	Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public Game(MainActivity activity)
	{
		Game.activity = activity;
		context = activity;
		textPaint.setTextSize(40.0f);
		textPaint.setTextAlign(Paint.Align.CENTER);

		splashLogo = load("splash.png");
		background = load("background.png");
		optionsBackground = load("options.png");
		buttonTemplate = load("template.png");
		backButton = load("back.png");
		stickerButton = load("stickers.png");
		startButton = load("start.png");
		photoButton = load("photo.png");
		textButton = load("text.png");
		slotFrame = load("slot.png");
		menuButtons = load("menu", 5);
		arrowButtons = load("arrow", 2);
		toolButtons = load("tool", 5);
		categoryTiles = load("tile", 2);
		try
		{
			// A missing or unreadable asset aborts construction with a RuntimeException instead of
			// leaving null sprites.
			for(int i=0; i<20; i++)
			{
				String[] names = context.getAssets().list("items/"+i);
				itemSprites[i] = new Sprite[names.length];
				for(int j=0; j<names.length; j++)
					itemSprites[i][j] = load("items/"+i+"/"+names[j]);
			}
		}
		catch(IOException e)
		{
			throw new RuntimeException(e);
		}
		menu = new MenuScene(this);
		controller = new Controller(this);
	}
	static Sprite load(String name)
	{
		try
		{
			return new Sprite(BitmapFactory.decodeStream(context.getAssets().open(name)));
		}
		catch(IOException e)
		{
			throw new RuntimeException(e);
		}
	}
	/**
	 * Loads name0.png through name(count-1).png; for example ("menu", 5) loads menu0.png to
	 * menu4.png.
	 */
	static Sprite[] load(String name, int count)
	{
		Sprite[] sprites = new Sprite[count];
		for(int i=0; i<count; i++)
			sprites[i] = load(name+i+".png");
		return sprites;
	}
	/** Copies the bitmap, since the caller may reuse it (textBitmap is). */
	static Sprite loadSprite(Bitmap bitmap)
	{
		return new Sprite(bitmap.copy(Bitmap.Config.ARGB_8888, false));
	}
	/** Clears the items for a new picture; the loaded photo stays. */
	void resetScene()
	{
		items.clear();
		editMode = 0;
	}
	public void onSurfaceCreated(GL10 gl, EGLConfig config)
	{
		gl.glEnable(GL10.GL_TEXTURE_2D);
		gl.glEnable(GL10.GL_BLEND);
		// A source factor of ONE blends premultiplied alpha, which is how Android Bitmaps hold
		// their pixels.
		gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glClearColor(1.0f, 1.0f, 1.0f, 1.0f);
	}
	public void onSurfaceChanged(GL10 gl, int width, int height)
	{
		// Controller.capture and the photo fit read this size.
		Config.screenWidth = width;
		Config.screenHeight = height;
		gl.glViewport(0, 0, width, height);
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		// Height always spans -1 to 1 and width keeps the aspect ratio, so 480x800 gives x from
		// -0.6 to 0.6.
		gl.glOrthof(-(float)width/height, (float)width/height, -1.0f, 1.0f, -1.0f, 1.0f);
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();
	}
	public void onDrawFrame(GL10 gl)
	{
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
		// a pending save draws the picture in any state
		if(Config.state==5 || controller.currentStep!=0)
			controller.draw(gl);
		else
			menu.draw(gl);
	}
	public boolean onTouch(View view, MotionEvent event)
	{
		// Touches look only at the state, so during a capture outside state 5 they still reach the
		// menu.
		if(Config.state==5)
			return controller.onTouch(event);
		return menu.onTouch(event);
	}
}
