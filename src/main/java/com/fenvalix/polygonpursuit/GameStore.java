/*
 * Holds state shared by the game: the running MIDlet, the current screen number, five high-score
 * entries and persistence through RMS record stores. Each store keeps its data in record 1:
 * "Arcade" holds the score entries read in table order, "Arcade_stats" holds an int count followed
 * by that many longs, and "Arcadeoption" holds one byte for the sound flag. Every method opens its
 * store with creation allowed, so a missing store reads as empty, and saves add the record when
 * the store is empty and overwrite record 1 otherwise. Failures come back as false or null, or are
 * ignored.
 */
package com.fenvalix.polygonpursuit;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordStore;

import com.fenvalix.polygonpursuit.mobiles.th4.SoundManager;

public final class GameStore{
	public static GameMidlet midlet = null;
	
	/**
	 * runLoop compares this every frame; a change triggers leaveState/setState.
	 */
	public static int screen = 0;
		
	public static HighScore scores[];
	

	static{
		scores = new HighScore[5];		
		for(int i = 0; i < scores.length; i++)
			scores[i] = new HighScore();		
	}



	/////////////////////////SAVING////////////////////////////////////////////////


	public static final boolean loadScores(){
		// An empty store still returns true and leaves the default entries in place.
		boolean ok = true;
		try{
			RecordStore rs=RecordStore.openRecordStore("Arcade", true);			
			if(rs.getNumRecords()!=0)                                                        
			{                                                                                
				byte buffer[]=rs.getRecord(1);              
				DataInputStream din = new DataInputStream(
						new ByteArrayInputStream(buffer));
				try                                                                          
				{                                                                            
					// If reading fails midway, earlier entries are already replaced; the
					// IOException is caught here so the store below is still closed.
					for(int i = 0; i < scores.length; i++)                               
						scores[i].read(din);                                         
				}                                                                            
				catch(IOException ioexception) {ok = false;}                         
			}                                                                                
			rs.closeRecordStore();                                                           
		}                                                                                        
		catch(Exception exception) {ok = false;}                                               
		return ok;
	}

	public static final long[] loadStats(){
		long stats[]=null;
		try{
			RecordStore rs=RecordStore.openRecordStore("Arcade_stats", true);			
			if(rs.getNumRecords()!=0){                                                        
				byte buffer[]=rs.getRecord(1);              
				DataInputStream din = new DataInputStream(
						new ByteArrayInputStream(buffer));
				
				int statsNumber=din.readInt();
				// The record's own count sizes the array; e.g. a count of 3 expects 4 + 3*8 = 28
				// bytes.
				stats=new long[statsNumber];
				for (int i=0;i<statsNumber;i++){
					stats[i]=din.readLong();
				}
			}
			rs.closeRecordStore();                                                           
		}                                                                                        
		catch(Exception exception) {stats=null;}                                               
		return stats;
	}

	public static final boolean saveStats(long[] stats){
		boolean ok = true;
		// A null array is refused before the store is opened, so no store is left open.
		if(stats==null)return false;
		try
		{
			RecordStore rs=RecordStore.openRecordStore("Arcade_stats", true);

			ByteArrayOutputStream bout = new ByteArrayOutputStream();
			DataOutputStream dout = new DataOutputStream(bout);

			boolean emptyStore=false;
			if(rs.getNumRecords() == 0)emptyStore=true;
			try{
				dout.writeInt(stats.length);
				for (int i=0;i<stats.length;i++)
					dout.writeLong(stats[i]);

			}catch(IOException ioexception) { ok = false; }

			// In a freshly created store the first added record gets id 1, which the later
			// setRecord(1, ...) and getRecord(1) rely on.
			if(emptyStore)rs.addRecord(bout.toByteArray(), 0, bout.size());
			else rs.setRecord(1, bout.toByteArray(), 0, bout.size());

			rs.closeRecordStore();
		}
		catch(Exception exception) { ok = false; }
		
		return ok;
	}
	
		

	public static final void saveOptions()
	{
		boolean empty=false;
		try
		{
			RecordStore rs=RecordStore.openRecordStore("Arcadeoption", true);

			byte[] buffer = new byte[1];
			if(rs.getNumRecords() == 0) empty=true;
			buffer[0] = SoundManager.enabled?(byte)1:(byte)0;				

			if(empty)rs.addRecord(buffer, 0, 1);
			else rs.setRecord(1, buffer, 0, 1);

			rs.closeRecordStore();
			
		}
		catch(Exception exception) {}
	}

	public static final void loadOptions()
	{
		boolean empty=false;
		try
		{
			RecordStore rs=RecordStore.openRecordStore("Arcadeoption", true);

			if(rs.getNumRecords() == 0) empty=true;
			
			if(!empty){
				byte[] buffer=rs.getRecord(1);
				DataInputStream din = new DataInputStream(
						new ByteArrayInputStream(buffer));				
				// Only the byte 1 turns sound on; any other value turns it off.
				SoundManager.enabled = din.readByte()==1;
			}else{
				// No saved record means sound defaults to on.
				SoundManager.enabled=true;				
			}

			rs.closeRecordStore();

		}
		catch(Exception exception) {}
	}
}//end class
