package lorvaria.sdk.activity;

public class GdUserActivity extends BaseActivity {
}
