/*
 * Formats profile data for display and for the server, and fills a credential list row. Time
 * values are strings in which "-1" marks an open-ended period; getTimeDesc turns them into
 * "yyyy.MM" text or a fixed label, and getStartEndDesc joins two such values. The helpers keep no
 * shared state.
 */
package com.elmezo.flashservice.mycenter.improved_material;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.draronia.ablib.net.VolleyCreator;
import com.draronia.ablib.utils.DateUtil;
import com.draronia.ablib.utils.Utils;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.elmezo.flashservice.R;
import com.elmezo.flashservice.modle.Credential;

import java.util.Calendar;

public class ImprovedMaterialUtils {

    /**
     * Fills one credential row with the auth time text, the labelled name, and an image that
     * Volley's NetworkImageView loads through the ImageLoader for this context. The same drawable
     * shows while the image loads and when the load fails.
     */
    public static void refreshCredentialItemView(View credentialView, Credential credential) {
        TextView autoView = (TextView) Utils.bindView(credentialView, R.id.auto_time);

        autoView.setText(getAutoTime(credential));

        TextView credentialNameView = (TextView) Utils.bindView(credentialView, R.id.credential_name);
        credentialNameView.setText(getCredentailNameDesc(credential));

        NetworkImageView imageView = credentialView.findViewById(R.id.ic_credential);
        imageView.setDefaultImageResId(R.drawable.credential);
        imageView.setErrorImageResId(R.drawable.credential);
        ImageLoader imageLoader = VolleyCreator.getInstance(credentialView.getContext()).getImageLoader();
        imageView.setImageUrl(credential.getPicUrl(), imageLoader);
    }

    private static String getCredentailNameDesc(Credential credential) {
        return getKeyValueString("证书名称:", credential.getName());
    }

    private static String getAutoTime(Credential credential) {
        return getTimeDesc(credential.getAuthTimeS());
    }
    /**
     * The open-ended marker "-1" is sent as the fixed date 9999-12-31, and any other value is
     * formatted as yyyy-MM-dd.
     */
    public static String getDatePropertyToServer(String authTimeS) {
        return ("-1".equals(authTimeS) ? "9999-12-31" : DateUtil.formatDate(authTimeS, "yyyy-MM-dd"));
    }
    /**
     * An empty or null format result becomes "", so callers can append the result without checking
     * for null.
     */
    public static String getTimeDesc(String timeS) {
        String formatResult;
        if ("-1".equals(timeS)) {
            formatResult = "至今";
        } else {
            formatResult = DateUtil.formatDate(timeS, "yyyy.MM");

            if (TextUtils.isEmpty(formatResult)) {
                formatResult = "";
            }
        }
        return formatResult;
    }
    /**
     * Example: a start that formats to 2019.03 and an end of "-1" give "2019.03-至今". A side that
     * formats to empty leaves a bare hyphen.
     */
    public static String getStartEndDesc(String startTimeS, String endTimeS) {
        StringBuffer sb = new StringBuffer();
        sb.append(getTimeDesc(startTimeS));
        sb.append("-");
        sb.append(getTimeDesc(endTimeS));
        return sb.toString();
    }
    /**
     * Only text changes made after registration update the icon, so text already in the field is
     * not reflected until the next edit.
     */
    public static void setEditPanelAnimation(EditText editText, final ImageView iconView) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    iconView.setImageResource(R.drawable.ic_edit_property_pencil);
                } else {
                    iconView.setImageResource(R.drawable.ic_edit_property_plus);
                }
            }
        });
    }
    /**
     * Returns the current moment moved to January, in Unix seconds. The day of month and the time
     * of day are kept.
     */
    public static long getCurrentYear1Month() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.MONTH, Calendar.JANUARY);
        return calendar.getTimeInMillis()/1000;
    }
    /**
     * A null value is appended as the text "null".
     */
    public static String getKeyValueString(String key, String value) {
        return key + " " +value;
    }
}
