/*
 * Rectangle given by corners (x1,y1) and (x2,y2); the constructor and setBounds cast each int to
 * short, so values outside the short range wrap.
 */
package com.fenvalix.polygonpursuit;

public final class Box
{

    public short x1=0, y1=0, x2=0, y2=0;

    public Box(){   }
    public Box(int x1, int y1, int x2, int y2){
        this.x1 = (short)x1;
        this.y1 = (short)y1;
        this.x2 = (short)x2;
        this.y2 = (short)y2; 
    }

    public final void setBounds(int x1, int y1, int x2, int y2){
        this.x1 = (short)x1;
        this.y1 = (short)y1;
        this.x2 = (short)x2;
        this.y2 = (short)y2; 
    }

   
}
