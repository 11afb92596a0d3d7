/*
 * Reads module on/off flags from the wx_function string resource, split on "_", and treats a part
 * equal to "0" as on. The other methods wrap that single lookup, some with a classroom-app
 * shortcut.
 */
package app.util;

import com.prisavan.App;
import com.prisavan.R;
import com.prisavan.activities.MainActivity;

/**
 * 微信学习关闭模块工具类
 *
 */

public class WXFunctionUtil {

    /**
     * Read once when the class loads, so App.getAppInstance() must already return the application
     * at that point.
     */
    public static String wxFunctionConfig = App.getAppInstance().getApplicationContext().getResources().getString(R.string.wx_function);

    public static String getFunctionFlag(int num){
        //分割字符串
        String[] strings=wxFunctionConfig.split("_");

        // Reading strings[2] needs at least three parts, so fewer throws here before num is used.
        // For "0_1_0", getFunctionFlag(1) returns "1".
        LogUtil2.warn("WXFunctionUtil","SplitStr--------> strings "+strings[0]+strings[1]+strings[2]);

        return strings[num];
    }

    /**
     * 检查模块是否开启，是返回true,否返回false
     * 0:代表开启；其他代表关闭
     */
    public static boolean isFunctionOpen(int num){
        return checkFunctionOpen(num,true);
    }

    public static boolean checkFunctionOpen(int num, boolean isAddExamCenter) {

        // With isAddExamCenter set, a classroom app counts as open without reading the flag.
        if (isAddExamCenter){
            if(MainActivity.isClassroomApp()){
                return true;
            }
        }
        String value = getFunctionFlag(num);
        if (value.equals("0")){
            return true;
        }else {
            return false;
        }
    }

    public static boolean isFunctionEnabled(int num){
        String value = getFunctionFlag(num);
        if (value.equals("0")){
            return true;
        }else {
            return false;
        }
    }

    /**
     * Whether the module is switched off: every caller of isFunctionOpen reads its true as off (//true ===> 关).
     */
    public static boolean isFunctionClosed(int num) {
        return isFunctionOpen(num);
    }

    public static boolean isHidden(int num) {
        return isFunctionClosed(num);
    }
}
