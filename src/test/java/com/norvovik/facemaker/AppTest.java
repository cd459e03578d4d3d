/*
 * Robolectric tests that launch MainActivity with a GLStub and run 203 frames past the splash.
 * They then play taps, drags and pinches given in screen pixels through Start. Each step is
 * followed by 30 frames so state changes settle. Start.started empties the list of launched
 * intents and answers gallery and camera requests with a photo, so each call shows only new
 * intents.
 */
package com.norvovik.facemaker;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.IntBuffer;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Screens and actions, played through MainActivity, the GL stand-in and touches in screen pixels (480x800). */
@RunWith(RobolectricTestRunner.class)
public class AppTest 
{
	// the frame read back has one red pixel at GL's bottom left
	GLStub gl = new GLStub()
	{
		// Writing 0xff0000ff at index 0 puts opaque red, in GL's bytes read as an int, at the
		// bottom-left. capture turns it into 0xffff0000 in bitmap row 799.
		public Object invoke(Object proxy, Method method, Object[] args)
		{
			if(method.getName().equals("glReadPixels"))
				((IntBuffer)args[6]).put(0, 0xff0000ff);
			return super.invoke(proxy, method, args);
		}
	};
	MainActivity activity;
	Game game;

	@Before
	public void start() throws Exception
	{
		activity = Start.launch(gl);
		game = activity.game;
		Start.frames(activity, gl, 203);
	}
	void play(String steps)
	{
		for(String step : steps.split(" "))
		{
			Start.step(activity, step);
			Start.frames(activity, gl, 30);
		}
	}

