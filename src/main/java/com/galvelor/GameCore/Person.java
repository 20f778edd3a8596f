/*
 * Person adds combat stats, direction bits and per-tick counters to Unit's frame animation.
 * _act_change switches the action through Unit._change and resets attNum. _act_do is the per-tick
 * step: it refreshes the HP percentage, advances m_count and t_count, clears isSuper and stores
 * Unit._do's end flag in Over. setPosition saves the old coordinates before moving.
 */
package com.galvelor.GameCore;

public class Person extends Unit {
	/** 是否处于移动区域 */
	public boolean isMoveArea = false;
	/** 朝左 */
	public static final byte DIR_LEFT = 2;
	/** 朝右 */
	public static final byte DIR_RIGHT = 1;
	public static final byte DIR_UP = 3;
	public static final byte DIR_DOWN = 4;
	/** 动作编号 */
	public byte curr_act;
	/** 缓存动作编号 */
	public byte pass_act;
	/** 动画编号 */
	public byte act;
	/** 动画循环计数 */
	public short m_count;
	/** 动画总局数计数 */
	public int t_count = 0;
	/** 是否处于攻击中 */
	public boolean inAtt = false;
	/** 上一次移动前的坐标 */
	int prevX, prevY;
	
	/** 伤害值血条Y轴偏移 */
	public int y_dis;

	public int style;
	/** 血条 */
	public int blood_HP_state;
	/** 真气 */
	public int blood_SP_state;
	/** 血量值 */
	public int HP;
	/** 血量最高值 */
	public int MAXHP;
	/** 攻击力 */
	public int AP;
	/**
	 * 防御力
	 */
	public int DEF;
	/**
	 * 方向位标志，按位检查见 getDir
	 */
	public int dir;
	/**
	 * 概率
	 */
	public byte bandodds;
	/** 受击效果ID */
	public int beEff;
	/** 是否处于超级状态 */
	public boolean isSuper = false;
	public int need;
	/** X轴移动速度 */
	public short speedX;
	/** Y轴移动速度 */
	public short speedY;
	/** 攻击节奏 */
	public byte attNum = 0;
	/** 当前动作播放结束 */
	public boolean Over = false;
	public int bang = 0;
	/**
	 * 武器ID
	 */
	public int WuQi = 0;
	/** 名字 */
	public int nameID = 0;
	/** 阵亡 */
	public boolean isDead = false;
	/** 启动血渐返动画 */
	public boolean isBloodEvent = false;
	/** 移动时的状态 */
	public int MoveStyle = 0;

	public Person() {
		isBloodEvent = false;
	}

	public boolean getDir(int bit) {
		// Tests one bit of dir: with dir 5 (binary 101), getDir(0) and getDir(2) are true and
		// getDir(1) is false.
		return (dir & (1 << bit)) == (1 << bit);
	}

	public void _act_change(int actNo) {
		if (HP < 0)
			HP = -1;
		super._change(actNo);
		attNum = 0;
	}

	public void setPosition(int dx, int dy) {
		prevX = x;
		prevY = y;
		x += dx;
		y += dy;
	}

	public boolean _act_do() {
		// Integer percentage: HP 30 of MAXHP 120 gives 25, and HP -1 truncates to 0; MAXHP 0
		// throws ArithmeticException, and the byte cast wraps results above 127.
		blood_HP_state = (byte) (HP * 100 / MAXHP);
		m_count--;
		t_count++;
		isSuper = false;
		Over = super._do();
		return Over;
	}
}
