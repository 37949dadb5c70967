/*
 * Keeps reusable objects. obtain removes and returns the first stored instance of the requested
 * class, else builds one with its no-argument constructor, destroying the app and returning null
 * if that fails. Both release methods stop storing at 100 objects; releaseAll still empties the
 * given vector.
 */
package com.fenvalix.polygonpursuit;

import java.util.Vector;

public final class ObjectPool {

	private Vector items = null;

	public ObjectPool(){
		items = new Vector(0,4);
	}
	public final Object obtain(Class type){
		Object item=null;
		if(items.size()!=0){			
			for (int i=0;i<items.size();i++){				
				if (type.isInstance(items.elementAt(i))){					
					item=items.elementAt(i);
					items.removeElementAt(i);
					return item;
				}
			}
		}
		try{			
			return type.newInstance();
		}catch (Exception e){
			GameStore.midlet.destroyApp(true);
		}
		return null;
	}

	public final void release(Object item){		
		if(items.size() < 100){
			items.addElement(item);
		}
	}
	
	public final void releaseAll(Vector vector){
		for(int i = 0; i < vector.size(); i++){
			if(items.size() < 100){
				items.addElement(vector.elementAt(i));
			}
		}
		vector.removeAllElements();
	}
}
