/*
 * Finds the MM channel id in an mmiap.xml resource and feeds it to MobileAgent, and forwards
 * activity pause and resume to MobileAgent. getChannel reads the resource through the context's
 * class loader and parses it with an XmlPullParser. It caches the text of the channel element in a
 * static field shared by every caller.
 */
package com.dornero.android.payment.mm;

import android.app.Activity;
import android.content.Context;

import com.chinaMobile.MobileAgent;
import com.s1.lib.util.Logger;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * mm短信的渠道工具类
 * 
 */
public final class MmChannelHelper {
	private static String channel;
	private static final String CHANNEL_CONFIG_FILE = "mmiap.xml";

	public static void initAgent(Context context, String appId) {
		String channelID = getChannel(context);
		MobileAgent.init(context, appId, channelID);
	}

	/**
	 * Returns null when the resource is absent; otherwise the lines are joined with their line
	 * breaks removed.
	 */
	private static String readResource(String fileName, Context context) {
		ClassLoader classLoader = context.getClass().getClassLoader(); 
		InputStream input = classLoader.getResourceAsStream(fileName);
		if (input == null)
			return null;
		StringBuilder sb = new StringBuilder();
		BufferedReader bufferedReader = new BufferedReader(
				new InputStreamReader(input));
		try {
			String line;
			while ((line = bufferedReader.readLine()) != null) {
				sb.append(line);
			}
			bufferedReader.close();
			return sb.toString();
		} catch (Exception e) {
			try {
				bufferedReader.close();
			} catch (Exception ignored) {
			}
		} finally {
			try {
				bufferedReader.close();
			} catch (Exception e) {
			}
		}
		// a read error still yields what was read so far
		return sb.toString();
	}

	public static String getChannel(Context context) {
		// Only a non-null channel is cached, so a missing resource or a failed parse makes each
		// later call read and parse again.
		if (MmChannelHelper.channel != null) {
			return MmChannelHelper.channel;
		}
		String xml = readResource(CHANNEL_CONFIG_FILE, context);

		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser parser = factory.newPullParser();
			// A missing resource leaves xml null, so this throws, and the catch leaves the channel
			// null.
			byte[] bytes = xml.getBytes();
			ByteArrayInputStream input = new ByteArrayInputStream(bytes);
			parser.setInput(input, "utf-8");
			for (int eventCode = parser.getEventType(); eventCode != XmlPullParser.END_DOCUMENT; eventCode = parser
					.next()) {
				switch (eventCode) {
				case XmlPullParser.START_TAG:
					String nodeName = parser.getName();
					if ("channel".equals(nodeName)) {
						// If several channel elements appear, the last one read wins.
						MmChannelHelper.channel = parser.nextText();
					}
					break;
				default:
					break;
				}
			}
		} catch (Exception e) {
			MmChannelHelper.channel = null;
		}
		return MmChannelHelper.channel;
	}

	public static void onResume(Activity activity) {
		MobileAgent.onResume(activity);
		Logger.info("MmInitHelper", "onResume");
	}

	public static void onPause(Activity activity) {
		MobileAgent.onPause(activity);
		Logger.info("MmInitHelper", "onPause");
	}
}
