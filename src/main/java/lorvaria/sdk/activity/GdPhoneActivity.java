package lorvaria.sdk.activity;

public class GdPhoneActivity extends BaseActivity {
    public static final int BIND = 1;
    public static final int UNBIND = 2;
    public static final int RESET = 3;
}
