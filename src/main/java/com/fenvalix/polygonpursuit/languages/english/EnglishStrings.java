/*
 * Holds the game's English text as fixed string arrays for menu entries, help lines, messages,
 * stats labels and exit-panel choices, which other code picks out by array index.
 */
package com.fenvalix.polygonpursuit.languages.english;

public final class EnglishStrings
{

  // ______________
 // * STRINGS * * * * * * * * * * * * * * * * * * * * *
 public static final String[] menuItems = {"PLAY","STATS","HELP","QUIT"};
 public static final String[] helpLines = {"HELP","KEYS","2    UP", "8    DOWN", "4    LEFT","6    RIGHT","0    SOUND","      PAUSE"} ;
 public static final String[] messages = {"YOU LOSE","NEXT LEVEL","GAME OVER","INSERT COIN","CONGRATULATIONS","HURRY UP","LEVEL CLEAR","GAME FINISHED","PRESS ANY KEY"} ;
 public static final String[] statsLabels = {"STATS","GAMES PLAYED ","LEVEL MAX"} ;
 public static final String[] panelTexts = {"EXIT","YES","NO"} ;
}
