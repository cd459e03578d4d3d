/*
 * Draws the menu screens and handles their touches as a state machine keyed on Config.state: draw
 * picks a drawing routine and onTouch picks the touch handler for the same state, so each screen's
 * button positions appear in both and must be kept in step. Each touch handler sets pressedButton
 * on every event, and the next draw uses it to enlarge the pressed sprite and pass 0.5 instead of
 * 1.0 as its last drawScaled argument. Actions fire only on ACTION_UP. Touch positions are
 * converted by toWorldX/toWorldY into a world space centred at 0 before hitTest. Item pages slide
 * through scrollOffset and scrollVelocity, which touch events set and drawItemSelect advances once
 * per frame.
 */
package com.norvovik.facemaker;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.view.MotionEvent;

import javax.microedition.khronos.opengles.GL10;

public class MenuScene 
{
	/**
	 * Horizontal world-space shift of the current item page; during a drag it follows the finger,
	 * and while scrollVelocity is non-zero it moves each frame until it passes 1 or -1.
	 */
	private float scrollOffset;
	/**
	 * Added to scrollOffset once per drawItemSelect frame: 0.1 or -0.1 while a page slides, 0 at
	 * rest.
	 */
	private float scrollVelocity = 0;
	/**
	 * World x of the ACTION_DOWN on the item page, the origin from which the drag distance is
	 * measured.
	 */
	private float touchStartX = 0.0f;
	/**
	 * Set once a drag has moved more than 0.1 world units, so the release turns the page instead
	 * of picking an item.
	 */
	private boolean dragging = false;
	/**
	 * Code of the button under the latest touch, shared by the draw and touch methods: 0 for none,
	 * index+1 for grid slots or menu buttons, and fixed codes 10 and 100 to 102 for special
	 * buttons.
	 */
	int pressedButton;
	/**
	 * Frames drawn since construction; the splash logo gives way once this passes 200.
	 */
	int frameCount = 0;
	/**
	 * Horizontal scale shared by the pulsing button and the splash logo.
	 */
	float pulseScale = 1.0f;
	float pulseStep = 0.005f;

	Game game;
	public MenuScene(Game game)
	{
		this.game = game;
	}
	void drawSprite(GL10 gl, Sprite sprite, float x, float y)
	{
		sprite.draw(gl, x, y);
	}
	void drawSpriteScaled(GL10 gl, Sprite sprite, float x, float y, float xs, float ys)
	{
		sprite.drawScaled(gl, x, y, xs, ys);
	}
	/**
	 * Screen centre maps to 0, and each half-screenHeight of pixels is one world unit. With
	 * screenWidth 480 and screenHeight 480, x=360 gives ((360-240)/480)*2 = 0.5.
	 */
	float toWorldX(float screenX)
	{
		return ((screenX - (Config.screenWidth / 2.0f)) / Config.screenHeight)*2.0f;
	}  
	/**
	 * Screen y grows downward while world y grows upward. With screenHeight 800, y=200 gives
	 * (0.25-0.5)*-2 = 0.5, and y=0 gives 1.
	 */
	float toWorldY(float screenY)
	{
		return (screenY / Config.screenHeight - 0.5f)*-2.0f;
	}
	
