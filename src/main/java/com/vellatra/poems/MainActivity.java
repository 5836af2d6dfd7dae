/*
 * Opens a screen where tapping the tv_test view moves on to HomeActivity, and where tv_info shows
 * a labelled list of android.os.Build properties for the running device. The list is built through
 * one TextStyler bound to tv_info. Each entry is a label followed by its Build value, and
 * appendLine separates one entry from the next. A single create() call finishes the text after the
 * last entry.
 */
package com.vellatra.poems;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.vellatra.commonlibrary.utils.TextStyler;

public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        TextView tv_test = findViewById(R.id.tv_test);
        tv_test.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, HomeActivity.class);
                startActivity(intent);
                // finish() removes this activity after HomeActivity starts, so pressing Back there
                // does not return to this screen.
                finish();
            }
        });

        // Text accumulates in call order. Each entry ends with appendLine except the last one
        // (TAGS), so no empty line trails the list. A new entry belongs before create().
        TextStyler styler = TextStyler.with(findViewById(R.id.tv_info));
        styler.append("\u8bbe\u5907\u4fe1\u606f:");
        styler.appendLine();
        styler.append("\u786c\u4ef6\u5236\u9020\u5546:");
        styler.append(Build.MANUFACTURER);//硬件制造商
        styler.appendLine();
        styler.append("\u54c1\u724c\u540d\u79f0:");
        styler.append(Build.BRAND);//品牌
        styler.appendLine();
        styler.append("\u4e3b\u677f\u540d\u79f0:");
        styler.append(Build.BOARD);//主板
        styler.appendLine();
        styler.append("\u8bbe\u5907\u540d:");
        styler.append(Build.DEVICE);//设备名
        styler.appendLine();
        styler.append("\u578b\u53f7\uff08MODEL\uff09\u5373\u7528\u6237\u53ef\u89c1\u7684\u540d\u79f0:");
        styler.append(Build.MODEL);//用户可见的名称
        styler.appendLine();
        styler.append("\u663e\u793a\u5c4f\u53c2\u6570:");
        styler.append(Build.DISPLAY);//显示屏参数
        styler.appendLine();
        styler.append("\u4ea7\u54c1\u540d\u79f0\uff08PRODUCT\uff09\u5373\u624b\u673a\u5382\u5546:");
        styler.append(Build.PRODUCT);//手机厂商
        styler.appendLine();
        styler.append("\u8bbe\u5907\u552f\u4e00\u8bc6\u522b\u7801\uff08FINGERPRINT\uff09:");
        styler.append(Build.FINGERPRINT);//设备唯一识别码
        styler.appendLine();
        styler.append("CPU\u6307\u4ee4\u96c6\uff08CPU_ABI\uff09:");
        styler.append(Build.CPU_ABI);//CPU指令集
        styler.appendLine();
        styler.append("CPU\u6307\u4ee4\u96c62\uff08CPU_ABI2\uff09:");
        styler.append(Build.CPU_ABI2);//CPU指令集2
        styler.appendLine();
        styler.append("\u4fee\u8ba2\u7248\u672c\u5217\u8868\uff08ID\uff09:");
        styler.append(Build.ID);//修订版本列表
        styler.appendLine();
        styler.append("\u786c\u4ef6\u5e8f\u5217\u53f7\uff08SERIAL\uff09:");
        styler.append(Build.SERIAL);//硬件序列号
        styler.appendLine();
        styler.append("\u63cf\u8ff0build\u7684\u6807\u7b7e\uff08TAGS\uff09:");
        styler.append(Build.TAGS);//描述build的标签
        // create() is the last call, made once after every append. Anything added to the list must
        // be appended above it.
        styler.create();
    }
}
