package com.dornero.android.notice.bean;

import java.util.ArrayList;
import java.util.List;

/** The game's notices, as the server lists them. */
public class NoticeContent {
	/**
	 * A fresh instance holds an empty list; NoticePlugin starts from it.
	 */
	public List<Notice> notices = new ArrayList<Notice>();

	public static class Notice {
		/** The notice as an HTML page. */
		public String content;
	}
}
