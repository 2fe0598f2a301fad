package navigation;

/**
 * 路由管理者
 */
public class AppManager {

    private static Navigator navigator;

    public static Navigator getNavigator() {
        if (navigator == null) {
            throw new IllegalStateException("Router not initialized");
        }
        return navigator;
    }

    public static void setNavigator(Navigator navigator) {
        AppManager.navigator = navigator;
    }

}
