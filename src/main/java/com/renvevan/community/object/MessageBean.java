/*
 * Holds one private message or one conversation row: the other party's id, name and avatar, the
 * content, the time, an unread count and a direction type. The three-argument constructor sets
 * only content, time and direction, which is enough for a single message in a thread. All values
 * are strings and stay null until set.
 */
package com.renvevan.community.object;

//私信
public class MessageBean {

	private String messageId; // 私信id
	private String messageUserId; // 对方id
	private String messageUserName; // 对方名字
	private String messageUserHead; // 对方头像
	private String messageContent; // 内容
	private String messageTime; // 时间
	/**
	 * The unread count is text, so a caller must parse it before testing whether it is above zero
	 * and must handle null.
	 */
	private String messageUnread; // 未读数
	/**
	 * Direction is told by comparing this string with "send"; any other value, including null,
	 * means the message was not sent by the current user.
	 */
	private String messageType; // 类型 send为我发出的

	public MessageBean() {
	}

	/**
	 * Leaves messageId and the other-party fields null, so a bean built this way carries no sender
	 * identity of its own.
	 */
	public MessageBean(String messageContent, String messageTime, String messageType) {
		this.messageContent = messageContent;
		this.messageTime = messageTime;
		this.messageType = messageType;
	}

	public String getMessageId() {
		return messageId;
	}

	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}

	public String getMessageUserId() {
		return messageUserId;
	}

	public void setMessageUserId(String messageUserId) {
		this.messageUserId = messageUserId;
	}

	public String getMessageUserName() {
		return messageUserName;
	}

	public void setMessageUserName(String messageUserName) {
		this.messageUserName = messageUserName;
	}

	public String getMessageUserHead() {
		return messageUserHead;
	}

	public void setMessageUserHead(String messageUserHead) {
		this.messageUserHead = messageUserHead;
	}

	public String getMessageContent() {
		return messageContent;
	}

	public void setMessageContent(String messageContent) {
		this.messageContent = messageContent;
	}

	public String getMessageTime() {
		return messageTime;
	}

	public void setMessageTime(String messageTime) {
		this.messageTime = messageTime;
	}

	public String getMessageUnread() {
		return messageUnread;
	}

	public void setMessageUnread(String messageUnread) {
		this.messageUnread = messageUnread;
	}

	public String getMessageType() {
		return messageType;
	}

	public void setMessageType(String messageType) {
		this.messageType = messageType;
	}

}
