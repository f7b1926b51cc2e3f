/*
 * Wraps fastjson's JSON. StaticsAgent uses it to turn an Event or a Page into note content and
 * back again.
 */
package com.dream.zhchain.component.statics.util;

import com.alibaba.fastjson.JSON;

/**
 * 统计数据与json互转，属性名取自 getter/setter
 */
public class JsonUtil {

    private JsonUtil() {
    }

    public static String toJSONString(Object object) {
        return JSON.toJSONString(object);
    }

    public static <T> T parseObject(String text, Class<T> clazz) {
        return JSON.parseObject(text, clazz);
    }
}
