/*
 * Loads a proportional bitmap font and draws or measures strings with it. The sizes resource holds
 * four unsigned bytes (glyph height, space width, first and last character code), then one advance
 * byte and one two-byte offset per character in that range; the offsets locate each glyph within a
 * single strip image. drawText and measureWidth step by the same advances, so a width measured
 * first matches what is drawn. Spaces use spaceWidth, and any other character outside the range is
 * skipped without taking width.
 */
package com.fenvalix.polygonpursuit;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
* Bitmapped font class. Contains information about the 
* font image and font size data, allows to draw text..
*/
public final class BitmapFont
{
	private int height;
    private int spaceWidth;   

    private int firstChar;
    private int lastChar;

    private byte[] advances;    
    private short[] offsets;

   
    private Image image;

    public BitmapFont(String imageFile, String sizesFile)
    {
        
        DataInputStream din = new DataInputStream(getClass().getResourceAsStream(sizesFile));

        try
        {
            height = din.readByte() & 0xFF;
            
            spaceWidth = din.readByte() & 0xFF;
            firstChar  = din.readByte() & 0xFF;
            lastChar   = din.readByte() & 0xFF;
            // Inclusive range, e.g. codes 32 to 126 give 95 entries in each table.
            int count  = lastChar - firstChar + 1;
			
            advances = new byte[count];
            for(int i = 0; i < count; i++)
                advances[i] = din.readByte();
            
            offsets = new short[count];
            for(int i = 0; i < count; i++){
            	offsets[i] = din.readShort();
            }
        }
        catch(Exception e)
        {
            // A read failure leaves the remaining fields at their defaults; the stream is still
            // closed below.
            System.out.println("Cannot load font file " + sizesFile);
        }

        try
        {
            din.close();
        }
        catch(Exception e)
        {
        }

        try
        {
            image = Image.createImage(imageFile);
        }
        catch(Exception e)
        {
            
        }
    }
    
    public final void drawText(Graphics g, String str, int x, int y)
    {    	
    	int length=str.length();
       int curX=x;
       
       char c;
       int index;
       for (int i=0;i<length;i++){
    	   c=str.charAt(i);
    	   
    	   if (c==' '){
    		   curX=curX+spaceWidth;
    	   }else if((c >= firstChar) && (c <= lastChar)){
    		   index=c - firstChar;
    		   short os=offsets[index];
    		   byte adv = advances[index];
    		   
    		   g.setClip(curX, y, adv, height);      
    		   // Drawing the whole strip at curX-os puts the glyph found at offset os on curX, and
    		   // the clip shows only its adv columns, e.g. os 40 and adv 6 show strip columns
    		   // 40..45.
    		   g.drawImage(image, curX-os, y,
    		         Graphics.LEFT | Graphics.TOP);
    		   curX+=adv;
    	   }       
       }       
    }

    public final int measureWidth(String S)
    {    	
    	int length = S.length();
            int width = 0;

            char c;
            
            for (int i=0;i<length;i++){
		      c = S.charAt(i);
      
   
                if(c == ' ')
                    width += spaceWidth;
                else if((c >= firstChar) && (c <= lastChar))
                {
                    int index = c - firstChar;
                    width += advances[index];
                }
            }

    
        return width;
    }

    public final int getHeight()
    {
        return height;
    }
    
  
}
