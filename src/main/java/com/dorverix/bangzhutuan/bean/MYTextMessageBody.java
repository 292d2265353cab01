/*
 * Text payload of a message. A non-null url makes MessageAdapter open that address in
 * TuanGouActivity when the row is tapped.
 */
package com.dorverix.bangzhutuan.bean;

public class MYTextMessageBody {
    private String message;
    private String url;
    private String img;

    public MYTextMessageBody(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setImg(String img) {
        this.img = img;
    }
}
