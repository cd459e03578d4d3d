package com.norvovik.facemaker;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.util.concurrent.FutureTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: plays the host's part under Robolectric. It starts the promo server, builds
 * MainActivity, draws frames through the GL stand-in and plays the steps given in -Dsteps, split by
 * spaces: a tap "x,y", a drag "x,y>x2,y2", two fingers "x,y+x2,y2>x3,y3+x4,y4", "back" for the Back
 * key, "type:WORD" into the text field. It answers gallery and camera requests with stubs/photo.png
 * and prints what a user would see after the splash and after each step.
 */
@RunWith(RobolectricTestRunner.class)
public class Start 
{
	@Test
	public void run() throws Exception
	{
		GLStub gl = new GLStub();
		MainActivity activity = launch(gl);
		frames(activity, gl, 203);
		print(activity, gl, "splash");
		for(String step : System.getProperty("steps", "").trim().split(" +"))
			if(!step.isEmpty())
			{
				step(activity, step);
				frames(activity, gl, 30);
				print(activity, gl, step);
			}
	}
	/** A new process on a 480x800 screen, with the promo text read. */
	static MainActivity launch(GLStub gl) throws Exception
	{
		Config.state = 0;
		Config.targetPackage = "com.norvovik.facemaker";
		Config.promoUrl = PromoServer.start("stubs/promo.txt");
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// These are called directly with a fixed 480x800 size, unlike GLSurfaceView, which calls
		// them from its own GL thread with the view's size.
		activity.game.onSurfaceCreated(gl.gl, null);
		activity.game.onSurfaceChanged(gl.gl, 480, 800);
		// UrlFetchTask runs on the serial executor: wait for it
		FutureTask<Object> done = new FutureTask<Object>(() -> null);
		AsyncTask.SERIAL_EXECUTOR.execute(done);
		done.get();
		return activity;
	}
	static void frames(MainActivity activity, GLStub gl, int count)
	{
		for(int i=0; i<count; i++)
		{
			gl.drawn.clear();
			// Frames run on the test thread, with the main looper idled between them, not on a
			// separate render thread.
			activity.game.onDrawFrame(gl.gl);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
	static void step(MainActivity activity, String step)
	{
		if(step.equals("back"))
			activity.onBackPressed();
		else if(step.startsWith("type:"))
			activity.textInput.setText(step.substring(5));
		else
		{
			String[] points = step.split(">");
			for(int f=0; f<points.length; f++)
			{
				String[] v = points[f].split("[,+]");
				int n = v.length/2;
				MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[n];
				MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
				for(int i=0; i<n; i++)
				{
					properties[i] = new MotionEvent.PointerProperties();
					properties[i].id = i;
					coords[i] = new MotionEvent.PointerCoords();
					coords[i].x = Float.parseFloat(v[2*i]);
					coords[i].y = Float.parseFloat(v[2*i+1]);
				}
				if(f==0)
					for(int i=0; i<n; i++)
						touch(activity.view, i==0?MotionEvent.ACTION_DOWN:MotionEvent.ACTION_POINTER_DOWN|(i<<8), i+1, properties, coords);
				else
					touch(activity.view, MotionEvent.ACTION_MOVE, n, properties, coords);
				if(f==points.length-1)
					for(int i=n-1; i>=0; i--)
						touch(activity.view, i==0?MotionEvent.ACTION_UP:MotionEvent.ACTION_POINTER_UP|(i<<8), i+1, properties, coords);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}
	static void touch(View view, int action, int count, MotionEvent.PointerProperties[] properties, MotionEvent.PointerCoords[] coords)
	{
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1.0f, 1.0f, 0, 0, 0, 0));
	}
	/** The intents started since the last call; gallery and camera requests get stubs/photo.png. */
	static String started(MainActivity activity)
	{
		String started = "";
		Intent intent;
		while((intent = shadowOf(activity).getNextStartedActivity())!=null)
		{
			started += " "+intent.getAction()+(intent.getData()==null?"":" "+intent.getData());
			Intent inner = intent.getParcelableExtra(Intent.EXTRA_INTENT);
			if(inner!=null)
				started += " ("+inner.getAction()+" "+inner.getType()+" "+inner.getParcelableExtra(Intent.EXTRA_STREAM)+")";
			Intent data = new Intent();
			if(MediaStore.ACTION_IMAGE_CAPTURE.equals(intent.getAction()))
				data.putExtra("data", BitmapFactory.decodeFile("stubs/photo.png"));
			else if(Intent.ACTION_PICK.equals(intent.getAction()))
				data.setData(Uri.fromFile(new File("stubs/photo.png")));
			else
				continue;
			// Only camera and gallery requests get a result, always RESULT_OK. Other intents, such
			// as the share chooser, are recorded but never answered.
			shadowOf(activity).receiveResult(intent, Activity.RESULT_OK, data);
		}
		return started;
	}
	static void print(MainActivity activity, GLStub gl, String step)
	{
		System.out.println(step+" -> state "+Config.state+", items "+activity.game.items.size()+", sprites drawn "+gl.drawn.size()
			+", text field "+(activity.textInput.getVisibility()==View.VISIBLE?"shown":"hidden")+", ad "+(activity.adView.getVisibility()==View.VISIBLE?"shown":"hidden")
			+", promo "+Config.targetPackage+", intents:"+started(activity));
	}
}
