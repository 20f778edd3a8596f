/*
 * Fetches a pay pack over HTTP and parses the binary layout that RmsUtil also stores.
 * getSMSPackInfo sends the five pack keys as a GET query to serverUrl, which the caller must set
 * first, requires status 200 and hands the body to readPack.
 */
package com.dorrevik.j2me.smspack.util;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
 * <p>
 * 从话费包服务器读取话费包信息
 * </p>
 */
public class SMSPackInfoReader {

	// 话费包服务器地址，由游戏按JAD中的SMSPackUrl设置
	public static String serverUrl = null;

	/**
	 * 向服务器请求话费包信息，读取失败时抛出异常
	 */
	public static SMSPackInfoVO getSMSPackInfo(String appId, String channel, String packId, String packCode, int price) throws IOException {
		HttpConnection conn = null;
		DataInputStream in = null;
		try {
			// The keys go into the query as given, e.g.
			// ?appId=1001&channel=0001&packId=15&packCode=015&price=2.
			conn = (HttpConnection) Connector.open(serverUrl + "?appId=" + appId + "&channel=" + channel + "&packId=" + packId + "&packCode=" + packCode
					+ "&price=" + price);
			int code = conn.getResponseCode();
			// Any status other than 200 reaches the caller as an IOException.
			if (code != HttpConnection.HTTP_OK) {
				throw new IOException("HTTP " + code);
			}
			in = conn.openDataInputStream();
			return readPack(in);
		} finally {
			// The stream closes before the connection, on success and failure alike.
			if (in != null) {
				in.close();
			}
			if (conn != null) {
				conn.close();
			}
		}
	}

	// 话费包各项的顺序：收费号码、内容、条数、单价、标题，免费号码、内容，是否需确认
	static SMSPackInfoVO readPack(DataInputStream in) throws IOException {
		// Strings come as readUTF (a two-byte length then modified UTF-8) and numbers as
		// big-endian ints; a short body throws EOFException.
		SMSPackInfoVO vo = new SMSPackInfoVO();
		vo.setFeeSMSNum(in.readUTF());
		vo.setFeeSMSContent(in.readUTF());
		vo.setFeeSMSCnt(in.readInt());
		vo.setFeeSMSUnitPrice(in.readInt());
		vo.setFeeSMSTitle(in.readUTF());
		vo.setFreeSMSNum(in.readUTF());
		vo.setFreeSMSContent(in.readUTF());
		vo.setNeedConfirm(in.readBoolean());
		return vo;
	}
}
