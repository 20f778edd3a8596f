/*
 * The Person with TYPE ONL_PERSON, whose speedX Camera uses as its scroll speed. The weapon WuQi
 * selects the combo in Info.WqList and the grab sequence in Info.WqBandList. action() runs each
 * frame: it advances the animation, runs Band, Knee or Attack (grab first, then knee, then combo),
 * installs act through act_change by priority, and moves. UpdataValue combines base stats with
 * weapon or strengthening values. Style 7 moves twice as fast and uses only ATTACK1.
 */
package com.galvelor.GameCore;

import com.galvelor.GameLib.Info;

public class Oneal extends Person {
	public static final byte		STAND			= 0;			// 站立
	public static final byte		MOVE			= 1;			// 走
	public static final byte		PICK_UP			= 2;			// 上車
	public static final byte		BIKE_UP			= 3;			// 電動車發動
	public static final byte		DEAD			= 4;			// 死亡
	public static final byte		BE_ATTED1		= 5;			// 被雷電物理攻击
	public static final byte		BE_ATTED2		= 6;			// 被膝盖攻击
	public static final byte		BE_ATTED3		= 7;			// 后落得重力动作
	public static final byte		BE_ATTED4		= 8;			// 被震昏
	public static final byte		BE_FLY			= 9;
	public static final byte		ATTACK1			= 10;
	public static final byte		ATTACK2			= 11;
	public static final byte		ATTACK3			= 12;			// 攻擊3
	public static final byte		ATTACK4			= 13;			// 攻擊4
	public static final byte		BAND1			= 14;			// 投擲斷頭抱得即時動作
	public static final byte		BAND2			= 15;			// 被雷電電死抱
	public static final byte		BAND3			= 16;			// 被穿刺死抱
	public static final byte		BAND4			= 17;			// 破壞衛星死抱
	public static final byte		BAND5			= 18;			// 被爆破死抱
	public static final byte		BAND6			= 19;			// 被火凌死抱
	public static final byte		BAND7			= 20;			// 被爆破死抱
	public static final byte		BAND8			= 21;			// 被原子死抱
	public static final byte		BAND9			= 22;			// 被冰致亡死抱
	public static final byte		BAND0			= 23;			// 被石头死抱
	public static final byte		KNEE1			= 24;
	public static final byte		KNEE2			= 25;
	public static final byte		STIFF1			= 26;
	public static final byte		STIFF2			= 27;
	public static final byte		STIFF3			= 28;
	public static final byte		LEN				= 29;
	/**
	 * Indexed by act. Hit reactions BE_ATTED1 to BE_ATTED4 bypass it in action().
	 */
	private static final byte[]		ACT_PRIORITY	= {1, 0, 10, 10, 0, 4, 4, 4, 4, 9, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2,
			2, 2, 2, 6, 2, 2, 2, 2, 2, 2							};
	public boolean					inKnee			= false;		// 正在膝蓋攻擊(ture)、非膝
																	// 蓋攻擊(false)
	public boolean					inBand			= false;		// 正在抱人(ture)、非抱人(false)
	public boolean					isDemo			= false;
	public int						SP;
	public int						MAXSP;							// 最大魂力
	public int 						beCount			= 0;
	
	private short					actIdx;
	private byte[]					kneeActs		= {KNEE1, KNEE2};
	private byte					kneeStep		= 0;
	/**
	 * -1 means the grab has not started; Band first plays BAND0 and then steps through
	 * Info.WqBandList.
	 */
	private byte					bandStep		= -1;
	private int						speedOffsetX;
	private int						speedOffsetY;
	
	public Oneal() {
		this.xml_id = 0;
		this.curr_act = STAND;

		this.MAXSP = 10;
		this.SP = MAXSP;
		
		this.MAXHP = 10;
		this.HP = MAXHP;
		
		act_change(STAND);
		
		this.enable = true;
		this.speedX = 10;
		this.speedY = 8;
		this.TYPE = ONL_PERSON;
	}

