/*
 * Turns XML text into nested maps keyed by element name. parseXmlToMap parses the text with
 * XmlParser and passes the document to documentToMap, which walks the root's direct children.
 * Children that have children of their own go to elementToMap, which recurses and gathers repeated
 * names into lists, while leaf children map straight to their text.
 */
package app.util;

import xml.XmlDocument;
import xml.XmlElement;
import xml.XmlException;
import xml.XmlParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Xml转换工具类
 */

public class XmlMapUtil {

    /**
     * @return 转换后的Map, 如果xml中无节点，返回的Map大小为0；解析失败时返回null
     */
    public static Map<String, Object> parseXmlToMap(String request) {
        try {
            XmlDocument xmlDoc = XmlParser.parse(request);
            // A parse failure is printed and yields null, while a root with no children yields an
            // empty map.
            return documentToMap(xmlDoc);
        } catch (XmlException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * 把xmlDocument转换为map
     *
     * @param xmlDoc
     * @return 保证不会返回null
     */
    public static Map<String, Object> documentToMap(XmlDocument xmlDoc) {
        Map<String, Object> map = new HashMap<String, Object>();
        if (xmlDoc == null) {
            return map;// empty map
        }
        XmlElement root = xmlDoc.getRootElement();
        // 根节点下所有子节点
        Iterator<?> iterator = root.iterator();
        XmlElement element = null;
        while (iterator.hasNext()) {
            // Each item is cast to XmlElement, so the root's iterator must yield only elements.
            element = (XmlElement) iterator.next();
            List<?> jiedian = element.getChildren();
            if (jiedian.size() > 0) {
                map.put(element.getName(), elementToMap(element));
            } else {
                // At this top level a repeated name overwrites the earlier value; only
                // elementToMap collects repeats into lists.
                map.put(element.getName(), element.getText());
                //Option节点解析属性ID
                if("Option".equals(element.getName())){
                    // A leaf named Option also stores its ID attribute under the key "OptionID".
                    map.put(element.getName()+"ID",element.getAttribute("ID"));
                }
            }
        }
        return map;
    }

    /**
     * 根据节点获取节点下所有的子节点数据
     *
     * @param element
     * @return
     */
    public static Map elementToMap(XmlElement element) {
        Map map = new HashMap<>();

        List<?> jiedian = element.getChildren();
        if (jiedian.size() > 0) {
            for (int i = 0; i < jiedian.size(); i++) {
                XmlElement EL = (XmlElement) jiedian.get(i);
                List list = new ArrayList();
                if (EL.getChildren().size() > 0) {
                    Map childMap = elementToMap(EL);
                    // A repeated child holding nested elements is collected the same way as
                    // repeated leaves below, so its entry becomes a list of maps.
                    if (map.get(EL.getName())!=null){
                        Object object = map.get(EL.getName());
                        // The exact class-name check means only a java.util.ArrayList counts as an
                        // already collected list.
                        if (!object.getClass().getName().equals("java.util.ArrayList")){
                            list = new ArrayList();
                            list.add(object);
                            list.add(childMap);
                        }

                        if (object.getClass().getName().equals("java.util.ArrayList")){
                            list=(ArrayList) object;
                            list.add(childMap);
                        }
                        map.put(EL.getName(),list);
                    }else {
                        map.put(EL.getName(),childMap);
                    }
                } else {

                    // The first repeat wraps the old and new values in a new ArrayList, and later
                    // repeats append to it. For example, <a><b>1</b><b>2</b><b>3</b></a> gives
                    // {b=[1, 2, 3]}.
                    if (map.get(EL.getName())!=null){
                        Object object = map.get(EL.getName());
                        if (!object.getClass().getName().equals("java.util.ArrayList")){
                            list = new ArrayList();
                            list.add(object);
                            list.add(EL.getText());
                        }

                        if (object.getClass().getName().equals("java.util.ArrayList")){
                            list=(ArrayList) object;
                            list.add(EL.getText());
                        }
                        map.put(EL.getName(),list);
                    }else {
                        map.put(EL.getName(),EL.getText());
                    }
                }
            }
        } else {
            // An element without children yields a one-entry map of its own name to its text.
            map.put(element.getName(), element.getText());
        }
        return map;
    }
}
