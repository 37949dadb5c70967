/*
 * Steps an actor in the direction its row names (0 down, 1 right, 2 up, 3 left) unless that
 * direction is flagged blocked. findWall places the walker on a closed polygon of Points, the last
 * joining the first: on a vertex, or strictly inside an axis-aligned edge between consecutive
 * points. It returns the matched vertex index or -1; only rows below 4 set block flags and test
 * the closing edge.
 */
package com.fenvalix.polygonpursuit;

import java.util.Vector;

public final class Walker extends Actor {

	public boolean blockedLeft = false, blockedRight = false, blockedUp = false, blockedDown = false;

	public Walker(int x, int y, int row){			
		super(x, y, row);
	}			

	/**
	 * Rows above 3 do not move, and the animation frame only advances when a step is taken.
	 */
	public final void stepDirection(int walkSpeed){			
		switch(row){
		case 0:
			if (blockedDown == false){
				moveBy(0, walkSpeed);
				advanceFrame();						
			}
			break;
		case 1:
			if (blockedRight == false){
				moveBy(walkSpeed, 0);
				advanceFrame();						
			}
			break;
		case 2:
			if (blockedUp == false){
				moveBy(0, -walkSpeed);
				advanceFrame();						
			}
			break;
		case 3:
			if (blockedLeft == false){
				moveBy(-walkSpeed, 0);
				advanceFrame();						
			}
			break;
		}						
	}

	public final void clearBlocks(){
		blockedLeft=false;
		blockedRight=false;
		blockedUp=false;
		blockedDown=false;
	}

	public final int findWall(Vector walls){

		Point pc = null, psa=null, psb=null, blockedSidea=null, blockedSideb=null;
		Point gate = null;
		int gateIndex = -1;

		clearBlocks();

		for (int i = 0; i < walls.size(); i++){				
			pc = (Point)walls.elementAt(i);

			if ((position.x == pc.x) || (position.y == pc.y)){
				if ((position.x == pc.x) && (position.y == pc.y)){
					if (i !=0)psa = (Point)walls.elementAt(i-1);
					else psa = (Point)walls.elementAt(walls.size() - 1);

					if (i != walls.size()-1) psb = (Point)walls.elementAt(i+1);
					else psb =(Point)walls.elementAt(0);

					gate=pc;
					gateIndex=i;

					break;
				}else if (position.x == pc.x){
					// psa is the previous vertex only if it also shared x with the walker, so a
					// match here means the walker lies inside a vertical edge from psa to pc.
					if ((psa!=null)							
							&&((((position.y < psa.y)
									&&(position.y > pc.y)))
									||((position.y > psa.y)
											&&(position.y < pc.y)
											)))
					{
						blockedSidea=pc;
						gateIndex=i;
						break;
					}
					psa = pc;
					psb=null;									
				}else{					
					if ((psb!=null)							
							&&((((position.x < psb.x)
									&&(position.x > pc.x)))
									||((position.x > psb.x)
											&&(position.x < pc.x)
											))){
						// E.g. square (0,0),(100,0),(100,80),(0,80) with the walker at (50,0):
						// vertex 0 sets psb, vertex 1 matches here, and the call returns 1 after
						// marking blockedUp.
						blockedSideb=pc;
						gateIndex=i;
						break;
					}
					psb=pc;
					psa=null;
				}

			}else{
				psa=null;
				psb=null;
			}

		}

		if (row < 4){
			// wspawn is point 0; the closing edge from the last point back to it is tested below
			// with psa or psb left by the final pass, returning 0 on a match.
			Point wspawn=(Point)walls.elementAt(0);

			if (gate != null){
				markBlock(psa, gate);
				markBlock(gate, psb);
			}else if(blockedSidea!=null)
				markBlock(psa, blockedSidea);
			else if(blockedSideb != null)
				markBlock(psb, blockedSideb);
			else if((psa==null)&&(psb==null))gateIndex=-1;
            else if((position.x == wspawn.x) || (position.y == wspawn.y)){
            	if ((position.x == wspawn.x)){
                    if ((psa!=null)							
                        &&((((position.y < psa.y)
                              &&(position.y > wspawn.y)))
                              ||((position.y > psa.y)
                                 &&(position.y < wspawn.y)
                                 )))
                    {
                        blockedSidea=wspawn;
                        gateIndex=0;
                        markBlock(psa, blockedSidea);
                    }else gateIndex = -1;
                }else{
                    
                    if ((psb!=null)							
                        &&((((position.x < psb.x)
                              &&(position.x > wspawn.x)))
                              ||((position.x > psb.x)
                                 &&(position.x < wspawn.x)
                                 ))){
                        blockedSideb=wspawn;
                        gateIndex=0;
                        markBlock(psb, blockedSideb);
                    }else gateIndex = -1;
                }
            }
                else gateIndex = -1;
		}
		return gateIndex;		
	}

	/**
	 * Marks the side the edge faces by its direction of travel from p1 to p2: rightward horizontal
	 * blocks up, leftward blocks down, downward vertical blocks right, upward blocks left. At a
	 * vertex both adjoining edges are marked.
	 */
	private final void markBlock(Point p1, Point p2){

		if (p1.y==p2.y){
			if (p1.x<p2.x)blockedUp=true;            
			else blockedDown=true;
		}else {
			if (p1.y<p2.y)blockedRight=true;            
			else blockedLeft=true;
		}

	}
}
