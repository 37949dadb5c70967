/*
 * Mutable pair of int coordinates; holders such as Actor, Ball and Paddle change it in place.
 */
package com.fenvalix.polygonpursuit;

/**
 *2D point. 
 */
public final class Point {
	
	public int x = 0, y = 0;

	public Point(){
		setPosition(0,0);
	}
	
	public Point(int x, int y){
		setPosition(x,y);
	}
	
	public final void setPosition(int x, int y){
		this.x = x;
		this.y = y;
	}

}
