// Stand-in for the Baidu mobile statistics SDK (its obfuscated entry class): start-up hooks do nothing.
package com.baidu.mobstat;

import android.content.Context;

public class v_2 {
    public static void a(Context context) {}
    public static void b(Context context) {}
}
