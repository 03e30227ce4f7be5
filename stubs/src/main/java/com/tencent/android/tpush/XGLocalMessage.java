// Stand-in for the Tencent XG push SDK (com.tencent.android.tpush): a local notification.
package com.tencent.android.tpush;

public class XGLocalMessage {
	private String title;
	private String content;
	private String activity;

	public void setTitle(String title) {
		this.title = title;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setActivity(String activity) {
		this.activity = activity;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}
}