	/**
	 * Draws menuButtons[3] with a breathing horizontal scale and advances the pulse one step per
	 * call; while pressed (code 100) it is drawn at a fixed 1.1. From 1.0 the scale rises by 0.005
	 * per call until it passes 1.04, then falls until it drops below 0.9, so it swings within
	 * about 0.895 to 1.045.
	 */
	void drawPulseButton(GL10 gl, float x, float y)
	{
		game.menuButtons[3].drawScaled(gl, x, y, pressedButton==100?1.1f:pulseScale, pressedButton==100?0.5f:1.0f);

		pulseScale += pulseStep;
		if(pulseScale>1.04)
			pulseStep = -0.005f;
		if(pulseScale<0.9)
			pulseStep = 0.005f;
	}
	/**
	 * Called once per frame; frameCount is increased after whichever state was drawn, including
	 * states with no routine.
	 */
	public void draw(GL10 gl) 
	{
		switch(Config.state)
		{
		case 2: // main menu
			drawMainMenu(gl);
			break;
		case 3: // options
			drawOptions(gl);
			break;
		case 1: // text or photo
			drawTextOrPhoto(gl);
			break;
		case 11: // item select
			drawItemSelect(gl);
			break;
		case 4: // category grid
			drawGrid(gl);
			break;
		case 0: // splash logo
			game.splashLogo.drawScaled(gl, 0.0f, 0.0f, pulseScale, 1.0f);

			pulseScale += pulseStep;
			if(pulseScale>1.04)
				pulseStep = -0.005f;
			if(pulseScale<0.9)
				pulseStep = 0.005f;
			
			// The splash stays for just over 200 frames, then switches to the options screen
			// (state 3) and refreshes ads.
			if(frameCount>200)
			{
				Config.state = 3;
				Game.activity.updateAds();
			}
			break;
		default:
			break;
		}
			frameCount++;
	}
	/**
	 * Reports every event as consumed, even in states that have no handler.
	 */
	public boolean onTouch(MotionEvent event)
	{
		switch(Config.state)
		{
		case 2:
			handleMainMenuTouch(event);
			break;
		case 3:
			handleOptionsTouch(event);
			break;
		case 1:
			handleTextOrPhotoTouch(event);
			break;
		case 11:
			handleItemSelectTouch(event);
			break;
		case 4:
			handleGridTouch(event);
			break;
		default:
			break;
		}
		return true;
	}
	
	void drawMainMenu(GL10 gl) 
	{
		drawSpriteScaled(gl, game.menuButtons[4], 0.0f, 0.1f, (pressedButton==10?1.0f:0.9f), pressedButton==10?0.5f:1.0f);
		drawSpriteScaled(gl, game.menuButtons[0], -0.4f, -0.70f, (pressedButton==1?1.7f:1.5f), (pressedButton==1?0.5f:1.0f));
		drawSpriteScaled(gl, game.menuButtons[1], -0.0f, -0.7f,  (pressedButton==2?1.7f:1.5f), (pressedButton==2?0.5f:1.0f));
		drawSpriteScaled(gl, game.menuButtons[2], 0.4f, -0.7f,  (pressedButton==3?1.7f:1.5f), (pressedButton==3?0.5f:1.0f));
		drawPulseButton(gl, -0.4f, 0.68f);
		
	}
	/**
	 * Later tests overwrite earlier ones, so where boxes overlap the pulse button (100) wins over
	 * the banner (10), which wins over the three bottom buttons; those three all use
	 * menuButtons[0]'s size as their box.
	 */
	void handleMainMenuTouch(MotionEvent event)
	{	
		pressedButton = 0;
		if(hitTest(-0.4f, -0.7f, game.menuButtons[0].getWidth(), game.menuButtons[0].getHeight(), toWorldX(event.getX()), toWorldY(event.getY()), 0.02))
			pressedButton = 1;
		if(hitTest(-0.0f, -0.7f, game.menuButtons[0].getWidth(), game.menuButtons[0].getHeight(), toWorldX(event.getX()), toWorldY(event.getY()), 0.02))
			pressedButton = 2;
		if(hitTest(0.4f, -0.7f, game.menuButtons[0].getWidth(), game.menuButtons[0].getHeight(), toWorldX(event.getX()), toWorldY(event.getY()), 0.02))
			pressedButton = 3;
		if(hitTest(0.0f, 0.1f, game.menuButtons[4].getWidth()*0.5f, game.menuButtons[4].getHeight()*0.5f, toWorldX(event.getX()), toWorldY(event.getY()), 0.02))
			pressedButton = 10;
		if(hitTest(-0.4f, 0.68f, game.menuButtons[3].getWidth()*0.5f, game.menuButtons[3].getHeight()*0.5f, toWorldX(event.getX()), toWorldY(event.getY()), 0.02))
			pressedButton = 100;

		// Only a release over a button acts; down and move events just highlight it, and lifting
		// outside every box leaves pressedButton at 0 with no action.
		if(MotionEvent.ACTION_UP== event.getAction() && pressedButton>0)
		{
			switch(pressedButton)
			{
			case 1:
				Config.state = 3;
				break;
			case 2:
				game.controller.loadPicture();
				break;
			case 3:
				// Exit finishes the activity and also resets the state to the splash and the
				// controller step to 0.
				Game.activity.finish();
				Config.state = 0;
				game.controller.currentStep = 0;
				break;
			case 10:
				openMarketPage("com.example.promoapp");
				break;
			case 100:
				// When Config.targetPackage equals this class's own package name the button shares
				// the picture; otherwise it opens the store page of that package.
				if(Config.targetPackage.equalsIgnoreCase(this.getClass().getPackage().getName()))
				{
					game.controller.sharePicture();
					break;
				}
				openMarketPage(Config.targetPackage);
				break;
			default:
				break;
			}
			pressedButton=0;
		}
	}
	
