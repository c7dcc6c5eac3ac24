/*
 * Records, once at construction, which package installed this app, so the getter can return it
 * later.
 */
package com.dalvitra.testpluginproject;

import android.content.Context;
import android.content.pm.PackageManager;

public class MainActivity {
	
	String installer = "DummyText";
	private Context context;

	public MainActivity(Context app) 
	{
		context = app;
		final PackageManager packageManager = context.getPackageManager();
		// Returns null when no installer is recorded, which replaces the placeholder text.
		installer = packageManager.getInstallerPackageName(context.getPackageName());
	}
	
	public String GetPackageInstallerName ()
	{
		return installer;
	}

}
