package com.fenvalix.polygonpursuit;

import javax.microedition.lcdui.Graphics;

/**
 * Ball moved by dx/dy each frame. It bounces off the top and bottom, and off a side only where
 * that side's paddle is.
 */
public final class Ball  {

	public Point position = null;
	public Point origin = null;

	private int dx;
	public int dy;

	private int jitter; //last random offset added to dy

	public Ball(int x, int y){
		position = new Point(x, y);
		origin = new Point(x, y);
		dx = 4;
		dy = 5;
		jitter = 0;
	}


	public final void setPosition(int x, int y){
		position.setPosition(x,y);
		dy = 5;
	}

	public final void reset(){
		setPosition(origin.x, origin.y);
		dy = 5;
	}

	public final void applyJitter(){
		jitter = Util.randomBelow(3); //random 0..2 added to the vertical speed
		dy += jitter;
	}

	public final void move(){
		position.x += dx;
		position.y += dy;

		//top/bottom bounds bouncing
		if(position.y < GameScreen.menuTop){
			position.y = GameScreen.menuTop;
			dy=-dy;
		}
		// Bounds use a 6 px extent for the ball.
		if (position.y+6 > GameScreen.boardBottom){
			position.y = GameScreen.boardBottom - 6;
			dy=-dy;
		}

		//side bounds bouncing
		if(position.x < GameScreen.menuLeft){
			// A return counts only if the top or bottom edge lies strictly inside the paddle's 20
			// px span. Otherwise the round ends, and passing the left edge records side 1 as
			// missed.
			if (((position.y > Level.paddles[0].position.y) && (position.y < Level.paddles[0].position.y + 20)) ||
					((position.y +6< Level.paddles[0].position.y + 20) && (position.y + 6 > Level.paddles[0].position.y))) dx = -dx;
			else {
				Level.ballLaunched = false;
				Paddle.setMissedSide(1);
			}
		}
		if(position.x+6 > GameScreen.menuRight){

			if (((position.y > Level.paddles[1].position.y) && (position.y < Level.paddles[1].position.y + 20)) ||
					((position.y +6< Level.paddles[1].position.y + 20) && (position.y + 6 > Level.paddles[1].position.y))) dx = -dx;
			else{
				Level.ballLaunched = false;
				Paddle.setMissedSide(0);
			}
		}

		// A zero dy would leave the ball moving only sideways, so the last jitter replaces it;
		// that jitter may itself be 0.
		if(dy == 0) dy = jitter;
	}


	public final void draw(Graphics g){
		g.setClip(position.x, position.y,
				  4, 4);
		// MIDP setColor ignores the high byte, so this draws as white.
		g.setColor(0xFFFFFFF);
		g.fillRect(position.x, position.y,4,4);		
	}
}
