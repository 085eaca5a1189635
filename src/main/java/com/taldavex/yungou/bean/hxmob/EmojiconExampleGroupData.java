/*
 * An empty class with no fields or methods, so it carries no data.
 */
package com.taldavex.yungou.bean.hxmob;

public class EmojiconExampleGroupData {
}