	void openMarketPage(String packageName)
	{
		Intent marketIntent = new Intent(Intent.ACTION_VIEW); 
		marketIntent.setData(Uri.parse("market://details?id="+ packageName));
		Game.context.startActivity(marketIntent); 
	}
	
	/**
	 * Lays out up to 12 items of game.page in 3 columns and 4 rows: item i goes to column i%3 at x
	 * -0.36, 0 or 0.36 and row i/3 at y 0.60 going down in 0.35 steps, so i=7 sits at (0, -0.10)
	 * before scrollOffset is added.
	 */
	private void drawItemSelect(GL10 gl)
	{
		drawSprite(gl, game.background, 0.0f, 0.0f);
		drawSpriteScaled(gl, game.backButton, -0.48f, 0.89f,  (pressedButton==100?1.1f:1.0f), pressedButton==100?0.5f:1.0f);
		for(int i=0; i<12; i++)
		{		
			// Stops at the end of the category's item array, so the last page may be only partly
			// filled.
			if(game.page*12+i>=game.itemSprites[game.category].length)
				break;
			drawSpriteScaled(gl, game.slotFrame, scrollOffset-0.36f+0.36f*(i%3), 0.60f-0.35f*(i/3), (pressedButton==i+1)?1.1f:1.0f, pressedButton==i+1?0.5f:1.0f);
			// Category 0 items are drawn at half horizontal scale.
			drawSpriteScaled(gl, game.itemSprites[game.category][game.page*12+i], scrollOffset-0.36f+0.36f*(i%3), 0.60f-0.35f*(i/3), game.category<1?0.5f:1.0f, pressedButton==i+1?0.5f:1.0f);
		}
		
		// While a drag or slide is under way, the offset advances by scrollVelocity and the
		// neighbouring page is drawn 1.3 world units away on the side it enters from.
		if(scrollOffset!=0||scrollVelocity!=0)
		{
			int start = 0;
			
			scrollOffset+=scrollVelocity;
			// A positive offset (dragging right) reveals the previous page and a negative one the
			// next page; at exactly 0, start stays 0.
			if(scrollOffset>0)
				start = game.page-1;
			if(scrollOffset<0)
				start = game.page+1;
			
			// neighbouring page sliding in beside the current one
			for(int i=0; i<12; i++)
			{		
				if(start*12+i>=game.itemSprites[game.category].length)
					break;
				
				// On the first page a drag to the right gives start -1, so no neighbour is drawn.
				if(start>=0)
				{
				drawSpriteScaled(gl, game.slotFrame, scrollOffset-0.36f+0.36f*(i%3) + (scrollOffset<0?1.3f:-1.3f), 0.60f-0.35f*(i/3), (pressedButton==i+1)?1.1f:1.0f, pressedButton==i+1?0.5f:1.0f);
				drawSpriteScaled(gl, game.itemSprites[game.category][start*12+i], scrollOffset-0.36f+0.36f*(i%3)+ (scrollOffset<0?1.3f:-1.3f), 0.60f-0.35f*(i/3), game.category<1?0.5f:1.0f, pressedButton==i+1?0.5f:1.0f);
				}
			}
			// Once the slide passes a full unit, the offset and velocity reset and the page index
			// changes; from an offset of -0.3 at -0.1 per frame this takes about eight frames,
			// then page goes up by 1.
			if(scrollVelocity>0&&scrollOffset>1)
			{
				scrollOffset = 0;
				scrollVelocity = 0;
				game.page--;
			}
			if(scrollVelocity<0&&scrollOffset<-1)
			{
				scrollOffset = 0;
				scrollVelocity = 0;
				game.page++;
			}
		}

		// Arrows appear only where a page exists in that direction; with 30 items the next arrow
		// shows on pages 0 and 1 (12 and 24 are below 30) but not on page 2.
		if(game.page>0)
		drawSpriteScaled(gl, game.arrowButtons[0], -0.3f, -0.72f,  (pressedButton==101?1.1f:1.0f), pressedButton==101?0.5f:1.0f);
		if((game.page+1)*12<game.itemSprites[game.category].length)
		drawSpriteScaled(gl, game.arrowButtons[1], 0.3f, -0.72f,  (pressedButton==102?1.1f:1.0f), pressedButton==102?0.5f:1.0f);
	}
	
