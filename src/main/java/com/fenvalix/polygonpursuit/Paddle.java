/*
 * Moves a vertical paddle 6 px wide and 26 px tall whose speed sign gives its direction, negative
 * moving up. Each move shifts y by speed and clamps it to menuTop..boardBottom-26. When touched,
 * the direction comes from Level.inputDir; otherwise side 1 moves only while the ball is in the
 * right half and side 0 only while it is in the left half, each heading the way the ball's dy
 * points. missedSide holds the last side Ball reported as missed.
 */
package com.fenvalix.polygonpursuit;

import javax.microedition.lcdui.Graphics;

public final class Paddle
{
    
    
    public Point position = null;
    public Point origin = null;
    public int speed;
    
    public static int missedSide=0;
    
    public Paddle(int x, int y)
    {
        position = new Point(x, y);
        origin = new Point(x, y);
        speed = 3;
    }
    
    public final void setPosition(int x, int y)
    {
        position.setPosition(x, y);
    }
    public final void reset()
    {
        setPosition(origin.x, origin.y);
    }
    
    public final void move(boolean touched, int side)
    {
    	// Touch control: inputDir 1 makes speed negative (up, since y grows downward) and 2
    	// positive. Any other value keeps the previous direction.
    	if (touched == true){
    		switch (Level.inputDir){
    			case 1:
    				if (speed>0)speed=-speed;
    				break;
    			case 2:
    				if (speed<0)speed=-speed;
    				break;
    		}
    		position.y += speed;
    		if(position.y < GameScreen.menuTop)
                position.y = GameScreen.menuTop;
            // Clamp example: boardBottom 200 and y 176 with speed 3 gives 179, whose bottom 205
            // passes 200, so y becomes 174.
            if(position.y + 26> GameScreen.boardBottom)
                position.y = GameScreen.boardBottom - 26;
    	}else if((side == 1) && (Level.ball.position.x > (GameScreen.screenWidth >>1))){
			 // Follows the ball's vertical direction, not its y; a dy of 0 counts as downward.
			 if (Level.ball.dy <0){
				 if (speed>0)speed=-speed;				 
			 }else if (speed<0)speed=-speed;
    	   position.y += speed;
    	   
    	   if(position.y < GameScreen.menuTop)
    		   position.y = GameScreen.menuTop;
    	   if(position.y + 26> GameScreen.boardBottom)
    		   position.y = GameScreen.boardBottom - 26;
    		   
       }else if ((side == 0) && (Level.ball.position.x < (GameScreen.screenWidth >>1))){
   			 if (Level.ball.dy <0){
   				 if (speed>0)speed=-speed;				 
   			 }else if (speed<0)speed=-speed;
   	   position.y += speed;
   	   
   	   if(position.y < GameScreen.menuTop)
   		   position.y = GameScreen.menuTop;
   	   if(position.y + 26> GameScreen.boardBottom)
   		   position.y = GameScreen.boardBottom - 26;
   		   
      }
    	
    }
    
    public final void draw(Graphics g)
    {
    	g.setClip(position.x, position.y,
    			   6, 26);
    	   g.setColor(0xFFFFFFF);
    	   g.fillRect(position.x, position.y,6,26);
    }

    public static final void setMissedSide(int mside){
    	missedSide=mside;
    }
}
