package com.dornero.android.weixin.model;

/**
 * One share message as sendWeixinMessage reads it from the caller's map. msgType -1 means that
 * none was set.
 */
public class WeixinMsg {
	public int msgType = -1;
	/**
	 * -1 likewise means no share type was set.
	 */
	public int shareType = -1;
	public String msgTitle;
	public String msgDescription;
	public String fieldText;
	/**
	 * Raw image bytes. toString shows only their count.
	 */
	public byte[] fieldImage;
	public String fieldWebUrl;
	public String fieldThumb;

	@Override
	public String toString() {
		return "WeixinMsg{msgType=" + msgType + ", shareType=" + shareType
				+ ", title=" + msgTitle + ", desc=" + msgDescription
				+ ", text=" + fieldText + ", image="
				+ (fieldImage == null ? 0 : fieldImage.length) + " bytes, webUrl="
				+ fieldWebUrl + ", thumb=" + fieldThumb + "}";
	}
}
