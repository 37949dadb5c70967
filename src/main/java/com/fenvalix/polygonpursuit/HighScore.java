/*
 * Holds one high-score entry, read from a stream as a UTF name, then a score and a level stored as
 * longs and cast to int, then a trailing long that is read and dropped. toString pads the name
 * with spaces to 8 characters and zero-fills the score to 6 digits and the level to 4, e.g. "Ann",
 * 1234, 7 gives "Ann     ,001234,0007"; longer values are not cut.
 */
package com.fenvalix.polygonpursuit;

import java.io.DataInputStream;
import java.io.IOException;

public final class HighScore
{
    
    public String name = "Player  ";
    public int score = 0;

    public int level = 0;
    
  
    public final void read(DataInputStream din)
        throws IOException
    {
        name = din.readUTF();        
        score = (int)din.readLong();
        level = (int)din.readLong();

        din.readLong();
    }

    public final String toString()
    {
        String str = name;
        for(int i = name.length(); i < 8; i++)
            str = (new StringBuffer()).append(str).append(" ").toString();

        str = (new StringBuffer()).append(str).append(",").toString();
        
        for(int i = Integer.toString(score).length(); i < 6; i++)
            str = (new StringBuffer()).append(str).append("0").toString();

        str = (new StringBuffer()).append(str).append(score).append(",").toString();
        
        for(int i = Integer.toString(level).length(); i < 4; i++)
            str = (new StringBuffer()).append(str).append("0").toString();
        
        str = (new StringBuffer()).append(str).append(level).toString();
   
        return str;
    }

}
