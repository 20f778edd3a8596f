/*
 * Unit plays frame animations from the Info tables selected by xml_id and builds attack and hit
 * boxes from the current frame. _change must run first: it loads the action's record range from
 * Info.act and the first record from Info._act, where each record is four shorts. _do then counts
 * down duration each tick, moves to the next record when the count runs out, and returns true once
 * actIndex reaches actCount. setParams and _draw read the frm_id, frmStart and frmEnd left by
 * those calls.
 */
package com.galvelor.GameCore;

import com.galvelor.GameLib.Info;

public class Unit {
	/** 图元在地图的位置 */
	public int x = 0, y = 0;
	/** 帧编号 */
	public int frm_id = -1;
	/** 持续帧 */
	public int duration = -1;
	/** 类型的编号id */
	public int xml_id = -1;
	/** 当前动画帧索引 */
	private int actIndex = -1;
	/** 动画帧结束索引 */
	private int actCount = -1;
	private int frmStart = -1;
	private int frmEnd = -1;
	/** 方向 */
	public byte face = 0;
	public byte faceTo = 0;
	/** 朝左 */
	public static final byte FACE_LEFT = 1;
	/** 朝右 */
	public static final byte FACE_RIGHT = 0;
	/**
	 * Indexed by face: FACE_RIGHT 0 gives +1 and FACE_LEFT 1 gives -1, so frame steps flip sign
	 * when facing left, and the y step is multiplied by it too.
	 */
	public static byte DIR[] = { 1, -1 };

	/** 是否可用 */
	public boolean enable = false;
	/** 受击区域 */
	public int _l = 0, _r = 0, _t = 0, _b = 0;
	/** 攻击区域 */
	public int l = 0, r = 0, t = 0, b = 0;
	/** 当前帧是否有有效攻击区域 */
	public boolean isAttack = false;
	/** 当前帧是否有有效受击区域 */
	public boolean isBeattack = false;
	/** 在视野内 */
	public boolean isViewArea = false;
	/** 是否显示在画面中 */
	public boolean isVisible = false;
	/** 是否取景范围内 */
	public boolean isZoomZrea = false;

	public byte TYPE;
	/** 效果类型 */
	public static final byte EFF_ADOR = 0;
	/** 效果类型:地图 */
	public static final byte EFF_MAP = 1;
	/** 效果类型 */
	public static final byte EFF_PROP = 2;
	/** 效果类型:战斗 */
	public static final byte EFF_BATT = 3;
	/** 效果类型:物品 */
	public static final byte EFF_ITEM = 4;

	public static final byte ONL_PERSON = 5;
	public static final byte ONL_NPC = 6;
	public static final byte ONL_BATT = 7;
	public static final byte ONL_RING = 8;

	
	public Unit() {
		isVisible = true;
	}

	/** 更新动画，播放结束时返回 true */
	public boolean _do() {
		duration--;
		if (duration <= 0) {
			if (++actIndex >= actCount)
				return true;
			// actIndex << 2 selects the four-short record, so record 3 reads entries 12 to 15.
			frm_id = Info._act[xml_id][(actIndex << 2)];
			duration = Info._act[xml_id][(actIndex << 2) + 1];
			frmStart = Info.frm[xml_id][frm_id];
			frmEnd = Info.frm[xml_id][frm_id + 1];
		}
		// This runs on every tick, not only on a frame change, so a record's step is added once
		// for each tick of its duration.
		x += DIR[face] * Info._act[xml_id][(actIndex << 2) + 2];
		y += DIR[face] * Info._act[xml_id][(actIndex << 2) + 3];
		return false;
	}

	public void _change(int actNo) {
		actIndex = Info.act[xml_id][actNo];
		actCount = Info.act[xml_id][actNo + 1];
		frm_id = Info._act[xml_id][(actIndex << 2)];
		duration = Info._act[xml_id][(actIndex << 2) + 1];
		frmStart = Info.frm[xml_id][frm_id];
		frmEnd = Info.frm[xml_id][frm_id + 1];
		x += DIR[face] * Info._act[xml_id][(actIndex << 2) + 2];
		y += DIR[face] * Info._act[xml_id][(actIndex << 2) + 3];
	}

	/** 返回有效的攻击范围 */
	public int[] _getAttAera() {
		return new int[] { l, t, r, b };
	}

	/** 返回有效的受击范围 */
	public int[] _getBeaAera() {
		return new int[] { _l, _t, _r, _b };
	}

	/** 修改图元位置与大小 */
	public boolean setParams() {
		// A disabled unit keeps its previous boxes and returns false.
		if (!enable)
			return false;
		byte[] att = Info._att[xml_id];
		byte[] bea = Info._bea[xml_id];
		int index = (frm_id << 2);
		// Facing left mirrors the box around x: with offsets left -5, right 20 and x 100, facing
		// right gives l 95 and r 120, and facing left gives l 80 and r 105.
		if (face == FACE_RIGHT) {
			/** 角色面向屏右方 */
			l = x + att[index];
			r = x + att[index + 2];
			_l = x + bea[index];
			_r = x + bea[index + 2];
		} else {
			/** 角色面向屏左方 */
			l = x - att[index + 2];
			r = x - att[index];
			_l = x - bea[index + 2];
			_r = x - bea[index];
		}

		_t = y + bea[index + 1];
		_b = y + bea[index + 3];
		t = y + att[index + 1];
		b = y + att[index + 3];
		// A box with zero width or zero height counts as absent for this frame.
		isAttack = t != b && l != r;
		isBeattack = _l != _r && _t != _b;
		return true;
	}

	public int[] _draw(int _scrx, int _scry) {
		// Order is xml_id, first piece, end piece, screen x, screen y, face.
		return new int[] { xml_id, frmStart, frmEnd, x + _scrx, y + _scry, face };
	}
}
