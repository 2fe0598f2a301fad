/*
 * Page-routing contract that AppManager calls through; AppNavigator supplies the app's
 * implementation.
 */
package navigation;

import android.content.Context;

public interface Navigator {

    void openLogin(Context context);

    void openLocation();

    void openFunctions(Context context);

    void openRegister(Context c, String phone, boolean isPhone);

    void openCarList(Context mContext, String newCarId);

    void openMain(Context context);

}
