/*
 * Plays a battle effect animation a set number of times. The six-argument NewEff reads one
 * six-entry row of Info.Effect_act: entries 1 and 2 go to be_act and be_eff, entry 4 is the first
 * action, entry 3 the repeat count and entry 5 the follow-up action. action() is called each
 * frame; when Unit._do reports the end of the animation, it replays it and counts down, loops
 * forever on -1, and disables the effect when the count hits 0. NextEff switches to nextAct, or on
 * -2 makes the next action() disable the effect.
 */
package com.galvelor.GameCore;

import com.galvelor.GameLib.Info;

public class Effect extends Unit {

	public int		  cur_act;
	private int		  nextAct;
	public int 		  Total_Count	= 0;
	public byte		  be_act		= 0;
	public byte		  be_eff		= 0;
	public byte		  be_type		= 0;
	public int		  AP			= 0;

	public Effect() {
		this.xml_id = 30;
		this.enable = true;
		this.TYPE = EFF_BATT;
	}

	public void NewEff(int nAct, int x, int y, byte dir) {
		Total_Count = 1;
		this.x = x;
		this.y = y;
		// For dir 0 this gives face 1, and for dir 1 face 0; the six-argument overload overwrites
		// it with dir afterwards.
		this.face = (byte) ((dir + 1) % 2);
		action_change(nAct);
	}

	public void NewEff(int nAct, int x, int y, byte dir, int ap, byte type) {
		this.be_act = Info.Effect_act[nAct * 6 + 1];
		this.be_eff = Info.Effect_act[nAct * 6 + 2];

		NewEff(Info.Effect_act[nAct * 6 + 4], x, y, dir); // 新建一个特效

		this.face = dir;
		this.Total_Count = Info.Effect_act[nAct * 6 + 3];
		this.nextAct = Info.Effect_act[nAct * 6 + 5];
		this.be_type = type;
		this.AP = ap;
	}

	public void NextEff() {
		if (nextAct > 0) {
			Total_Count = 1;
			action_change(nextAct);
		} else if (nextAct == -2) {
			Total_Count = 0;
		}
	}

	public void action(int step) {
		if (step > 0)
			return;

		if (Total_Count == 0) {
			enable = false;
			return;
		}

		if (super._do()) {
			if (Total_Count > 0) {
				Total_Count--;
				if (Total_Count == 0) {
					enable = false;
					return;
				}
				action_change(cur_act);
			} else if (Total_Count == -1) {
				action_change(cur_act);
			}
		}
	}

	public void action_change(int id) {
		this.cur_act = id;
		_change(id);
	}
}
