package com.unity3d.player;

/** Stand-in for the Unity engine, which hosts the plug-in: prints each message that Unity would receive. */
public class UnityPlayer {

	public static void UnitySendMessage(String object, String method, String message) {
		// Only prints; Unity delivers it to the object's method.
		System.out.println("UnitySendMessage " + object + "." + method + "(" + message + ")");
	}
}
