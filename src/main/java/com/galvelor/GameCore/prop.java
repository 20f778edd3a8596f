/*
 * Item record; the full constructor sets type 1 for ids 10 to 15, otherwise 0.
 */
package com.galvelor.GameCore;

public class prop {
	//道具个数
	public int num;
	//道具种类
	public int type;
	//道具id
	public int id;
	
	public prop(){
		
	}
	
	public prop(int num,int type,int id){
		this.num = num;
		this.id = id;
		if(id>=10 && id<=15){
		  this.type = 1;
		}else{
		  this.type = 0;
		}
	} 
}
