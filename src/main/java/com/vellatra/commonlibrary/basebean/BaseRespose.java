/*
 * Generic response envelope holding a code, message, flag, stamp and typed data. success() reports
 * only flag, not code. The string fields start empty rather than null.
 */
package com.vellatra.commonlibrary.basebean;

import java.io.Serializable;

/**
 * 通用返回对象<br/>
 * 如果code和message没用用，可以在BaseObserver中自定义处理<br/>
 * 利用泛型加载不同数据类型的data
 *
 */
public class BaseRespose<T> implements Serializable {
    public String code = "";

    public String message = "";
    public boolean flag = false;
    public String stamp = "";

    /**
     * Null until assigned; toString prints it through its own toString.
     */
    public T data;

    /**
     * 是否成功
     */
    public boolean success() {
        return flag;
    }

    @Override
    public String toString() {
        return "BaseRespose{" +
                "code='" + code + '\'' +
                ", message='" + message + '\'' +
                ", flag=" + flag +
                ", stamp='" + stamp + '\'' +
                ", data=" + data +
                '}';
    }
}
