/*
 * Pairs a colour int with an arbitrary object, both fixed at construction.
 */
package com.lanberio.bean;

public class DrawObj {
	private int color;
	private Object obj; 
	
	public DrawObj(int c,Object o){
		color = c;
		obj = o;
	}
	
	public int getColor(){
		return color;
	}
	
	public Object getObj(){
		return obj;
	}
}
