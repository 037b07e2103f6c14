package com.selrovan.usersdk;

/**
 * A private letter to the user, as the server lists it and NotifyStore keeps it.
 */
public class PrivateLetter extends NotifyMessage {
    /** 1 = read. */
    public int readState;

    /** Demo letter i, shown by the demo app when the store is empty. */
    static PrivateLetter createDemo(int i) {
        PrivateLetter letter = new PrivateLetter();
        // Negative ids as in NotifyMessage.create; readState stays 0, so every demo letter shows
        // as unread.
        letter.id = -(i + 1);
        letter.title = "示例私信" + (i + 1);
        letter.content = "这是第" + (i + 1) + "封示例私信的内容。";
        letter.time = "2026-01-01 10:00";
        return letter;
    }
}
