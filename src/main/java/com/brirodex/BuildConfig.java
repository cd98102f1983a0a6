package com.brirodex;

public final class BuildConfig 
{
	public static final boolean DEBUG = true;
}
