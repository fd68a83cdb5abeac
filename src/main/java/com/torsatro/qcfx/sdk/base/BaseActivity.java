/*
 * Template for SDK activities: onCreate fixes the setup order, so subclasses only supply a layout
 * id and four hooks. After the content view is set, the hooks run as handleIntent, initData,
 * initViews, setListeners, so views from the layout exist by the time initViews and setListeners
 * run.
 */
package com.torsatro.qcfx.sdk.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import io.reactivex.annotations.Nullable;

/**
 * BaseActivity
 * 使用模板方法的方式初始化子类的布局
 */
public abstract class BaseActivity extends Activity {

    /**
     * 获取布局文件id
     *
     * @return 布局文件id
     */
    public abstract int getLayoutId();

    /**
     * 解析Intent
     */
    public abstract void handleIntent(Intent intent);

    /**
     * 初始化数据
     */
    public abstract void initData();

    /**
     * 初始化控件
     */
    public abstract void initViews();

    /**
     * 设置监听事件
     */
    public abstract void setListeners();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 初始化布局
        setContentView(getLayoutId());
        // 解析Intent
        Intent intent = getIntent();
        // handleIntent is skipped when there is no launching Intent, so implementations receive a
        // non-null argument; initData and the later hooks still run either way.
        if (intent != null) {
            handleIntent(intent);
        }
        // 初始化数据
        initData();
        // 初始化控件
        initViews();
        // 设置监听事件
        setListeners();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
