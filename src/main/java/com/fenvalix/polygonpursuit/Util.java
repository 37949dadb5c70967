/*
 * Static helpers. drawClipped copies the width×height region at (sx,sy) of img to (dx,dy) by
 * clipping to the destination and shifting the whole image, leaving that clip set afterwards.
 */
package com.fenvalix.polygonpursuit;

import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Util
{

	private static Random r = new Random();

	public static final void drawClipped(Graphics g, Image img, int sx, int sy,
			int width, int height, int dx, int dy) {
		g.setClip(dx, dy, width, height);
		g.drawImage(img, dx - sx, dy - sy, 0);
	}

	public static final void drawLine(Graphics g, int x1, int y1, 
			int x2,int y2, int c) {		
		g.setColor(c);
		g.drawLine(x1, y1, x2, y2);		
	}

	public static final int randomBelow(int max){		
		return (Math.abs(r.nextInt()) % max);
	}
}
