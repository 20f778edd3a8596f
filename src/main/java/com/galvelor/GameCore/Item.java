/*
 * A Unit that is either placed on the map by NewItem (type 1), replaying startAct each time
 * Unit._do reports the end of the animation, or described by SetItem (type 0) as xmlid, startAct
 * and id held in armValue, with no position.
 */
package com.galvelor.GameCore;

public class Item extends Unit {

	public int		  curr_Item;
	public int		  type		= 0;
	public int		  isSmsBuy	= 0;	
	private int		  itemAct;
	public int[]	  armValue;

	public Item() {
		this.enable = true;
		this.TYPE = EFF_ITEM;
	}

	public void NewItem(int xmlid, int startAct, int x, int y) {
		this.xml_id = xmlid;
		this.itemAct = startAct;
		this.x = x;
		this.y = y;
		this.type = 1;
		action_change(itemAct);
		this.face = FACE_LEFT;
	}
	
	public void SetItem(int xmlid, int startAct, int id) {
		this.type = 0;
		this.armValue=new int[3];
		this.armValue[0] = xmlid;
		this.armValue[1] = startAct;
		this.armValue[2] = id;
	}

	public void action(int step) {
		if (step > 0)
			return;

		if (super._do()) {
			action_change(itemAct);
		}
	}

	public void action_change(int id) {
		this.curr_Item = id;
		_change(curr_Item);
	}
}