	/**
	 * strengthVlue holds four shorts per weapon: a flag, then AP, DEF and bandodds bonuses; a zero
	 * flag takes the bonuses from the weapon's row in Info.WqValue instead.
	 */
	public void UpdataValue(int[] value ,short[] strengthVlue) {
		this.MAXHP =  value[0];

		if (strengthVlue[WuQi << 2] == 0) {
			this.AP =  value[1] + Info.WqValue[WuQi * Info.WqValueLen];
			this.DEF = value[2] + Info.WqValue[WuQi * Info.WqValueLen + 1];
			this.bandodds = (byte) (value[5] + Info.WqValue[WuQi * Info.WqValueLen + 2]);
		}else{
			this.AP = value[1] + strengthVlue[(WuQi << 2)+1];
			this.DEF= value[2] + strengthVlue[(WuQi << 2)+2];
			this.bandodds = (byte) (value[5] + strengthVlue[(WuQi << 2)+3]);
		}
		
		this.MAXSP =  value[3];

	}
	public void Reset(){
		this.HP = MAXHP;
		this.SP = MAXSP;
		// isDead is cleared first, so the dead check in act_change lets STAND through.
		this.isDead=false;
		act_change(STAND);
		this.enable = true;
	}

	public void action(int step) {
		if (step > 0)
			return;

		if (act == MOVE && curr_act == STAND) {
			act_change(act);
			return;
		}

		// Style 7 is excluded because it always replays ATTACK1 with bang held at 0.
		if (_act_do() && (curr_act == Info.WqList[WuQi][bang]) && style != 7) {
			bang++;
			if (bang >= Info.WqList[WuQi].length) {
				inAtt = false;
				bang = 0;
				act = STAND;
			}
		}

		// Band takes precedence over knee, and knee over a normal attack. Style 7 only uses
		// ATTACK1.
		if (inBand && style != 7) {
			Band();
		} else if (inKnee && style != 7) {
			Knee();
		} else if (inAtt) {
			// Starting a plain attack discards any grab or knee progress.
			bandStep = -1;
			kneeStep = 0;
			if (style == 7) {
				bang = 0;
				act = ATTACK1;
			} else
				Attack();
		}

		if (Over) {
			act_change(act);
		} else if (act >= BE_ATTED1 && act <= BE_ATTED4) {
			act_change(act);
			// A hit reaction also restarts the combo from its first step.
			bang=0;
		} else if (ACT_PRIORITY[act] > ACT_PRIORITY[curr_act]) {
			act_change(act);
		}

		act_move();
	}

	public void beAtted() {
		inAtt = false;
		inBand = false;
		bandStep = -1;
		kneeStep = 0;
		bang = 0;
	}

	public void act_move() {
		// The position before this frame's step is saved so resetPosition can undo it.
		prevX = x;
		prevY = y;
		if(curr_act == MOVE) {
			if (getDir(DIR_LEFT)) {
				if (this.MoveStyle == 0) {
					// speedOffsetX slows walking; with speedX 10 and an offset of 3 the focus
					// moves 7 pixels per frame.
					x -= (speedX - speedOffsetX);
				} else {
					x -= 10;
				}
			} else if (getDir(DIR_RIGHT)) {
				if (this.MoveStyle == 0) {
					x += (speedX - speedOffsetX);
				} else {
					x += 10;
				}
			}
			if (getDir(DIR_UP)) {
				if (this.MoveStyle == 0) {
					y -= (speedY - speedOffsetY);
				} else {
					y -= 8;
				}
			} else if (getDir(DIR_DOWN)) {
				if (this.MoveStyle == 0) {
					y += (speedY - speedOffsetY);
				} else {
					y += 8;
				}
			}

		}
	}

