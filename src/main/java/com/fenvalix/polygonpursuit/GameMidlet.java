/*
 * Owns the screen and the level and drives them from one loop. The constructor publishes itself
 * through GameStore.midlet before building the screen and level. The first startApp shows the
 * canvas and schedules a timer task whose run calls runLoop; later calls, after pauseApp, only
 * clear keys, mark the boxes dirty and refresh sound. runLoop repeats visibility and state checks,
 * rendering and a frame delay until the level asks to quit, then destroys the app.
 */
package com.fenvalix.polygonpursuit;

import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import com.fenvalix.polygonpursuit.mobiles.th4.SoundManager;

public class GameMidlet extends MIDlet {

	private Display display;
	private GameScreen canvas;
	private Level game;
	private Timer timer = null;
	private boolean paused=false;
	private int lastState;
	private boolean lastVisible=true;
	private long lastTime = 0;

	public GameMidlet(){
		GameStore.midlet=this;
		lastState=0;
		canvas = new GameScreen();
		game = new Level(canvas);
		canvas.layoutMenu();
	}

	public final void startApp() {
		if(paused==true){
			canvas.clearKeys();
			game.fillBoxesDirty=true;
			canvas.updateSound(false);
			paused=false;
		}else{

			if(GameStore.midlet != null){
				if(display==null){
					display = Display.getDisplay(this);
					display.setCurrent(canvas);
				}

				timer=new Timer();
				// runLoop does not return until quit, so this first run holds the timer's single
				// thread and the 66 ms period never starts a second run while it lasts.
				timer.schedule(new TimerTask(){

					public final void run()
					{
						runLoop();
					}
				}
				, 0L, 66L);
			}
		}
	}

	public final void pauseApp() {
		paused=true;
		SoundManager.releaseAll();
	}

	public final void destroyApp(boolean unconditional) {
		if(GameStore.midlet != null)
		{
			SoundManager.releaseAll();
			GameStore.saveOptions();
		}

		// The loop task returns only when the game quits; no later run may repeat this.
		if(timer != null)timer.cancel();
		notifyDestroyed();
	}

	public final void runLoop()
	{
		while(game.quitRequested==false){
			try{
				// onShow/onHide fire once per visibility change, not every frame; lastVisible
				// holds the previous visibility.
				if(lastVisible != GameScreen.isFocused){
					if(GameScreen.isFocused)game.onShow();
					else game.onHide();
					lastVisible=GameScreen.isFocused;
				}
				if(GameStore.screen != lastState){
					// The old state is left before the new one is set; state 0 is the starting
					// value and has nothing to leave.
					if(lastState != 0)game.leaveState(lastState);
					game.setState(GameStore.screen);
					lastState = GameStore.screen;
				}
			} catch (Throwable throwable){}


			try
			{
				if(!paused){
					canvas.renderFrame();
				}
			}
			catch(Throwable tr)
			{
				System.out.println((new StringBuffer())
						.append("Error repaint() ").append(tr.toString())
						.toString());
				tr.printStackTrace();
				showError((new StringBuffer()).append("U:")
						.append(tr.getClass().getName()).toString(), tr
						.toString());
			}

			long time = (System.currentTimeMillis() - lastTime); //time spent since the last frame
			// lastTime starts at 0, so the first frame sleeps 0 ms; after that a frame taking 20
			// ms sleeps 30 ms.
			long sleepTime = Math.max(50L - time, 0L); //pad each iteration to at least 50 ms
			try
			{
				Thread.sleep(sleepTime);
			}
			catch(InterruptedException ie) { }
			lastTime = System.currentTimeMillis();


		}
		destroyApp(true);
	}

	public final void showError(String title, String message)
	{
		Alert alert = new Alert((new StringBuffer()).append("(").append(GameStore.screen)
				.append(")").append(title).toString(), message, null,
				AlertType.WARNING);
		alert.setTimeout(Alert.FOREVER);
		display.setCurrent(alert);
		try
		{
			// Holds the loop thread for 3,000,000 ms while the alert stays up.
			Thread.sleep(3000000L);
		}
		catch(InterruptedException ie)
		{
			System.err.println(ie.toString());
		}
	}

}
