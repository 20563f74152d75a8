/*
 * Gson type token that keeps the ArrayList<Object> generic type for deserialization.
 */
package cn.valririo.www.vo;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

class ObjectListType extends TypeToken<ArrayList<Object>> {
}
