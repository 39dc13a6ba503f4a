// Stand-in for the ShareSDK Wechat platform class: only its name
package cn.sharesdk.wechat.friends;

public class Wechat {

	public static final String NAME = "Wechat";
}
