// Replacement for the app framework's conversation-list row, written from this app's calls.
package com.hemaapp.hm_FrameWork.chat;

import java.io.Serializable;

/**
 * 会话列表的一行：对方（用户或群）、最新一条消息和未读条数
 */
public class FirPagCount implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private boolean group;
	private String nickname;
	private String avatar;
	private String content;
	private int count;

	FirPagCount(String id, boolean group) {
		this.id = id;
		this.group = group;
	}

	/** 对方用户id，或群id */
	public String getId() {
		return id;
	}

	public boolean isGroup() {
		return group;
	}

	/** 对方昵称，或群名 */
	public String getNickname() {
		return nickname;
	}

	public String getAvatar() {
		return avatar;
	}

	/** 最新一条消息 */
	public String getContent() {
		return content;
	}

	/** 未读条数 */
	public int getCount() {
		return count;
	}

	void received(String nickname, String avatar, String content, boolean unread) {
		if (nickname != null && nickname.length() > 0)
			this.nickname = nickname;
		if (avatar != null && avatar.length() > 0)
			this.avatar = avatar;
		this.content = content;
		if (unread)
			count++;
	}

	void sent(String content) {
		this.content = content;
	}

	void read() {
		count = 0;
	}
}
