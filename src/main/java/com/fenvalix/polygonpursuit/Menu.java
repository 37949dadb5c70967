/*
 * Keeps a fixed-size list of labels and draws only the selected one, centred in the bottom 15-px
 * strip, with an arrow image on the left when an earlier item exists and on the right when a later
 * one does. addItem fills slots in order and returns the new index; selection moves by one and
 * stops at 0 and at the array's last slot.
 */
package com.fenvalix.polygonpursuit;

import javax.microedition.lcdui.Graphics;

public final class Menu{

	protected int count = 0;
	private int selected = 0;

	protected String[] items;
	
	public Menu(int size){
		items = new String[size];
	}
	
	public final int addItem(String label){
		items[count] = label;
		return count++;
	}
	public final int getSelected() {
		return selected;
	}
	
	public final void selectPrevious() {
		selected--;
		if (selected < 0)
			selected = 0;
	}

	public final void selectNext(){
		selected++;
		if (selected > items.length-1)
			selected--;
	}
	
	public final void draw(Graphics g) {
        //-- draw selected menu item
		BitmapFont f=GameScreen.font;
		int width=f.measureWidth(new StringBuffer().append("").append(items[selected]).toString());
		int x=(GameScreen.screenWidth-width)>> 1;
		int y=GameScreen.screenHeight-15+((15-f.getHeight())>>1);
        f.drawText(g,new StringBuffer().append("").append(items[selected]).toString(),x,y) ;
        x = (f.getHeight()-7)>>1 ;
        x=y+x;
        g.setClip(15, x, 7, 7);
        if (selected>0) g.drawImage(GameScreen.arrowImage, 7, x, Graphics.TOP | Graphics.LEFT);
        g.setClip(GameScreen.screenWidth -15- 7, x, 7, 7);
        if (selected<items.length-1) g.drawImage(GameScreen.arrowImage, GameScreen.screenWidth-15-7, x, Graphics.TOP | Graphics.LEFT);
    }
	
}
