/*
 * Loads WAV sounds and MIDI music as realized Players into two 32-slot static tables, then plays
 * or stops them by slot index. Load methods return the slot index, or -1 on failure, and every
 * play or stop call ignores -1. Each play first deallocates every stored player, so a new sound or
 * tune cuts off whatever was playing. Stopping closes the player and frees its slot for reuse.
 */
package com.fenvalix.polygonpursuit.mobiles.th4;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public final class SoundManager
{

 // ______________
 // * VARIABLES  * * * * * * * * * * * * * * * * * * * *

 static protected Player[] sounds = new Player[32];
 /**
  * Counts slots up to the highest one filled; freed slots below it stay null until reused.
  */
 static protected int soundCount = 0;
 
 static protected Player[] music = new Player[32];
 static protected int musicCount = 0;

 /**
  * Only the play methods check this; loading and stopping still work when it is false.
  */
 static public boolean enabled = true ;

 // ___________
 // * SOUND * * * * * * * * * * * * * * * * * * * * * * * 

 static public final int loadSound(String resource)
 {
  int i = -1 ;
	// A missing resource or a player error is printed and leaves i at -1.
	try {			  
		Player soundPlayer = Manager.createPlayer(sounds.getClass().getResourceAsStream(resource), "audio/x-wav");	  
 	  soundPlayer.realize() ;	
 	  // Also gives -1 when all 32 slots are taken.
 	  i = registerSound(soundPlayer) ;
	} catch (Exception ex) {
	  System.err.println("loadSound: " + ex.getMessage()) ;	    		
 	}
	return i ;
 }	
	
 static public final int loadMusic(String resource)
 {
  int i = -1 ;
	try {			  
		Player musicPlayer = Manager.createPlayer(sounds.getClass().getResourceAsStream(resource), "audio/midi");	  
 	  musicPlayer.realize() ;	
 	  i = registerMusic(musicPlayer) ;
	} catch (Exception ex) {
	  System.err.println("loadMusic: " + ex.getMessage()) ;	    		
 	}
	return i ;
 }	
	
 static public final void playSound(int index, int volume)
 {
  if(enabled && index != -1) {
   try {		
    // Deallocating a started player stops it, and start later prefetches it again before playing.
    releaseAll() ;	
    Player soundPlayer = sounds[index] ; 		
	  soundPlayer.start() ;
	 } catch(Exception ex) {
    System.err.println("playSound: " + ex.getMessage() ) ;
   } 		
  } 
 }
 
 static public final void playMusic(int index, int volume)
 {
  if(enabled && index != -1) {
   try {		
    releaseAll() ;	
    Player musicPlayer = music[index] ; 		
	  musicPlayer.start() ;
	 } catch(Exception ex) {
    System.err.println("playMusic: " + ex.getMessage() ) ;
   } 		
  } 
 }
	
 static public final void stopSound(int index)
 {
  if(index != -1) {		
   try {		
    Player soundPlayer = sounds[index] ; 		
	  // A closed player cannot be started again, so its slot is emptied and may be handed to a
	  // later load.
	  soundPlayer.close();
		removeSound(index);
  	} catch(Exception ex) {
     System.err.println("stopMusic: " + ex.getMessage() ) ;
	  } 				
 	}	
 }	
	
 static public final void stopMusic(int index)
 {
  if(index != -1) {		
	  try {		
     Player musicPlayer = music[index] ; 		
	   musicPlayer.close();
	   removeMusic(index);		
	  } catch(Exception ex) {
     System.err.println("stopMusic: " + ex.getMessage() ) ;
	  } 		
 	}	
 }	

 /**
  * The whole loop shares one try, so the first exception skips the players after it.
  */
 static public final void releaseAll(){
    try{
        int i ;
        for(i = 0; i < soundCount; i++) {
            if( sounds[i] != null ){
                sounds[i].deallocate();
            } 
        } 
        for(i = 0; i < musicCount; i++) {
            if( music[i] != null ){
                music[i].deallocate();
            } 
        } 
    }catch(Exception ex){
        System.err.println("stopMusic: " + ex.getMessage() ) ;
    } 
        
 }

 // ______________
 // * PRIVATE  * * * * * * * * * * * * * * * * * * * *
	
 protected static final int registerSound(Player player)
 {
  // Store the player in the first free slot and return its index
  int i;
	// Holes left by removeSound are filled before the table grows, so a returned index may be one
	// that was stopped earlier.
	for(i = 0; i < soundCount; i++) {
    if(sounds[i] == null) {
     sounds[i] = player ;
		 return i;
	  }
  }		        			  
		
	// Out of room? Ack, that's REALLY BAD
 	if(soundCount >= sounds.length) {
   return -1;
	// No? Then store and update
 	} else {
   sounds[soundCount] = player;
   soundCount++;		
   // With soundCount 3 and no holes, the player goes in slot 3 and the count becomes 4.
   return soundCount - 1;		
 	}
 }				

 protected static final int registerMusic(Player player)
 {
  // Store the player in the first free slot and return its index
  int i;
	// Works the same way as registerSound, but on the music table.
	for(i = 0; i < musicCount; i++) {
    if(music[i] == null) {
     music[i] = player ;
		 return i;
	  }
  }		        			  
		
	// Out of room? Ack, that's REALLY BAD
 	if(musicCount >= music.length) {
   return -1 ;
	// No? Then store and update
 	} else {
   music[musicCount] = player;
   musicCount++;		
   return musicCount - 1;		
 	}
 }				
	
 protected static final void removeMusic(int index)
 {
	if(index != -1) {
   music[index] = null;
   
   // Drops trailing nulls: with five slots and slot 3 already null, removing slot 4 lowers the
   // count from 5 to 3.
   while(musicCount > 0 && music[musicCount - 1] == null) {
    musicCount-- ;		
   }
  }
 }

 protected static final void removeSound(int index)
 {
	if(index != -1) {
   sounds[index] = null;
   
   // Holes in the middle stay until registerSound fills them.
   while(soundCount > 0 && sounds[soundCount - 1] == null) {
    soundCount-- ;		
   }
  }
 }

}
// == END OF File =============================================================================================
