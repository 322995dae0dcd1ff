/*
 * Reads the device contacts' phone rows, keeps only those whose number fits a mobile-number
 * pattern, and filters them by a search word. Each search re-runs the full contact query.
 */
package com.renreto.consciencehouse.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.renreto.consciencehouse.bean.PhoneDto;

import java.util.ArrayList;
import java.util.regex.Pattern;

public class PhoneUtil {
    //获取联系人
    public static final String NAME = ContactsContract.Data.DISPLAY_NAME;
    public static final String NUM = ContactsContract.CommonDataKinds.Phone.NUMBER;
    private static Uri phoneUri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;


    /**
     * 读取手机联系人
     */
    public static ArrayList<PhoneDto> getPhone(Context mContext) {
        ArrayList<PhoneDto> constantsList = new ArrayList<>();
        // 得到ContentResolver对象
        ContentResolver cr = mContext.getContentResolver();
        // Requests only the number and display-name columns from the phone-data table, with no
        // selection and no sort order.
        Cursor cursor = cr.query(phoneUri, new String[]{NUM, NAME}, null, null, null);

        // A null cursor, as a query can return, gives an empty list.
        if (cursor != null) {//由查询结果取出联系人数据
            while (cursor.moveToNext()) {
                //只保留手机号码
                if (Pattern.compile("^0?1[3-9][0-9]\\d{8}$").matcher(cursor.getString(cursor.getColumnIndex(NUM))).matches()) {
                    PhoneDto phoneDto = new PhoneDto(cursor.getString(cursor.getColumnIndex(NAME)),cursor.getString(cursor.getColumnIndex(NUM)));
                    constantsList.add(phoneDto);
                }
            }
            cursor.close();
        }
        return constantsList;
    }


    /**
     * Each call reads the contacts again through getPhone; nothing is cached between calls.
     */
    public static ArrayList<PhoneDto>searchConstantsByWords( Context mContext,String words) {
        ArrayList<PhoneDto>rawConstants=getPhone(mContext);
        ArrayList<PhoneDto>constants=new ArrayList<>();
        if (words != null && !"".equals(words)) {
            for (PhoneDto constant : rawConstants) {
                String name = constant.getName();
                String number = constant.getTelPhone();
                // Names match case-insensitively, while numbers match as a plain substring, so
                // "138" finds any number containing it.
                if (name.toLowerCase().contains(words.toLowerCase()) || number.contains(words)) {
                    constants.add(constant);
                }
            }
        } else {
            // A null or empty search returns every mobile contact, in the list that getPhone
            // built.
            constants=rawConstants;
        }
        return constants;
    }

}