	public void act_change(int act) {
		if (curr_act == DEAD&&isDead)
			return; // 如果死亡中
		
		// SP as a percentage, so SP 3 of MAXSP 10 gives 30; MAXSP must not be 0, since the integer
		// division would throw.
		blood_SP_state=(byte)(100*SP/MAXSP);
		
		// Every call with BE_ATTED1 counts, and the fourth becomes BE_FLY before actIdx is
		// computed, so the fly animation plays.
		if (act == BE_ATTED1) {
			beCount++;
			if (beCount > 3) {
				act = BE_FLY;
				beCount = 0;
			}
		}

		// With style 2 and MOVE, actIdx is 2 * 29 + 1 = 59.
		actIdx = (short) (this.style * LEN + act);


		if (Info.oneal_idx[actIdx] == -1) {
			act = STAND;
			actIdx = (short) (this.style * LEN);
		}
		if (act == MOVE) {
			bang = 0;
		}
		
		pass_act = curr_act;
		curr_act = (byte) act;

		t_count = 0; // 清除循环计数器

		super._act_change(Info.oneal_idx[actIdx]);
		// Either knee act sets isSuper; ChangeStyle clears it.
		if (curr_act == KNEE1) {
			this.isSuper = true;
			return;
		} else if (curr_act == KNEE2) {
			this.isSuper = true;
			return;
		}
	}

	public void ChangeStyle(int style) {
		this.style = style;

		beEff = Info.beEffId[this.style];

		bang = 0;

		isSuper = false;
		if (this.style == 7) {
			this.speedX = 20;
			this.speedY = 16;
		} else {
			this.speedX = 10;
			this.speedY = 8;
		}

	}

	public void Knee() {
		// Plays KNEE1 and then KNEE2, then ends in STAND.
		if (Over && curr_act == kneeActs[kneeStep]) {
			kneeStep++;
			if (kneeStep >= kneeActs.length) {
				inKnee = false;
				kneeStep = 0;
				act = STAND;
				return;
			}
		}
		act = kneeActs[kneeStep];
	}

	public void Band() {
		// A weapon with an empty grab list ends the grab at once.
		if (Info.WqBandList[WuQi].length <= 0) {
			inBand = false;
			return;
		}
		if (bandStep < 0) {
			act = BAND0;
			bandStep++;
			return;
		}
		
		if (Over && curr_act == Info.WqBandList[WuQi][bandStep]) {
			// Weapons 25 and 5 stop after any finished step once attNum is 0, while other weapons
			// play their whole list; with a list of 3 the grab ends when bandStep reaches 3.
			if (attNum <= 0 && (WuQi == 25 || WuQi == 5)) {
				inBand = false;
				bandStep = -1;
				act = STAND;
				return;
			} else {
				bandStep++;
				if (bandStep >= Info.WqBandList[WuQi].length) {
					inBand = false;
					bandStep = -1;
					act = STAND;
					return;
				}
			}
		}
		act = Info.WqBandList[WuQi][bandStep];
	}

	public void Attack() {
		// Grab and knee sequences own act while they run.
		if (inBand || inKnee)
			return;

		act = Info.WqList[WuQi][bang];
	}

	/**
	 * These offsets are subtracted from speedX and speedY when MoveStyle is 0.
	 */
	public void setSpeed(int x, int y) {
		this.speedOffsetX = x;
		this.speedOffsetY = y;
	}

	public void setMove(int direction, int moveStyle) {
		this.act = MOVE;
		this.dir = direction;
		this.MoveStyle = moveStyle;
		// Bit 4 faces left and bit 2 faces right, applied only while standing or walking. Style 7
		// stands for a frame when turning.
		if ((direction & 4) == 4 && curr_act <= MOVE) {
			if (style == 7 && this.face != FACE_LEFT)
				act = STAND;
			this.face = FACE_LEFT;
			this.faceTo = FACE_LEFT;
		} else if ((direction & 2) == 2 && curr_act <= MOVE) {
			if (style == 7 && this.face != FACE_RIGHT)
				act = STAND;
			this.face = FACE_RIGHT;
			this.faceTo = FACE_RIGHT;
		}

	}
	public void resetPosition(){
		x = prevX;
		y = prevY;
	}
}
