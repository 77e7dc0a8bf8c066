/*
 * Phone-book body with a type, a contact count, a package total and the contacts as a JSONArray;
 * SetPhoneBook_13 lacks the package total.
 */
package com.zw.domain.msg.t808.body;

import com.alibaba.fastjson.JSONArray;
import com.zw.domain.msg.t808.T808MsgBody;

import lombok.Data;

@Data
public class SetPhoneBook_11 implements T808MsgBody {

    private Integer type;
    private Integer linkmanSum;
    private Integer packageSum;
    private JSONArray linkmanList;
}
