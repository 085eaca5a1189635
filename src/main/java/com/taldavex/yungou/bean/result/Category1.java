package com.taldavex.yungou.bean.result;

import com.taldavex.yungou.bean.Classy;

/**
 * A goods category as AllFragment parses it (JSON keys id, name).
 */
public class Category1 extends Classy {
}
