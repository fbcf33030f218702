package lorvaria.sdk.activity;

public class GdPayActivity extends BaseActivity {
}
