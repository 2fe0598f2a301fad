package com.dev.lei.app;

/** MainApplication 用的页面生命周期回调，同 AppLifecycleCallbacks */
public class AppActivityLifecycle extends AppLifecycleCallbacks {
}
