/*
 * Reuses the contact picker but posts the picked IDs under the tag that GroupCreateActivity
 * listens for.
 */
package com.taldavex.yungou.activity.hxmob;

/**
 * 创建群组时选择成员：选中的环信ID以 "groupaddmember_add" 发给创建页
 */
public class GroupCeateAddContactsActivity extends GroupPickContactsActivity {

	@Override
	protected String getPickTag() {
		return "groupaddmember_add";
	}
}
