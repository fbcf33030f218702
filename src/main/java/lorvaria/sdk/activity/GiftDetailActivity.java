package lorvaria.sdk.activity;

public class GiftDetailActivity extends BaseActivity {
}
