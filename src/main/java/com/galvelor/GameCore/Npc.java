/*
 * A Person placed by addNpc, with xml_id fixed at 28 and speeds of 6 and 4, that starts in STAND.
 * taskGroup holds up to 50 task ids, with taskLen as the count in use. action() runs each frame: a
 * walk request from standing is applied at once, a finished animation or a higher-priority request
 * installs act, and act_move walks. act_change indexes Info.npc_idx by style * 4 + act and falls
 * back to STAND.
 */
package com.galvelor.GameCore;

import com.galvelor.GameLib.Info;

public class Npc extends Person {
	public static final byte		STAND		= 0x00;				// 站立
	public static final byte		MOVE		= 0x01;				// 走
	public static final byte		OTHER1		= 0x02;				// 其它
	public static final byte		OTHER2		= 0x03;				// 其它
	public static final byte		LEN			= 0x04;
	private static final byte[]		ACT_PRIORITY= {1, 0, 70, 70};
	public byte						function;
	public byte						imgId;
	/**
	 * 50 slots, filled in order from index 0 by addTask.
	 */
	public byte[]					taskGroup	= {-1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1,
			-1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1,
			-1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1								};
	public byte						taskLen		= 0;
	
	private short actIdx;

	public Npc() {
		this.imgId = 0;
		this.enable = false;
		
		this.MAXHP = 100;
		this.HP = 100;
		
	}

	public void addNpc(int style, int x, int y, int function) {
		
		this.xml_id = 28;
		this.style = style;
		this.TYPE = ONL_NPC;
		this.function = (byte) function;
		
		this.speedX=6;
		this.speedY=4;
		
		this.x = x;
		this.y = y;
		
		this.enable = true;
		act_change(STAND);
	}

	public void addTask(byte taskId) {
		this.taskGroup[this.taskLen] = taskId;
		this.taskLen++;

	}

	/**
	 * taskId is used as the position to remove, not as a value to search for; with taskLen 3,
	 * delTask(0) shifts entries 1 and 2 down to 0 and 1 and leaves taskLen at 2.
	 */
	public void delTask(byte taskId) {
		for (int i = taskId; i < taskLen - 1; i++) {
			taskGroup[i] = taskGroup[i + 1];
		}
		this.taskLen--;
	}

	public void action(int step) {
		if (step > 0)
			return;
		// Starting to walk skips _act_do and movement for that frame.
		if(act==MOVE&&curr_act==STAND){
			act_change(act);
			return;
		}
		if (_act_do()) {
			act_change(act);
			return;
		} else if (ACT_PRIORITY[act] > ACT_PRIORITY[curr_act]) {
			act_change(act);
		}
		act_move();
	}

	public void act_change(int act) {
		// style << 2 equals style * LEN, since LEN is 4; style 3 with MOVE gives 13.
		actIdx = (short) ((this.style << 2) + act);

		if (Info.npc_idx[actIdx] == -1) {
			act = STAND;
			actIdx = (short) (this.style << 2);
		}
		if (act == MOVE) {
			bang = 0;
		}
		pass_act = curr_act;
		curr_act = (byte) act;

		t_count = 0; // 清除循环计数器

		super._act_change(Info.npc_idx[actIdx]);
	}

	public void act_move() {

		if (curr_act == MOVE) {

			// Vertical movement overrides the faceTo set by horizontal movement. Npc stores the
			// DIR_ values here.
			if (getDir(DIR_LEFT)) {
				x -= speedX;
				this.faceTo=DIR_LEFT;
			} else if (getDir(DIR_RIGHT)) {
				x += speedX;
				this.faceTo=DIR_RIGHT;
			}
			if (getDir(DIR_UP)) {
				y -= speedY;
				this.faceTo=DIR_UP;
			} else if (getDir(DIR_DOWN)) {
				y += speedY;
				this.faceTo=DIR_DOWN;
			}
		}
	}
}
