/*
 * One inbox entry: the server id, title, content, time string and read flag, plus a checked flag
 * for multi-selection that OnCheckedChangeListener's lists of checked messages work with. Every
 * field is plain and unchecked.
 */
package com.selrifen.v5.model;

public class InboxMessage {
    private String id;
    private String title;
    private String content;
    private String time;
    /**
     * Read through isRead and written through setIs_read; both use this one field.
     */
    private boolean is_read;
    private boolean checked;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public boolean isRead() {
        return is_read;
    }

    public void setIs_read(boolean is_read) {
        this.is_read = is_read;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
