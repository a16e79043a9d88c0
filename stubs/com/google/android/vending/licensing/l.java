// Stand-in for the licensing library's policy that takes an obfuscator (outside code that can't
// be had here); the refusing checker never consults it.
package com.google.android.vending.licensing;

import android.content.Context;

public class l {
    public l(Context context, AESObfuscator obfuscator) {
    }
}
