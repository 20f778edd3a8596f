/*
 * Reads link URLs from application properties, creates and shows the main canvas, forwards pause
 * and resume to it, and ends the app through a static reference.
 */
package game;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/*
 * 标准的MIDlet 主程序
 */
public class GameMIDlet extends MIDlet {
	/**
	 * Set in the constructor and cleared by quitApp, which uses it to reach the running MIDlet.
	 */
	private static GameMIDlet instance = null;
	private MainCanvas mainCanvas;
	
	public String[] gameurl = new String[3];
	public String qqurl;
		
	public GameMIDlet() {
		qqurl = this.getAppProperty("GameCenterUrl");
		gameurl[0] = this.getAppProperty("Tj1Url");
		gameurl[1] = this.getAppProperty("Tj2Url");
		gameurl[2] = this.getAppProperty("Tj3Url");
		instance = this;
		mainCanvas = new MainCanvas(instance);
		Display.getDisplay(this).setCurrent(mainCanvas);
	}

	protected void destroyApp(boolean flag) {

	}

	protected void startApp() {
		// 恢复时正显示游戏画面则继续；付费界面交回游戏画面时才继续
		if (Display.getDisplay(this).getCurrent() == mainCanvas) {
			mainCanvas.showNotify();
		}
	} 
    
	protected void pauseApp() {
		mainCanvas.hideNotify();
	}   

	public static void quitApp() {
		instance.destroyApp(true);
		instance.notifyDestroyed();
		// Cleared after notifying, so quitApp works only once per run.
		instance = null;
	}  
}
