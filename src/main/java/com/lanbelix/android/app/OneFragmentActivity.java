/*
 * Hosts one fragment whose class comes from the "fragment_class" intent extra, and takes the
 * window title from the "title" extra.
 */
package com.lanbelix.android.app;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.lanbelix.android.R;

/**
 * １つのフラグメントを表示する.
 */
public class OneFragmentActivity extends AbstractActivity {

  public static final String FRAGMENT_CLASS_PARAM_NAME = "fragment_class";
  public static final String TITLE_PARAM_NAME = "title";

  /**
   * フラグメントに指定する"tag"属性の値。オーバーライドしない場合は「クラス名.hashCode」
   * の値とする。
   */
  protected String getTag() {
    // For example, the class name, a dot, then this instance's hashCode, so the tag depends on the
    // activity instance.
    return new StringBuffer(getClass().getName()).append('.').append(hashCode()).toString();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.one_fragment);
    setTitle(getIntent().getStringExtra(TITLE_PARAM_NAME));

    Object fragmentClass = getIntent().getSerializableExtra(FRAGMENT_CLASS_PARAM_NAME);

    // A missing extra also fails this check, since instanceof is false for null, and the activity
    // throws.
    if (!(fragmentClass instanceof Class)) {
      throw new IllegalArgumentException("fragment class must not be blank.");
    }

    // A recreated activity keeps the fragment that the FragmentManager restored.
    if (savedInstanceState == null) {
      Fragment fragment = Fragment.instantiate(getApplicationContext(), ((Class<?>) fragmentClass).getName());
      getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment, getTag()).commit();
    }
  }

  /**
   * Empty override, so this activity reports nothing from the trackOnStart hook.
   */
  @Override
  protected void trackOnStart() {
    // do nothing
  }

}
