/*
 * Draws a 10x10 sprite cell centred on position and keeps a spare origin to return to. draw picks
 * the source cell from animsImage by row (horizontal offset row*10) and frame (vertical offset
 * frame*10), so row chooses the sprite and frame its animation step. Hit tests use a smaller box
 * reaching 4 px either side of the centre, against another actor or against an axis-aligned
 * segment.
 */
package com.fenvalix.polygonpursuit;

import javax.microedition.lcdui.Graphics;

public class Actor {

    public Point position = null;
    public Point origin = null;
    public int frame;
    public int row;

    public Actor(int x, int y, int row){
        position = new Point(x, y);
        origin = new Point(x, y);
        frame = 1;
        this.row = row;
    }

    public final void setPosition(int x, int y){
        position.setPosition(x, y);
    }

    public void resetPosition(){
        setPosition(origin.x, origin.y);
    }

    /**
     * Cycles 1, 2, 0, 1, ...; the constructor and resetFrame both start at 1.
     */
    public final void advanceFrame(){
        if (frame < 2) frame ++;
        else frame = 0;
    }

    public final void resetFrame()
    {
        frame = 1;
    }

    public final void moveBy(int dx, int dy){
        setPosition(position.x+dx, position.y+dy);
    }

    /**
     * Both boxes span centre-4 to centre+4, so actors touch when their centres are at most 8 px
     * apart on each axis; e.g. x 10 and 18 overlap, 10 and 19 do not.
     */
    public final boolean overlaps(Actor other){
        if ((position.x-5+1 <= other.position.x+5-1) && (position.x+5-1 >= other.position.x-5+1) && 
            (position.y-5+1 <= other.position.y+5-1) && (position.y+5-1 >= other.position.y-5+1)) return true;
        else return false;
    }

    /**
     * When p1 is at or below p2 on both axes the box is tested against the range p1..p2; otherwise
     * the same test runs with the ends swapped, treating p2 as the low end.
     */
    public final boolean crossesSegment(Point p1, Point p2){
        if ((p1.x <= p2.x) && (p1.y <= p2.y)){
            if ((position.x-5+1 <= p2.x) && (position.x+5-1 >= p1.x) &&
                (position.y-5+1 <= p2.y) && (position.y+5-1 >= p1.y)) 
                return true;
        } else if ((position.x-5+1 <= p1.x) && (position.x+5-1 >= p2.x) &&
                   (position.y-5+1 <= p1.y) && (position.y+5-1 >= p2.y))
            return true;
        return false;
    }

    public final void draw(Graphics g){
        Util.drawClipped(g, GameScreen.animsImage, row * 10, frame * 10, 10, 10, position.x - 5, position.y - 5);
    }

    public final void drawPatternAround(Graphics g, Level gs)
    {	 
    	 //-- repaint the board pattern over the cell and its margin
		Util.drawClipped(g, GameScreen.patternImage,
				position.x - 7,
				position.y - 7,
				14,
				14, 
				position.x - 7,
				position.y - 7);
    }

    /**
     * Draws only visibleHeight pixels of the cell, shifted down by depth. A non-zero depth
     * also adds a 5x1 line in the current colour below the cell, with the clip reset to the full
     * screen first.
     */
    public final void drawSinking(Graphics g, int visibleHeight, int depth)
    {
        Util.drawClipped(g, GameScreen.animsImage, row * 10, frame * 10, 10, visibleHeight, position.x - 5, position.y - 5 + depth);
        if(depth != 0)
        {
            g.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
            g.fillRect(position.x - 5 + 2, position.y - 5 + 10, 5, 1);
        }
    }

}
