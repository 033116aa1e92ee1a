/*
 * Carries one past broadcast as plain strings, with getters and setters only. fastjson fills it
 * from each element of the broadcast list array and from the details reply, matching JSON keys to
 * field names, so a key the reply omits leaves its field null. The list rows use title, host_name,
 * img and add_time.
 */
package com.norsavel.lovehome.lovehome.live;

/**
 * A past broadcast: a row of Index/broadcast_list and the reply of Index/broadcast_details.
 * video_name is the video's url, content its HTML description.
 */
public class VedioBean {

    private String id;
    private String title;
    private String host_name;
    private String img;
    private String video_name;
    private String content;
    /**
     * add_time is kept as the server's text and is shown unparsed in the list row.
     */
    private String add_time;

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

    public String getHost_name() {
        return host_name;
    }

    public void setHost_name(String host_name) {
        this.host_name = host_name;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getVideo_name() {
        return video_name;
    }

    public void setVideo_name(String video_name) {
        this.video_name = video_name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAdd_time() {
        return add_time;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }
}
