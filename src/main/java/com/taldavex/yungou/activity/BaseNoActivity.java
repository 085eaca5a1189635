package com.taldavex.yungou.activity;

import android.support.v4.app.FragmentActivity;

/**
 * 无标题栏的 Activity 基类 (子类自行 setContentView)
 */
public class BaseNoActivity extends FragmentActivity {
}
