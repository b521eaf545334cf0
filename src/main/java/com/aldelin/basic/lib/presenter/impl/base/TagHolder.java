package com.aldelin.basic.lib.presenter.impl.base;

import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

/**
 * action类型与对应的tag存取处理类
 */
public class TagHolder {
    /**
     * Tags start at 0x1000 and grow by one per put, e.g. 4096, then 4097. The counter and map are
     * static, so all presenters share them and a tag is not reused within a process.
     */
    public static int TAG_BASE_CODE = 0X1000;
    private static Map<String, Integer> mTagMap = new HashMap<String, Integer>();
    
    /**
     * 调用此方法将 需要执行的 action 存入Holder 并生成新 tag
     * @param action
     */
    public static void put(String action){
        // Putting an action again replaces its tag. Only the latest tag per action is kept, and
        // entries are never removed.
        mTagMap.put(action, TAG_BASE_CODE);
        TAG_BASE_CODE ++;
    }
    
    /**
     * 根据action 去 Map中获取 对应的Tag并将其返回
     * @param action
     * @return 返回Tag 如果没有则返回 -1
     */
    public static int getTag(String action){
        Integer newTag = mTagMap.get(action);
        return newTag == null ? -1 : newTag;
    }
    
    /**
     * 通过Tag返回其所对应的action对象
     * @param Tag 待查询的tag
     * @return Tag对应的action
     */
    public static String getAction(int Tag){
        String tagAction = null;
        Set<Entry<String, Integer>> entrySet = mTagMap.entrySet();
        // Linear scan over all actions; returns null when no action holds this tag.
        for (Entry<String, Integer> entry : entrySet) {
            int temp = entry.getValue();
            if(temp == Tag){
                tagAction = entry.getKey();
                break;
            }
        }
        return tagAction;
    }
}
