package com.taldavex.yungou.bean.hxmob;

public class VideoEntity {

	/**
	 * size:视频文件大小 duration:视频长度
	 */

	public String title; // 视频标题
	public String filePath;// 视频路径
	public int ID; // id
	/**
	 * size and duration are int, so neither can exceed 2,147,483,647.
	 */
	public int size;
	public int duration;
}
