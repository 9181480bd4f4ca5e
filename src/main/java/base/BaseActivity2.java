package base;

/**
 * The same screen base as BaseActivity, under the second name some screens use.
 */
public class BaseActivity2 extends BaseActivity {
}
