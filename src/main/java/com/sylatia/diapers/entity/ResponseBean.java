/*
 * Extends org.json JSONObject to read a server reply that carries an integer ReturnCode, a
 * ReturnMsg string and data fields, which can be mapped onto Java objects by reflection. Every
 * status check goes through getCode, which falls back to -100 when the code is missing or cannot
 * be read as an int. Such a reply therefore counts as a failure but not as a network problem.
 * Every getter catches JSONException, prints it and returns a default (empty string, null, or the
 * list built so far) instead of throwing. Object data is built by toBean, which creates one
 * instance and copies the JSON keys into it one by one.
 */
package com.sylatia.diapers.entity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import jodd.bean.BeanUtil;
import jodd.typeconverter.TypeConverterManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 返回固定格式的网络数据的JSONObject，复制自{@link org.json.JSONObject}需导入外包{@link jodd.bean.BeanUtil}
 * <p/>
 */
public class ResponseBean<T> extends JSONObject {
    private static final String CODE = "ReturnCode";
    private static final String MSG = "ReturnMsg";

    private static final int NETPROBLEM = -1;//没网络
    private static final int SUCCESS = 1;//成功

    public ResponseBean() {
    }

    public ResponseBean(final JSONObject jo, final String[] names) throws JSONException {
        super(jo, names);
    }

    public ResponseBean(final JSONTokener x) throws JSONException {
        super(x);
    }

    public ResponseBean(final Map copyFrom) {
        super(copyFrom);
    }

    public ResponseBean(final String source) throws JSONException {
        super(source);
    }

    public boolean isSuccess() {
        return getCode() == SUCCESS;
    }

    public boolean isFailure() {
        // True for every code except 1, including -1 and the -100 fallback.
        return getCode() != SUCCESS;
    }

    public boolean isNetProblem() {
        return getCode() == NETPROBLEM;
    }

    /**
     * 获取返回的CODE，取不到时为-100
     */
    public int getCode() {
        int _ReturnCode = -100;
        try {
            _ReturnCode = getInt(CODE);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return _ReturnCode;
    }

    /**
     * 获取返回的信息
     */
    public String getMsg() {
        String _ReturnMsg = "";
        try {
            _ReturnMsg = getString(MSG);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return _ReturnMsg;

    }

    /**
     * 获取响应的JSON对象，用reflect的方式转化为对象
     *
     * @param clazz
     * @param name
     */
    public T getData(Class<T> clazz, String name) {
        T _data = null;
        try {
            // A missing key or a value that is not an object throws here, and the method returns
            // null.
            JSONObject dataJSON = getJSONObject(name);
            _data = toBean(dataJSON, clazz);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return _data;
    }

    /**
     * 返回单个数据
     *
     * @param name
     */
    public String getData(String name) {
        String _data = "";
        try {
            _data = getString(name);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return _data;
    }

    /**
     * 获取返回JSONArray对象，用reflect的方式转化为对象
     */
    public List<T> getListData(Class<T> clazz, String objName) {
        return getListData(objName, clazz);
    }

    public List<T> getListData(String objName, Class<T> clazz) {
        List<T> _datas = new ArrayList<>();
        try {
            JSONArray dataJSONArray = getJSONArray(objName);
            int length = dataJSONArray.length();
            // Object elements go through toBean; any other element (a number or a string) is
            // converted to clazz with Jodd's TypeConverterManager. If an element fails part way
            // through, the loop stops and the list keeps the items already added.
            for (int i = 0; i < length; i++) {
                JSONObject jsonObject = dataJSONArray.optJSONObject(i);
                T data = null;
                if (jsonObject != null) {
                    JSONObject dataJSON = dataJSONArray.getJSONObject(i);
                    data = toBean(dataJSON, clazz);
                } else {
                    Object value = dataJSONArray.get(i);
                    data = (T) TypeConverterManager.convertType(value, clazz);
                }
                _datas.add(data);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return _datas;
    }

    /**
     * 把JSONObject用反射转化为对象
     *
     * @param jo
     * @param clazz
     */

    public T toBean(JSONObject jo, Class<T> clazz) {
        Iterator<String> it = jo.keys();
        T o = null;
        try {
            // clazz needs an accessible no-argument constructor. Any failure is swallowed, so o
            // stays null.
            o = clazz.newInstance();
        } catch (Exception e) {
        }
        while (it.hasNext()) {
            String key = it.next();
            Object value = jo.opt(key);
            //兼容该类为map情况
            if (o instanceof Map) {
                ((Map) o).put(key, value);
            } else {
                // Forced mode lets Jodd create intermediate objects on a nested property path.
                // Silent mode ignores keys the bean has no property for instead of throwing.
                BeanUtil.setPropertyForcedSilent(o, key, value);
            }
        }
        return o;
    }

}
