/*
 * Validates and formats mainland mobile numbers. isMainlandMobileNumber backs
 * FlightAddressVarify's phone check, and display formatting is delegated to FlightUtil. The
 * text-watcher setup regroups an EditText as the user types and keeps the raw digits in a view
 * model. After rewriting the field the watcher returns and relies on the re-entrant call from
 * setText to pass the settled text on to the caller's watcher.
 */
package ctrip.android.flight.order.common.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import ctrip.android.flight.order.common.model.FlightPhoneViewModel;
import ctrip.android.flight.util.FlightUtil;

/**
 * 手机号的展示格式和校验。中国大陆手机号为以 1 开头的 11 位数字，按 3-4-4 分组展示。
 */
public class FlightPhoneUtil {

    public static boolean isMainlandMobileNumber(String phone) {
        return phone != null && phone.matches("1\\d{10}");
    }

    /** "13812345678" 展示为 "138 1234 5678"，其他号码原样返回 */
    public static String getFormattedPhoneNumber(String phone) {
        return FlightUtil.getFormattedPhoneNumber(phone);
    }

    /**
     * 输入时按 3-4-4 分组展示以 1 开头的号码，去掉空格后的号码存入 phoneModel；
     * textWatcher 不为空时在号码变化后通知它
     */
    public static void setFormatControllerForPhoneNumber(final EditText editText, final FlightPhoneViewModel phoneModel,
                                                         final TextWatcher textWatcher) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // phoneModel always receives the digits without spaces, including text that is not
                // reformatted.
                String digits = s.toString().replace(" ", "");
                phoneModel.phoneNumber = digits;
                String formatted = formatWhileTyping(digits);
                // The text is replaced only when the grouping differs from what is on screen. The
                // caret is then put at the end, even if the edit was in the middle.
                if (!formatted.equals(s.toString())) {
                    // setText runs this watcher again; the second pass finds nothing to change
                    editText.setText(formatted);
                    editText.setSelection(formatted.length());
                    return;
                }
                // The caller's watcher is told only on a pass where the text is already in its
                // final form, so it hears each change once.
                if (textWatcher != null) {
                    textWatcher.afterTextChanged(s);
                }
            }
        });
    }

    private static String formatWhileTyping(String digits) {
        // Anything other than a 1 followed by at most ten digits is left as typed. For example
        // "13812" becomes "138 12", while a twelve-digit "138123456789" is not grouped at all.
        if (!digits.matches("1\\d{0,10}")) {
            return digits;
        }
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < digits.length(); i++) {
            if (i == 3 || i == 7) {
                builder.append(' ');
            }
            builder.append(digits.charAt(i));
        }
        return builder.toString();
    }
}
