/*
 * Base for full-screen game canvases: a subclass draws one frame in drawFrame, and renderFrame
 * runs that drawing on the off-screen buffer and then shows it.
 */
package com.fenvalix.polygonpursuit.mobiles.th4;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

abstract public class BaseCanvas extends GameCanvas
{

 // ______________
 // * CONSTRUCTOR  * * * * * * * * * * * * * * *

 public BaseCanvas()
 {
  // False leaves key events delivered to the canvas key callbacks instead of suppressing them.
  super(false);
  setFullScreenMode(true);
 }

 // ___________
 // * LOGIC * * * * * * * * * * * * * * * * * * * * * * * 

   public final void renderFrame()
     {    
      Graphics g = getGraphics();
      drawFrame(g) ;
       
      // Copies the buffer that drawFrame painted to the display.
      flushGraphics();
    }  

 // ___________
 // * DRAW * * * * * * * * * * * * * * * * * * * * * * * 

 abstract protected void drawFrame(Graphics g)  ;

}
// == END OF File =============================================================================================
