/*
 * Returns a code from 1000 to 9999: nextInt(9000) gives 0 to 8999, and 1000 is added.
 */
package com.android.dazhihui.util;

import java.util.Random;

public final class CaptchaGenerator {
    private static final Random random = new Random();

    //四位数字验证码
    public static int generate() {
        return 1000 + random.nextInt(9000);
    }
}
