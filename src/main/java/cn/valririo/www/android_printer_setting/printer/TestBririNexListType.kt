/*
 * Gives Gson the full generic type of a list of strings, for parsing JSON into it.
 */
package cn.valririo.www.android_printer_setting.printer

import com.google.gson.reflect.TypeToken
import response.ListResponse

class TestBririNexListType : TypeToken<ListResponse<String>>()
