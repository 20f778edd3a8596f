/*
 * Keeps one pay pack and its payment progress in a record store of its own, named from the five
 * pack keys, so a later run can pick up where paying stopped. savePayResult writes the pack fields
 * in the order SMSPackInfoReader.readPack reads them, then the sent count, paid money and
 * free-send time. loadFromRecordStore reuses readPack and reads those three values after it, so
 * the write and read sides must change together. The data lives in record 1 only.
 */
package com.dorrevik.j2me.smspack.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;

/**
 * <p>
 * 在记录仓库中保存话费包及付费进度，每个话费包一个仓库
 * </p>
 */
public class RmsUtil {

	/**
	 * Joins the keys with underscores, e.g. 1001, 0001, 15, 015 and price 2 give
	 * sms_1001_0001_15_015_2; MIDP allows at most 32 characters in a store name, so longer keys
	 * make the open throw, which both callers catch.
	 */
	private static String storeName(String appId, String channel, String packId, String packCode, int price) {
		return "sms_" + appId + "_" + channel + "_" + packId + "_" + packCode + "_" + price;
	}

	/**
	 * 读取保存的话费包信息，没有记录时返回null
	 */
	public static SMSPackInfoVO loadFromRecordStore(String appId, String channel, String packId, String packCode, int price) {
		RecordStore rs = null;
		try {
			// false means a pack never saved is not created but throws
			// RecordStoreNotFoundException, which becomes null.
			rs = RecordStore.openRecordStore(storeName(appId, channel, packId, packCode, price), false);
			DataInputStream in = new DataInputStream(new ByteArrayInputStream(rs.getRecord(1)));
			// Pack fields come first and progress after, the same order savePayResult writes.
			SMSPackInfoVO vo = SMSPackInfoReader.readPack(in);
			vo.setSendedCnt(in.readInt());
			vo.setPayedMoney(in.readInt());
			vo.setLastSendFreeTime(in.readLong());
			return vo;
		} catch (RecordStoreNotFoundException e) {
			return null;
		} catch (Exception e) {
			// Any other failure, such as a record too short for every read (EOFException), is
			// logged and reported as no saved pack.
			e.printStackTrace();
			return null;
		} finally {
			// Runs on every path, the null returns included.
			close(rs);
		}
	}

	/**
	 * 保存话费包信息及付费进度
	 */
	public static void savePayResult(SMSPackInfoVO vo, String appId, String channel, String packId, String packCode, int price) {
		RecordStore rs = null;
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bos);
			// writeUTF throws on a null string, so a pack with any null text field is caught below
			// and not saved.
			out.writeUTF(vo.getFeeSMSNum());
			out.writeUTF(vo.getFeeSMSContent());
			out.writeInt(vo.getFeeSMSCnt());
			out.writeInt(vo.getFeeSMSUnitPrice());
			out.writeUTF(vo.getFeeSMSTitle());
			out.writeUTF(vo.getFreeSMSNum());
			out.writeUTF(vo.getFreeSMSContent());
			out.writeBoolean(vo.isNeedConfirm());
			out.writeInt(vo.getSendedCnt());
			out.writeInt(vo.getPayedMoney());
			out.writeLong(vo.getLastSendFreeTime());
			byte[] data = bos.toByteArray();

			// true creates the store on the first save.
			rs = RecordStore.openRecordStore(storeName(appId, channel, packId, packCode, price), true);
			// A new store has no records, so addRecord puts the data at id 1; later saves
			// overwrite that same record, so the store never grows past one.
			if (rs.getNumRecords() == 0) {
				rs.addRecord(data, 0, data.length);
			} else {
				rs.setRecord(1, data, 0, data.length);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			close(rs);
		}
	}

	/**
	 * Closing failures are only logged, so they never replace the caller's result.
	 */
	private static void close(RecordStore rs) {
		if (rs != null) {
			try {
				rs.closeRecordStore();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
