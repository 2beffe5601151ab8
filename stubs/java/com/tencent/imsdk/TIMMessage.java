// Stand-in for the Tencent IM SDK (com.tencent.imsdk), which is not on Maven Central. Only the
// members the app calls. There is no IM server here: conversations and their messages are kept in
// memory on the device, and a sent message is stored at once and reported sent.
package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.List;

/**
 * A message: its text elements.
 */
public class TIMMessage {
    private final List<TIMTextElem> elements = new ArrayList<>();

    /** Adds an element; 0 is success. */
    public int addElement(TIMTextElem element) {
        elements.add(element);
        return 0;
    }

    public TIMTextElem getElement(int index) {
        return elements.get(index);
    }
}
