package lorvaria.sdk.bean;

/**
 * 开屏、退屏广告
 */
public class AdData {
    private String name;
    private String litpic;
    private String url;
    private boolean downloaded;
    private int status;

    public AdData(String name, String litpic, String url, boolean downloaded, int status) {
        this.name = name;
        this.litpic = litpic;
        this.url = url;
        this.downloaded = downloaded;
        this.status = status;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLitpic() {
        return litpic;
    }

    public void setLitpic(String litpic) {
        this.litpic = litpic;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
