/*
 * Holds a single video message id as a bean with a getter and setter.
 */
package com.norsavel.lovehome.lovehome.live;

public class SendBean {

    private String video_msg_id;

    public String getVideo_msg_id() {
        return video_msg_id;
    }

    public void setVideo_msg_id(String video_msg_id) {
        this.video_msg_id = video_msg_id;
    }
}
