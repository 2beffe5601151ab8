// Stand-in for the Tencent IM SDK's conversation type (com.tencent.imsdk), which is not on Maven
// Central. Only the type; the app names C2C.
package com.tencent.imsdk;

/**
 * The kind of an IM conversation: one to one, a group, or the system's.
 */
public enum TIMConversationType {
    C2C,
    Group,
    System
}
