/*
 * Hosts the GL view, with Game as renderer and touch listener, and layers a hidden EditText and an
 * ad banner over it. It starts the promo fetch when online and turns gallery and camera results
 * into the picture or new items. Code off the UI thread reaches the views through handler.
 */
package com.norvovik.facemaker;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;

/**
 * The launcher activity: the GL view drawn by Game, the hidden text field and the ad banner.
 * handler messages: 0 hides the ad, 1 shows it and loads an ad, 8 hides the text field.
 */
public class MainActivity extends Activity 
{
	Game game;
	GLSurfaceView view;
	EditText textInput;
	AdBanner adView;
	/**
	 * Bound to the main looper, so messages sent from any thread change views on the UI thread.
	 */
	Handler handler = new Handler(Looper.getMainLooper())
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch(msg.what)
			{
			case 0:
				adView.setVisibility(View.GONE);
				break;
			case 1:
				adView.setVisibility(View.VISIBLE);
				adView.loadAd();
				break;
			case 8:
				textInput.setVisibility(View.GONE);
				((InputMethodManager)getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(textInput.getWindowToken(), 0);
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Game comes first: it loads every asset and sets the static Game.activity and
		// Game.context before the renderer is attached.
		game = new Game(this);
		view = new GLSurfaceView(this);
		view.setRenderer(game);
		view.setOnTouchListener(game);
		textInput = new EditText(this);
		textInput.setVisibility(View.GONE);
		adView = new AdBanner(this);
		FrameLayout layout = new FrameLayout(this);
		// Children are added in order, so the text field and banner lie over the GL view, pinned
		// to the top and bottom.
		layout.addView(view);
		layout.addView(textInput, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP));
		layout.addView(adView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
		setContentView(layout);
		// The network is checked only once, at creation, so a start while offline never fetches
		// the promo text.
		if(isNetworkAvailable())
			new UrlFetchTask().execute(Config.promoUrl);
	}
	/** Safe to call from the GL thread. */
	void updateAds()
	{
		handler.sendEmptyMessage(1);
	}
	boolean isNetworkAvailable()
	{
		// getActiveNetworkInfo gives null when there is no active network, which counts as
		// offline.
		NetworkInfo info = ((ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		return info!=null && info.isConnected();
	}
	/** Asks the gallery for a photo to add as an item. */
	void pickPhoto()
	{
		startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 3);
	}
	String getInputText()
	{
		return textInput.getText().toString();
	}
	void showTextInput()
	{
		textInput.setVisibility(View.VISIBLE);
		textInput.requestFocus();
		((InputMethodManager)getSystemService(INPUT_METHOD_SERVICE)).showSoftInput(textInput, 0);
		// State 1 holds while the field shows; message 8 hides the field again.
		Config.state = 1;
	}
	/** 1: the gallery's picture, 2: the camera's picture, 3: the gallery's photo as a new item. */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Cancelled or empty results change nothing.
		if(resultCode!=RESULT_OK || data==null)
			return;
		try
		{
			// The camera result carries a Bitmap in its extras, while gallery results carry a
			// content Uri to decode. Missing extras or an unreadable stream throw, and the
			// exception is only logged.
			Bitmap bitmap = requestCode==2 ? (Bitmap)data.getExtras().get("data") : BitmapFactory.decodeStream(getContentResolver().openInputStream(data.getData()));
			// A photo item also sets editMode 1, so Controller's touches act on it as the newest
			// item. Any other request code replaces the picture.
			if(requestCode==3)
			{
				game.items.add(new SpriteState(Game.loadSprite(bitmap)));
				game.editMode = 1;
			}
			else
				game.controller.picture = new Sprite(bitmap);
		}
		catch(Exception e)
		{
			Log.e("Error: ", "no picture", e);
		}
	}
	@Override
	public void onBackPressed()
	{
		// Never calls super, so Back only changes the state and does not finish the activity.
		Config.state = 2;
	}
}
