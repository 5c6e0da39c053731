/*
 * Shows text as a short toast on the given context; MainActivity's messages all go through here.
 */
package com.ralvedex.utilitysf.other;

import android.content.Context;
import android.widget.Toast;

/**
 * 弹出提示信息
 */
public class ToastUtil {
    public static void newToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
