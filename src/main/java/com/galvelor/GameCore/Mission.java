/*
 * Reads a mission's type and four parameters from Info.MissInfo. runMiss is then polled: it sets
 * MissOk to 1 when a countdown in value3 or value4 runs out, and to 2 when a value set by other
 * code reaches its target parameter.
 */
package com.galvelor.GameCore;

import com.galvelor.GameLib.Info;

public class Mission {
	public int		MissID;
	public boolean	MissStart	= false;
	public byte 	MissOk;
	public short	TYPE;
	public short	para1;
	public short	para2;
	public short	para3;
	public short	para4;
	public short	value1;
	public short	value2;
	public short	value3;
	public short	value4;
	private byte	counter		= 0;

	public Mission() {
		MissStart = false;
	}

	public void InitMiss(int id) {
		this.MissID = id;
		// MissInfo holds MissLen entries per mission, and fields 6 to 10 are read.
		this.TYPE = Info.MissInfo[id * Info.MissLen + 6];
		this.para1 = Info.MissInfo[id * Info.MissLen + 7];
		this.para2 = Info.MissInfo[id * Info.MissLen + 8];
		this.para3 = Info.MissInfo[id * Info.MissLen + 9];
		this.para4 = Info.MissInfo[id * Info.MissLen + 10];

		// Only type 1 leaves MissStart false.
		if (TYPE != 1)
			MissStart = true;

		if (TYPE == 1) {
			this.value3 = this.para3;
		} else if (TYPE == 3) {
			this.value4 = this.para4;
		}
	}

	public void runMiss() {
		switch (TYPE) {
		case 0:
			if (value2 >= para2) {
				MissOk = 2;
			}
			break;
		case 1:
			// A countdown of -1 turns the time check off.
			if (value3 != -1 && value3 <= 0) {
				MissOk = 1;
				return;
			}
			else if (value2 >= para2) {
				MissOk = 2;
			}
			if (value3 > 0) {
				// Pre-increment means the countdown drops once every 17 calls, so a value3 of 5
				// runs out after 85 calls.
				if(++counter>16){
				value3--;
				counter=0;
				}
			}
			break;

		// Type 2 never sets MissOk here.
		case 2:

			return;
		case 3:
			if (value4 != -1 && value4 <= 0) {
				MissOk = 1;
				return;
			}else if (value3 >= para3) {
				MissOk = 2;
			}
			if (value4 > 0) {
				if(++counter>16){
					value4--;
					counter=0;
				}
			}
			break;
		}
	}
}
