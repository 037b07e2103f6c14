package com.selrovan.usersdk;

/**
 * A notification from the game's operator, as the server lists it and NotifyStore keeps it.
 */
public class NotifyMessage {
    public int id;
    public String title;
    public String content;
    public String time;

    /** Demo item i, shown by the demo app when the store is empty. */
    static NotifyMessage create(int i) {
        NotifyMessage message = new NotifyMessage();
        // Demo ids are negative: i 0 gives id -1 and number 1 in the texts, and i 4 gives id -5.
        message.id = -(i + 1);
        message.title = "示例通知" + (i + 1);
        message.content = "这是第" + (i + 1) + "条示例通知的内容。";
        message.time = "2026-01-01 10:00";
        return message;
    }
}
