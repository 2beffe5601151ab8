package cn.seldenor.ezcx.expressbus.bean;

/**
 * One label tile of the passenger evaluation; onclick is true while the tile is selected.
 */
public class EvaluateBean {

    private String title;
    private boolean onclick;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isOnclick() {
        return onclick;
    }

    public void setOnclick(boolean onclick) {
        this.onclick = onclick;
    }
}
