/*
 * Computes a tree point's depth by following parent ids through a map of points keyed by id. A
 * parent id of "0" marks a root, which has depth 0.
 */
package tree;

import com.prisavan.bean.TreePoint;

import java.util.HashMap;

public class TreeUtils {

    public static int getDepth(TreePoint dto, HashMap<String, TreePoint> originData){
        if ("0".equals(dto.getPARENTID())) {
            return 0;
        }
        return 1 + getDepth(findPoint(dto.getPARENTID(), originData), originData);
    }

    public static TreePoint findPoint(String pid, HashMap<String, TreePoint> originData) {
        if(originData.containsKey(pid)) {
            return originData.get(pid);
        }
        return null;
    }

}