	private boolean handleItemSelectTouch(MotionEvent event)
	{
		pressedButton = 0;

		for(int i=0; i<12; i++)
		{
			if(game.page*12+i>=game.itemSprites[game.category].length)
				break;
			// Slot boxes are tested at the grid positions without scrollOffset.
			if(hitTest(-0.36f+0.36f*(i%3), 0.60f-0.35f*(i/3), game.slotFrame.getWidth()*0.3f, game.slotFrame.getHeight()*0.2f, toWorldX(event.getX()), toWorldY(event.getY()), 0.01f))
			{
				pressedButton = i+1;
			}
		}

		if(hitTest(-0.48f, 0.89f, game.buttonTemplate.getWidth()*0.2f, game.buttonTemplate.getHeight()*0.3f, toWorldX(event.getX()), toWorldY(event.getY()), 0.01f))
			pressedButton = 100;

		if(hitTest(-0.3f, -0.72f, game.buttonTemplate.getWidth()*0.2f, game.buttonTemplate.getHeight()*0.3f, toWorldX(event.getX()), toWorldY(event.getY()), 0.01f))
			pressedButton = 101;
		if(hitTest(0.3f, -0.72f, game.buttonTemplate.getWidth()*0.2f, game.buttonTemplate.getHeight()*0.3f, toWorldX(event.getX()), toWorldY(event.getY()), 0.01f))
			pressedButton = 102;
	    
		// ACTION_DOWN records the start x; each ACTION_MOVE then sets scrollOffset to the finger's
		// world-space distance from it, so the page follows the finger.
		if(MotionEvent.ACTION_DOWN== event.getAction())
		{
			touchStartX = toWorldX(event.getX());
		}
		if(MotionEvent.ACTION_MOVE== event.getAction())
		{
			scrollOffset = toWorldX(event.getX())-touchStartX;
			// More than 0.1 units counts as a drag; moving back within 0.1 of the start clears it
			// again.
			if(Math.abs(scrollOffset)>0.1)
			{
				dragging  = true;
			}
			else dragging  = false;
		}
		if(MotionEvent.ACTION_UP== event.getAction())
		{
			// A released drag starts a slide only when a page exists in the drag's direction;
			// otherwise the page snaps back to offset 0.
			if(dragging)
			{
				dragging = false;
				if(game.page>0 && scrollOffset>0)
				{
					scrollVelocity = 0.1f;
				}
				else if((game.page+1)*12<game.itemSprites[game.category].length && scrollOffset<0)
				{
					scrollVelocity = -0.1f;
				}
				else
				{
					scrollVelocity = 0;
					scrollOffset = 0;
					touchStartX = 0;
				}
			}
			else if(pressedButton>0)
			{
				// A tap that was not a drag clears any scroll before its button acts.
				scrollVelocity = 0;
				scrollOffset = 0;
				touchStartX = 0;
				switch(pressedButton)
				{
				case 100:
					Config.state = 4;
					break;
				case 101:
					if(game.page>0)
					scrollVelocity = 0.1f;
					break;
				case 102:
					if((game.page+1)*12<game.itemSprites[game.category].length)
					scrollVelocity = -0.1f;
					break;
				default:
					break;
				}
				// the back and arrow buttons don't pick an item
				if(pressedButton!=100 && pressedButton!=101 && pressedButton!=102)
				{
					game.editMode = 1;
					// Slot code n on page p maps to item p*12+n-1, so slot 5 on page 2 is item 28;
					// that item is added to game.items as a new SpriteState and state 5 is
					// entered.
					game.selectedItem = game.page*12+pressedButton-1;
					if(game.selectedItem<game.itemSprites[game.category].length)
					{
						game.items.add(new SpriteState(game.itemSprites[game.category][game.selectedItem]));
						Config.state = 5;
					}
				}
			}
			pressedButton=0;
		}
		return true;
	}
	/**
	 * Draws 20 category tiles in 4 columns and 5 rows spaced 0.271 apart, each showing the first
	 * sprite of its category under a categoryTiles[1] overlay shifted 0.095 right and down. The
	 * icon of category 0 is drawn at 0.4 horizontal scale, category 1 at 0.9 and the rest at 0.7.
	 */
	private void drawGrid(GL10 gl)
	{
		drawSprite(gl, game.background, 0.0f, 0.0f);
		drawSpriteScaled(gl, game.backButton, -0.48f, 0.89f,  (pressedButton==100?1.1f:1.0f), pressedButton==100?0.5f:1.0f);
		for(int i=0; i<20; i++)
		{
			drawSpriteScaled(gl, game.categoryTiles[0], -0.4f+0.271f*(i%4), 0.61f-0.271f*(i/4), (pressedButton==i+1)?1.1f:1.0f, pressedButton==i+1?0.5f:1.0f);
			if(i==1)
			drawSpriteScaled(gl, game.itemSprites[i][0], -0.4f+0.271f*(i%4), 0.61f-0.271f*(i/4), i<2?0.90f:1.0f, pressedButton==i+1?0.5f:1.0f);
			else
			drawSpriteScaled(gl, game.itemSprites[i][0], -0.4f+0.271f*(i%4), 0.61f-0.271f*(i/4), i<2?0.4f:0.7f, pressedButton==i+1?0.5f:1.0f);
			drawSpriteScaled(gl, game.categoryTiles[1], -0.305f+0.271f*(i%4), 0.515f-0.271f*(i/4), 1.0f, 1.0f);
		}
	}
	private boolean handleGridTouch(MotionEvent event)
	{
		pressedButton = 0;

		for(int i=0; i<20; i++)
		{
			if(hitTest(-0.4f+0.271f*(i%4), 0.61f-0.271f*(i/4), game.categoryTiles[0].getWidth()*0.2f, game.categoryTiles[0].getHeight()*0.2f, toWorldX(event.getX()), toWorldY(event.getY()), 0.01f))
			{
				pressedButton = i+1;
			}
		}

		if(hitTest(-0.48f, 0.89f, game.buttonTemplate.getWidth()*0.2f, game.buttonTemplate.getHeight()*0.3f, toWorldX(event.getX()), toWorldY(event.getY()), 0.01f))
			pressedButton = 100;

		// A tapped tile's code minus one becomes game.category and the page resets to 0 before
		// state 11; the back button goes to state 5 instead.
		if(MotionEvent.ACTION_UP== event.getAction() && pressedButton>0)
		{
			switch(pressedButton)
			{
			case 100:
				Config.state = 5;
				break;
			default:
				game.category = pressedButton-1;
				Config.state = 11;
				game.page = 0;
				break;
			}
			pressedButton=0;
		}
		return true;
	}
	private void drawTextOrPhoto(GL10 gl)
	{

		drawSprite(gl, game.background, 0.0f, 0.0f);
		drawSpriteScaled(gl, game.photoButton, -0.48f, 0.56f,  (pressedButton==100?1.1f:1.0f), pressedButton==100?0.5f:1.0f);
		drawSpriteScaled(gl, game.textButton, 0.48f, 0.56f,  (pressedButton==101?1.1f:1.0f), pressedButton==101?0.5f:1.0f);


		// On every frame without a network, message 0 goes to the activity's handler; any
		// exception from sending is ignored.
		if(!Game.activity.isNetworkAvailable())
			try
			{
				Game.activity.handler.sendEmptyMessage(0);
			}
			catch(Exception e)
			{
			}
	}
	private boolean handleTextOrPhotoTouch(MotionEvent event)
	{
		pressedButton = 0;
		if(hitTest(-0.48f, 0.56f, game.buttonTemplate.getWidth()*0.3f, game.buttonTemplate.getHeight()*0.3f, toWorldX(event.getX()), toWorldY(event.getY()), 0.01f))
			pressedButton = 100;
		if(hitTest(0.48f, 0.56f, game.buttonTemplate.getWidth()*0.3f, game.buttonTemplate.getHeight()*0.3f, toWorldX(event.getX()), toWorldY(event.getY()), 0.01f))
			pressedButton = 101;

		// Both choices end in state 5, followed by handler message 8 and controller touchMode 0.
		if(MotionEvent.ACTION_UP== event.getAction() && pressedButton>0)
		{
			switch(pressedButton)
			{
			case 100:
				Game.activity.pickPhoto();
				Config.state = 5;
				break;
			default:
				// render the entered text into a bitmap and add it as an item
				game.textCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
				game.textCanvas.drawText(Game.activity.getInputText(), 256.0f, 32.0f, game.textPaint);
				game.items.add(new SpriteState(Game.loadSprite(game.textBitmap)));
				game.editMode = 1;
				Config.state = 5;
				break;
			}
			try
			{
				Game.activity.handler.sendEmptyMessage(8);
			}
			catch(Exception e)
			{

			}
			game.controller.touchMode = 0;
			pressedButton=0;
		}
		return true;
	}
	private void drawOptions(GL10 gl)
	{
		drawSprite(gl, game.optionsBackground, 0.0f, 0.0f);
		drawSpriteScaled(gl, game.startButton, 0.4f, -0.42f,  pressedButton==1?1.1f:1.0f, pressedButton==1?0.5f:1.0f);
		
		for(int i=0; i<game.toolButtons.length; i++)
		{
			// Tool button i sits at x = -0.46 + 0.23*i, so five buttons span -0.46 to 0.46 along
			// the bottom.
			drawSpriteScaled(gl, game.toolButtons[i], -0.46f+0.23f*i, -0.9f,  (pressedButton==i+2)?1.1f:1.0f, pressedButton==i+2?0.5f:1.0f);
		}

		drawPulseButton(gl, -0.4f, -0.5f);
	}
	private boolean handleOptionsTouch(MotionEvent event)
	{
		pressedButton = 0;
		if(hitTest(0.4f, -0.42f, game.buttonTemplate.getWidth()*0.4f, game.buttonTemplate.getHeight()*0.3f, toWorldX(event.getX()), toWorldY(event.getY()), 0.01f))
			pressedButton = 1;
		// Tests the five tool positions drawn by drawOptions, giving codes 2 to 6.
		for(int i=0; i<5; i++)
		if(hitTest(-0.46f+0.23f*i, -0.9f, game.buttonTemplate.getWidth()*0.2f, game.buttonTemplate.getHeight()*0.3f, toWorldX(event.getX()), toWorldY(event.getY()), 0.01f))
		{
			pressedButton = i+2;
		}
		if(hitTest(-0.4f, -0.5f, game.menuButtons[3].getWidth()*0.5f, game.menuButtons[3].getHeight()*0.5f, toWorldX(event.getX()), toWorldY(event.getY()), 0.02))
			pressedButton = 100;

		if(MotionEvent.ACTION_UP== event.getAction() && pressedButton>0)
		{
			// Start resets the scene and refreshes ads before state 5; codes 2 to 6 open text
			// input, share, take, save and load a picture.
			switch(pressedButton)
			{
			case 1:
				game.resetScene();
				Game.activity.updateAds();
				Config.state = 5;
				break;
			case 2:
				Game.activity.showTextInput();
				break;
			case 3:
				game.controller.sharePicture();
				break;
			case 4:
				game.controller.takePicture();
				break;
			case 5:
				game.controller.savePicture();
				break;
			case 6:
				game.controller.loadPicture();
				break;
			case 100:
				if(Config.targetPackage.equalsIgnoreCase(this.getClass().getPackage().getName()))
				{
					game.controller.sharePicture();
					break;
				}
				openMarketPage(Config.targetPackage);
				break;
			default:
				break;
			}
			pressedButton=0;
		}
		return true;
	}
	/**
	 * Box test: halfWidth and halfHeight are widened by tapRadius, and edges count as hits.
	 * With centre 0.4, half-width 0.1 and radius 0.02, x from 0.28 to 0.52 hits.
	 */
	boolean hitTest(double centerX, double centerY, double halfWidth, double halfHeight, double tapX, double tapY, double tapRadius)
	{
		return (Math.abs(tapX-centerX)<=halfWidth+tapRadius)&&Math.abs(tapY-centerY)<=halfHeight+tapRadius;
	}
}
