package com.fenvalix.polygonpursuit;

import java.util.Vector;

// === CLASS DESCRIPTION ====================================================================================
// An EdgeBounder is an Actor that cannot cross the Edges of a level and is therefore 'bounced off' them

public final class EdgeBouncer extends Actor
{

 // ______________
 // * VARIABLES  * * * * * * * * * * * * * * * * * * * *

 public int dx, dy;
 /**
  * Initial speeds, kept so resetPosition() can restore them after bounces have changed dx and dy.
  */
 private int startDx, startDy ;
 private boolean flippedX, flippedY ;

 /**
  * Holds the position scaled by 16 (4 fractional bits), so speeds below one pixel per time unit
  * still build up.
  */
 private Point position2 ;        // An intermediate position, used for sub-pixel positioning

 // ______________
 // * CONSTRUCTOR  * * * * * * * * * * * * * * *

 public EdgeBouncer(int x, int y, int row, int dx, int dy)
 {
  super(x,y,row);
	startDx = dx;
	this.dx = startDx;
	startDy = dy;
	this.dy = startDy;
  // Shifting left by 4 multiplies by 16, e.g. x = 10 becomes 160 in sub-pixel units.
  position2 = new Point(x << 4, y << 4) ;	
	flippedY = false;
	flippedY = false;
 }

 public final void reset(int x, int y, int row, int startDx, int startDy)
 {
  // Fresh Point objects replace the old ones, and the animation restarts at frame 1 on the given
  // row.
  position = new Point(x, y);
  origin = new Point(x, y);
	frame = 1;
	this.row = row;
	this.startDx = startDx;
	this.dx = startDx;
	this.startDy = startDy;
	this.dy = startDy;
  position2 = new Point(x << 4, y << 4) ;	
	flippedY = false;
	flippedX = false;
 }

 public final void resetPosition()
 {
	setPosition(origin.x, origin.y) ;
	// Rebuilt from position after setPosition(), so the sub-pixel and pixel positions agree again.
	position2.setPosition(position.x << 4, position.y << 4) ;	
  setVelocity(startDx, startDy);
	flippedY = false;
	flippedX = false;
 } 
 

 // ______________
 // * MUTATORS * * * * * * * * * * * * * * * * * * * *

 public final void setVelocity(int xVel, int yVel)
 {
  dx = xVel;
  dy = yVel;
 }

 // ______________
 // * FUNCTIONS  * * * * * * * * * * * * * * * * * * * *

 // Work out the new frame and x and y coordinates for the Actor
 public final void move(int dt)
 {	
  // Example: position2.x = 160, dt = 3, dx = 2 gives 166; shifting right by 4 gives pixel 10, so
  // the pixel moves only after 16 units build up.
  position2.setPosition(position2.x + dt * dx, position2.y + dt * dy);
	position.setPosition(position2.x >> 4, position2.y >> 4) ;  
	advanceFrame();
  // Clearing the flags here allows each axis to be inverted once again before the next move.
  flippedY = false;
  flippedX = false;
 }

 // ---------------------------------------------------------------------------------------------------
 // Change the direction of movement for a specific axis to bounce off edges
 // Two small flags stop situations where a character might get trapped inverting too many axes at once

 public final void bounce(int axis)
 {
  // 0 = horizontal Edge (inverts dy), otherwise vertical Edge (inverts dx)
  if(axis == 0) {
   // Once dy has been inverted, it will not be inverted again until move() clears the flag.
   if(!flippedY) {
    dy = dy * -1;
    flippedY = true;
   }   
  } else {
   if(!flippedX) {
    dx = dx * -1;
    flippedX = true;
   }    
  }
 }
// ---------------------------------------------------------------------------------------------------
 // Bounce off each edge in the level individually
 // Both flags are reset to false in move(), so each axis can be inverted at most once per move

 public final void bounceOffEdges(Vector edges)
 {
  Point p1 = null ;
  Point p2 = null ;
	 
  // The Points form a closed polygon, and each one is joined to the next. An empty Vector checks
  // nothing, and a single Point is paired with itself.
  for(int e = 0; e < edges.size(); e++) {
   // An automatic wrap around for the final Edge	 
   p1 = (Point)(edges.elementAt(e));
   if(e + 1 < edges.size()) {	    
    p2 = (Point)(edges.elementAt(e + 1));	    
   } else {
    p2 = (Point)(edges.elementAt(0));
   }

	 // Skip the Edge once an axis has already been inverted
	 if(crossesSegment(p1, p2) && !flippedY && !flippedX) {
	  // Vertical Edges 
    if(p1.x == p2.x) {
		 // Bounce off ... left or right ?
		 if(p1.y > p2.y) {
		  // The direction in which the Edge runs decides which direction of travel it blocks.
		  if(dx == -1) {
		   bounce(1);	
		  }
		 } else {
		  if(dx == 1) {
		   bounce(1);	
		  }          
		 }
	  } else {
	   // Horizontal Edges
	   if(p1.x < p2.x) {
      if(dy == -1) {
       bounce(0);	
      }
     } else {
       if(dy == 1) {
       bounce(0);	
      }          
     }
   }          
  } 
 }
 }
 
}
// == END OF File =============================================================================================
