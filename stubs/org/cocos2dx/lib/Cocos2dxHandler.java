package org.cocos2dx.lib;

/** Stand-in for the cocos2d-x engine's handler: only the dialog message this project builds. */
public class Cocos2dxHandler {
	public static class DialogMessage {
		public String title;
		public String message;

		public DialogMessage(String title, String message) {
			this.title = title;
			this.message = message;
		}
	}
}
