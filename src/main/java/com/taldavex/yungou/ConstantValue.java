/*
 * Shared constants: page-kind codes, download/install/open/update action codes, the server base
 * address and a save directory under external storage.
 */
package com.taldavex.yungou;

import android.os.Environment;

public interface ConstantValue {
	/** 页面大标题 **/
	int listPage = 1;
	int detailPage = 2;
	int detailPage2 = 3;
	int updatePage = 4;

	
	
	/** 下载或安装 **/
	int download = 1;
	int install = 2;
	int open = 3;
	int update = 4;
	
	/*** 服务器访问地址 **/
	String url = "http://www.shop.example";
	//文件存储欲保存位置
	String savePath = Environment.getExternalStorageDirectory() +"/ccppg";

	
}
