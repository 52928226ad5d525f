package sh.com.adoptor;

/**
 * One message of the notification screen.
 */
public class NotifyPojo {
    private String text;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
