// Stand-in for the licensing library's obfuscator (outside code that can't be had here): it only
// holds what it is built from; the refusing checker never stores anything through it.
package com.google.android.vending.licensing;

public class AESObfuscator {
    public AESObfuscator(byte[] salt, String applicationId, String deviceId) {
    }
}