	@Test
	public void splashPulsesThenOptionsShowWithAnAd() throws Exception
	{
		// A fresh activity: 201 frames keep state 0 with no ad loaded, and the 202nd frame moves
		// to state 3 and loads one ad.
		GLStub gl = new GLStub();
		MainActivity activity = Start.launch(gl);
		Start.frames(activity, gl, 201);
		assertEquals(0, Config.state);
		assertEquals(0, activity.adView.loads);
		Start.frames(activity, gl, 1);
		assertEquals(3, Config.state);
		assertEquals(1, activity.adView.loads);
	}
	@Test
	public void promoTextSetsTargetPackageOnlyAfterHash() throws Exception
	{
		// launch reset the package to the app's own, so the served promo text has already changed
		// it. Serving the plain text "promo" leaves it unchanged.
		assertEquals("com.example.other", Config.targetPackage);
		File text = File.createTempFile("promo", ".txt");
		Files.write(text.toPath(), "promo".getBytes());
		new UrlFetchTask().execute(PromoServer.start(text.getPath())).get();
		assertEquals("com.example.other", Config.targetPackage);
	}
	@Test
	public void mainMenuButtons()
	{
		play("back 80,680");
		assertEquals(3, Config.state);
		play("back 240,680");
		assertTrue(Start.started(activity).contains("PICK"));
		play("240,180");
		assertEquals("", Start.started(activity));
		play("240,460");
		// The taps at 240,460 and 80,128 open market pages, the second for the package that the
		// promo text set.
		assertEquals(" android.intent.action.VIEW market://details?id=com.example.promoapp", Start.started(activity));
		play("80,128");
		assertEquals(" android.intent.action.VIEW market://details?id=com.example.other", Start.started(activity));
		// No frames run after this tap; the activity is finishing at once and the state is back to
		// 0.
		Start.step(activity, "400,680");
		assertTrue(activity.isFinishing());
		assertEquals(0, Config.state);
	}
	@Test
	public void pulseButtonSharesOwnPackage()
	{
		// The package differs from the app's own only in case, yet 80,600 still opens a share
		// chooser instead of a market page.
		Config.targetPackage = "COM.norvovik.facemaker";
		play("80,600");
		assertTrue(Start.started(activity).contains("CHOOSER"));
	}
	@Test
	public void startClearsItemsAndKeepsPhoto()
	{
		play("240,760");
		Start.started(activity);
		play("400,568");
		assertEquals(5, Config.state);
		// Adds an item and leaves the editor. The final 400,568 clears the items but not the
		// gallery picture, and by now three ad loads have been requested.
		play("432,44 80,156 96,160 48,44 400,568");
		assertEquals(0, game.items.size());
		assertNotNull(game.controller.picture);
		assertEquals(3, activity.adView.loads);
	}
	@Test
	public void textAndPhotoBecomeItems()
	{
		play("56,760");
		assertEquals(1, Config.state);
		assertEquals(View.VISIBLE, activity.textInput.getVisibility());
		// Two texts and one gallery photo become three items, and each text sprite holds its own
		// copy of textBitmap.
		play("type:Hi 432,176 48,44 56,760 type:Yo 432,176 48,44 56,760 48,176");
		Start.started(activity);
		assertEquals(5, Config.state);
		assertEquals(1, game.editMode);
		assertEquals(3, game.items.size());
		assertEquals(View.GONE, activity.textInput.getVisibility());
		assertEquals("Yo", shadowOf(game.textCanvas).getDrawnTextEvent(1).text);
		assertNotSame(game.items.get(0).sprite.bitmap, game.items.get(1).sprite.bitmap);
		assertNotSame(game.textBitmap, game.items.get(1).sprite.bitmap);
		assertEquals(80, game.items.get(2).sprite.bitmap.getWidth());
	}
	@Test
	public void offlineHidesAdUntilUpdate()
	{
		// With no active network the tap hides the banner. updateAds only posts a message, so the
		// main looper must idle before the banner shows.
		shadowOf((ConnectivityManager)activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		play("56,760");
		assertEquals(View.GONE, activity.adView.getVisibility());
		activity.updateAds();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, activity.adView.getVisibility());
	}
	@Test
	public void gridOpensCategoryAndBackGoesToEditor()
	{
		play("400,568 432,44 188,264");
		assertEquals(11, Config.state);
		assertEquals(5, game.category);
		play("48,44 48,44");
		assertEquals(5, Config.state);
	}
	@Test
	public void itemSelectPagesAndPicks()
	{
		play("400,568 432,44 80,156 120,688");
		assertEquals(0, game.page);
		play("360,688");
		assertEquals(1, game.page);
		assertEquals(0, game.editMode);
		// Paging stops at both ends. On page 1 a left swipe and the tap at 360,688 keep page 1,
		// and right swipes stop at page 0. Then 96,160 on page 1 picks sprite 12 of category 0.
		play("400,300>200,300 360,688");
		assertEquals(1, game.page);
		play("200,300>400,300");
		assertEquals(0, game.page);
		play("200,300>400,300");
		assertEquals(0, game.page);
		play("400,300>200,300 96,160");
		assertEquals(5, Config.state);
		assertSame(game.itemSprites[0][12], game.items.get(0).sprite);
	}
	@Test
	public void editorMovesScalesAndTurnsNewestItem()
	{
		play("400,568 432,44 80,156 96,160 240,400>280,360");
		SpriteState item = game.items.get(0);
		assertEquals(0.1f, item.offsetX, 1e-4);
		assertEquals(0.1f, item.offsetY, 1e-4);
		// Two pinches, widening the gap from 80 to 160 and from 80 to 120 pixels, multiply scale
		// by 2 and then 1.5. The second pinch turns the finger line from horizontal to pointing
		// down the screen, which is -90 degrees in world terms.
		play("200,400+280,400>160,400+320,400 200,400+280,400>240,360+240,480");
		assertEquals(3.0f, item.scale, 1e-4);
		assertEquals(-90.0f, item.rotation, 1e-3);
		assertEquals(0, game.controller.touchMode);
		// With no picture the frame draws the background, the item, then the back and sticker
		// buttons, so draw 1 is the item's texture.
		assertEquals(item.sprite.texture, (int)gl.drawn.get(1));
		assertEquals(4, gl.drawn.size());
	}
	@Test
	public void cameraAndGallerySetThePicture()
	{
		play("240,760");
		Start.started(activity);
		assertEquals(80, game.controller.picture.bitmap.getWidth());
		game.controller.picture = null;
		play("424,760");
		Start.started(activity);
		// The picture was cleared, so the one drawn first must come from the second request's
		// result.
		play("400,568");
		assertEquals(game.controller.picture.texture, (int)gl.drawn.get(0));
	}
	@Test
	public void saveWritesUprightPngAndShareSendsIt() throws Exception
	{
		play("332,760");
		// A save from outside the editor still captures on the next frame, clears currentStep and
		// inserts one PNG row.
		assertEquals(0, game.controller.currentStep);
		assertEquals("image/png", shadowOf(activity.getContentResolver()).getInsertStatements().get(0).getContentValues().get("mime_type"));
		play("148,760");
		String shared = Start.started(activity);
		assertTrue(shared, shared.contains("(android.intent.action.SEND image/png content://media/"));
		// The Uri is cut from the chooser's "(SEND type uri)" part, without the closing
		// parenthesis.
		Uri uri = Uri.parse(shared.substring(shared.indexOf("content:"), shared.length()-1));
		Bitmap saved = BitmapFactory.decodeStream(activity.getContentResolver().openInputStream(uri));
		assertEquals(0xffff0000, saved.getPixel(0, 799));
	}
}
