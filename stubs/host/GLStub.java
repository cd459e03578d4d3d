package com.norvovik.facemaker;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

/**
 * Stand-in for the GPU: a GL10 that answers defaults, hands out texture ids and records the
 * texture bound at each draw call.
 */
public class GLStub implements InvocationHandler 
{
	GL10 gl = (GL10)Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[]{GL10.class}, this);
	ArrayList<Integer> drawn = new ArrayList<Integer>();
	int textures = 0;
	int bound = 0;

	public Object invoke(Object proxy, Method method, Object[] args)
	{
		String name = method.getName();
		if(name.equals("glGenTextures"))
			for(int i=0; i<(Integer)args[0]; i++)
				((int[])args[1])[(Integer)args[2]+i] = ++textures;
		if(name.equals("glBindTexture"))
			bound = (Integer)args[1];
		if(name.equals("glDrawArrays"))
			drawn.add(bound);
		// Unlike a real GL10, nothing is drawn or read back, and texture ids just count up from 1.
		return method.getReturnType()==int.class ? 0 : null;
	}
}
