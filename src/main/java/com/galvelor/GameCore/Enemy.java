/*
 * An enemy whose looks, name and speeds come from Info tables indexed by xml_id, with the two
 * speeds stored as a pair at (xml_id - 1) * 2, so xml_id must be at least 1. action() runs each
 * frame: it advances the current animation with _act_do, lets Attack move the combo along
 * ATTACK_ACTS[attStyle], installs the requested act through act_change subject to ACT_PRIORITY,
 * and moves while walking. act_change maps style and act into Info.enemy_idx, falls back to STAND
 * where that table has -1, and refuses any change once the enemy is DEAD.
 */
package com.galvelor.GameCore;

import com.galvelor.GameLib.Info;

public class Enemy extends Person {
	public static final byte		STAND		= 0;				// 站立
	public static final byte		MOVE		= 1;				// 走
	public static final byte		BE_ATTED1	= 2;				// 被雷电物理攻击
	public static final byte		BE_ATTED2	= 3;				// 被电击攻击
	public static final byte		BE_KNEE		= 4;				// 被膝盖攻击
	public static final byte		BE_FLY		= 5;				// 被爆破助跑攻击
	public static final byte		BE_KNEEFLY	= 6;				// 被膝盖飞攻击
	public static final byte		BE_YUN		= 7;				// 被震暈（飛）攻击
	public static final byte		BE_KNEE1	= 8;
	public static final byte		BE_KNEE2	= 9;
	public static final byte		DEFENSE		= 10;
	public static final byte		DEAD		= 11;				// 死亡
	public static final byte		ATTACT1		= 12;
	public static final byte		ATTACT2		= 13;
	public static final byte		ATTACT3		= 14;
	public static final byte		ATTACT4		= 15;
	public static final byte		ATTACT5		= 16;
	public static final byte		ATTACT6		= 17;
	public static final byte		LEN			= 18;
	/**
	 * Indexed by act. A requested act interrupts an unfinished one only when its value is strictly
	 * greater.
	 */
	private static final byte[]		ACT_PRIORITY= {1, 0, 70, 70, 99, 80, 80, 50, 80, 70, 85, 100, 10, 10,
			10, 10, 20, 10, 10						};
	public int						ai_model;
	public boolean					yun			= false;
	public int 						ai_count;
	public int						ai_px;
	public int						ai_py;
	public int						_id;
	public int 						debuff		= 0;
	public int 						debuffCount	= 0;
	public boolean 					isBoss		= false;
	public boolean					isAttacter	= false;
	public boolean					isBeAtted	= false;
	public boolean					beKnee		= false;

	private short					actIdx;
	/**
	 * attStyle picks a combo row and bang is the position within it.
	 */
	private byte[][]				ATTACK_ACTS	= {{ATTACT1}, {ATTACT1, ATTACT2}, {ATTACT2, ATTACT3},
			{ATTACT2}, {ATTACT3}, {ATTACT6}, {ATTACT4, ATTACT5, ATTACT3},};
	public byte						attStyle	= 0;
	
	public Enemy(int xml_id, int style, int x, int y) {
		this.xml_id = xml_id;
		this.style = Info.PersonStyle[this.xml_id][style];

		this.x = x;
		this.y = y;

		this.nameID = Info.EnemyName[this.xml_id];

		// For xml_id 3 the speeds are entries 4 and 5.
		this.speedX = Info.enemy_ned[(this.xml_id - 1) << 1];
		this.speedY = Info.enemy_ned[((this.xml_id - 1) << 1) + 1];

		this.enable = true;
		this.TYPE = ONL_BATT;
		
		this.debuff = 0;
		this.isBoss = false;
		this.isDead = false;
		
		act_change(STAND);
		
		// HP is set to 10 here, whatever the tables hold.
		this.MAXHP = 10;
		this.HP = 10;
		
	}

	public void changeXml(int xml_id, int style) {
		this.xml_id = xml_id;
		this.style = Info.PersonStyle[this.xml_id][style];

		this.speedX = Info.enemy_ned[(this.xml_id - 1) << 1];
		this.speedY = Info.enemy_ned[((this.xml_id - 1) << 1) + 1];

		this.enable = true;

		act_change(STAND);
	}

