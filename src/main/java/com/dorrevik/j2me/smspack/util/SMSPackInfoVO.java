/*
 * Holds one pay pack's SMS details and the buyer's progress through it, passed between
 * SMSPackInfoReader, RmsUtil and the pay screen. Fields start as null, zero or false, and the
 * setters store whatever they get, so string fields stay null until a reader fills them.
 */
package com.dorrevik.j2me.smspack.util;

/**
 * <p>
 * 话费包信息及付费进度
 * </p>
 */
public class SMSPackInfoVO {

	// 收费短信号码
	private String feeSMSNum = null;

	// 收费短信内容
	private String feeSMSContent = null;

	// 收费短信条数
	private int feeSMSCnt = 0;

	// 收费短信单价（元/条）
	private int feeSMSUnitPrice = 0;

	// 提示标题
	private String feeSMSTitle = null;

	// 免费短信号码
	private String freeSMSNum = null;

	// 免费短信内容
	private String freeSMSContent = null;

	// 是否需要再次点播确认
	private boolean needConfirm = false;

	// 已发送短信条数
	private int sendedCnt = 0;

	// 已付金额（元）
	private int payedMoney = 0;

	// 免费短信发送时间，0为未发送
	private long lastSendFreeTime = 0;

	/**
	 * RmsUtil.savePayResult writes this and every other string field with writeUTF, so each must
	 * be non-null before saving.
	 */
	public String getFeeSMSNum() {
		return feeSMSNum;
	}

	public void setFeeSMSNum(String feeSMSNum) {
		this.feeSMSNum = feeSMSNum;
	}

	public String getFeeSMSContent() {
		return feeSMSContent;
	}

	public void setFeeSMSContent(String feeSMSContent) {
		this.feeSMSContent = feeSMSContent;
	}

	/**
	 * Stored as a four-byte int, in the same position readPack reads it.
	 */
	public int getFeeSMSCnt() {
		return feeSMSCnt;
	}

	public void setFeeSMSCnt(int feeSMSCnt) {
		this.feeSMSCnt = feeSMSCnt;
	}

	public int getFeeSMSUnitPrice() {
		return feeSMSUnitPrice;
	}

	public void setFeeSMSUnitPrice(int feeSMSUnitPrice) {
		this.feeSMSUnitPrice = feeSMSUnitPrice;
	}

	public String getFeeSMSTitle() {
		return feeSMSTitle;
	}

	public void setFeeSMSTitle(String feeSMSTitle) {
		this.feeSMSTitle = feeSMSTitle;
	}

	public String getFreeSMSNum() {
		return freeSMSNum;
	}

	public void setFreeSMSNum(String freeSMSNum) {
		this.freeSMSNum = freeSMSNum;
	}

	public String getFreeSMSContent() {
		return freeSMSContent;
	}

	public void setFreeSMSContent(String freeSMSContent) {
		this.freeSMSContent = freeSMSContent;
	}

	public boolean isNeedConfirm() {
		return needConfirm;
	}

	public void setNeedConfirm(boolean needConfirm) {
		this.needConfirm = needConfirm;
	}

	/**
	 * The last three progress values are never part of the server reply: readPack leaves them at
	 * zero, and only RmsUtil.loadFromRecordStore sets them from the stored record.
	 */
	public int getSendedCnt() {
		return sendedCnt;
	}

	public void setSendedCnt(int sendedCnt) {
		this.sendedCnt = sendedCnt;
	}

	/**
	 * The pay test expects this to equal the pack price, 2, once all three messages of the pack
	 * are sent.
	 */
	public int getPayedMoney() {
		return payedMoney;
	}

	public void setPayedMoney(int payedMoney) {
		this.payedMoney = payedMoney;
	}

	public long getLastSendFreeTime() {
		return lastSendFreeTime;
	}

	public void setLastSendFreeTime(long lastSendFreeTime) {
		this.lastSendFreeTime = lastSendFreeTime;
	}
}