	public void action(int step) {
		if (step > 0)
			return;
		this._act_do();
		// Type 25 answers a finished DEFENSE with ATTACT3 or ATTACT2, chosen by the parity of x.
		if (xml_id == 25) {
			if (Over && curr_act == DEFENSE) {
				if (x % 2 == 0) {
					act = ATTACT3;
				} else {
					act = ATTACT2;
				}
				act_change(act);
				return;
			}
		}
		// Enemies with xml_id above 22 attack back once a BE_FLY they were not stunned by (yun)
		// has finished.
		if (xml_id > 22) {
			if (Over && curr_act == BE_FLY && !yun) {
				inAtt = true;
			}
		}
		if (inAtt)
			Attack();

		// A finished action always switches. Acts BE_ATTED1 to BE_KNEEFLY always interrupt, and the
		// rest need a higher priority.
		if (Over) {
			act_change(act);
		} else if (act >= BE_ATTED1 && act <= BE_KNEEFLY) {
			act_change(act);
		} else if (ACT_PRIORITY[act] > ACT_PRIORITY[curr_act]) {
			act_change(act);
		}

		act_move();
	}

	public void Attack() {
		// A finished step moves to the next one only while attNum is above 0; otherwise the combo
		// ends at STAND.
		if (Over && curr_act == ATTACK_ACTS[attStyle][bang]) {
			if (attNum > 0)// 连击
				bang++;
			else {
				inAtt = false;
				bang = 0;
				act = STAND;
				return;
			}
		} else if (!(bang >= ATTACK_ACTS[attStyle].length)
				&& curr_act == ATTACK_ACTS[attStyle][bang]
				&& attNum > 0)// 连击
			bang++;
		// With attStyle 1, {ATTACT1, ATTACT2}, bang reaches 2 after ATTACT2, so the combo ends and
		// returns to STAND.
		if (bang >= ATTACK_ACTS[attStyle].length) {
			inAtt = false;
			bang = 0;
			act = STAND;
			return;
		}
		act = ATTACK_ACTS[attStyle][bang];
	}

	public void act_move() {

		if (curr_act == MOVE) {
			if (getDir(DIR_LEFT)) {
				// A nonzero MoveStyle ignores the table speeds and moves 7 by 6 pixels per frame.
				if (this.MoveStyle == 0) {
					x -= speedX;
				} else {
					x -= 7;
				}
				this.faceTo = FACE_LEFT;
			} else if (getDir(DIR_RIGHT)) {
				if (this.MoveStyle == 0) {
					x += speedX;
				} else {
					x += 7;
				}
				this.faceTo = FACE_RIGHT;
			}
			if (getDir(DIR_UP)) {
				if (this.MoveStyle == 0) {
					y -= speedY;
				} else {
					y -= 6;
				}
			} else if (getDir(DIR_DOWN)) {
				if (this.MoveStyle == 0) {
					y += speedY;
				} else {
					y += 6;
				}
			}
		}
	}

	public void act_change(int act) {

		if (curr_act == DEAD)
			return;

		Over = false;
		 
		// With style 2 and act MOVE, actIdx is 2 * 18 + 1 = 37.
		actIdx = (short) (style * LEN + act);

		// A -1 entry means this style has no such animation, so STAND plays instead.
		if (Info.enemy_idx[actIdx] == -1) {
			act = STAND;
			actIdx = (short) (style * LEN);
		}
		isAttacter = false;
		isBeAtted=false;
		if(act==MOVE){
			bang=0;
		}else
			if (act >= ATTACT1 && act <= ATTACT6) {
				isAttacter = true;
			} else if (act >= BE_ATTED1 && act <= BE_KNEE2) {
				isBeAtted = true;
			}
		// The old act is kept in pass_act before curr_act is replaced.
		pass_act = curr_act;
		curr_act = (byte) act;

		t_count = 0; // 清除循环计数器

		super._act_change(Info.enemy_idx[actIdx]);
	}

	/**
	 * Only records the request; the next action() call applies it.
	 */
	public void setMove(int direction, int style) {
		this.act = MOVE;
		this.dir = direction;
		this.MoveStyle = style;
	}

	public void setAIPoint(int x, int y) {
		this.ai_px = x;
		this.ai_py = y;
	}
}
