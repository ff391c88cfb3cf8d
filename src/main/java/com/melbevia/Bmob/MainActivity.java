/*
 * Bridges a Unity game and the payment SDK. Static methods called from the Unity side lazily
 * create one BmobPay from the activity captured by the constructor. They start Alipay or WeChat
 * payments or order queries, and send results back with UnitySendMessage to the object named by
 * UnitySendName. A WeChat failure with code -3 shows a dialog offering to install a plugin APK
 * copied from assets, or to retry with Alipay.
 */
package com.melbevia.Bmob;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.bmob.pay.tool.BmobPay;
import com.bmob.pay.tool.OrderQueryListener;
import com.bmob.pay.tool.PayListener;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Not an Activity subclass; it only keeps the Activity handed to its constructor.
 */
public class MainActivity {
    static String APPID = "YOUR_BMOB_APP_KEY";

    static BmobPay bmobPay = null;

    static Activity StaticThis = null;
    static Looper StaticLooper = null;
    /**
     * Target object name for OnPaySuccess, OnPayFailed, OnCheckByOrderNumSuccess and
     * OnCheckByOrderNumFailed.
     */
    static String  UnitySendName = "App";

    public MainActivity(Activity curAct)
    {
        // The first non-null activity wins; later constructor calls never replace it.
        if (curAct != null && StaticThis == null){
            StaticThis = curAct;
        }
    }

    static void payByAli(String _name, float _price , String _body)
    {
        // Must run before bmobPay is used: it creates the SDK on the first call and prepares a
        // Looper on the first calling thread.
        CreatStaticActivityAndLooper();
        // The float price widens to double for BmobPay.pay.
        bmobPay.pay( _price, _name, _body, new PayListener() {
            @Override
            public void unknow() {

            }

            @Override
            public void succeed() {

            }

            @Override
            public void orderId(String orderId) {
                // OnPaySuccess is sent when the order id arrives; the succeed and unknow callbacks
                // send nothing to Unity.
                UnityPlayer.UnitySendMessage(UnitySendName, "OnPaySuccess", orderId);
            }

            @Override
            public void fail(int code, String reason) {
                // Only the numeric code reaches Unity, as a string such as "10777"; the reason
                // text is dropped.
                UnityPlayer.UnitySendMessage(UnitySendName, "OnPayFailed", ""+code);
            }
        });
    }

    static void payByWeiXin(final String _name, final float _price , final String _body)
    {
        CreatStaticActivityAndLooper();

        bmobPay.payByWX(_price, _name, _body, new PayListener() {
            @Override
            public void unknow() {

            }

            @Override
            public void succeed() {

            }

            @Override
            public void orderId(String orderId) {
                UnityPlayer.UnitySendMessage(UnitySendName, "OnPaySuccess", orderId);
            }

            @Override
            public void fail(int code, String reason) {
                // For -3 Unity gets no OnPayFailed. The dialog instead offers the bundled APK or a
                // retry through payByAli with the same arguments, which is why the parameters are
                // final.
                if (code == -3) { // 未安装支付插件
                    AlertDialog.Builder builder = new AlertDialog.Builder(StaticThis)
                            .setMessage(
                                    "监测到你尚未安装支付插件,无法进行微信支付,请选择安装插件(已打包在本地,无流量消耗)还是用支付宝支付");
                    builder.setPositiveButton("安装",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    installBmobPayPlugin("BmobPayPlugin.apk");
                                }
                            }).setNegativeButton("支付宝支付",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    // PayListenerWrapper released the lock before this fail
                                    // callback ran, so this retry is not refused with 10777.
                                    payByAli(_name, _price, _body);
                                }
                            }).create().show();
                }
                else {
                    UnityPlayer.UnitySendMessage(UnitySendName, "OnPayFailed", ""+code);
                }
            }
        });
    }

    static void query(String _orderId)
    {
        CreatStaticActivityAndLooper();

        bmobPay.query(_orderId, new OrderQueryListener() {

            @Override
            public void succeed(String status) {
                UnityPlayer.UnitySendMessage(UnitySendName, "OnCheckByOrderNumSuccess", status);
            }

            @Override
            public void fail(int code, String reason) {
                // Code and reason are joined with a pipe, for example "5277|order id is null" for
                // an empty id.
                String _msg = code + "|" + reason;
                UnityPlayer.UnitySendMessage(UnitySendName, "OnCheckByOrderNumFailed", _msg);
            }
        });
    }

    static void installBmobPayPlugin(String fileName)
    {
        CreatStaticActivityAndLooper();

        try {
            // 获得assets中的文件
            InputStream is = StaticThis.getAssets().open(fileName);
            // 新建文件，将文件写入应用私有存储中，别的应用不能改写
            File file = new File(StaticThis.getFilesDir(), fileName);
            // createNewFile leaves an existing file in place, and FileOutputStream then truncates
            // it, so an earlier copy is overwritten.
            file.createNewFile();
            FileOutputStream fos = new FileOutputStream(file);
            byte temp[] = new byte[1024];
            int i = 0;
            try {
                // 读取数据并写入文件
                while ((i = is.read(temp)) > 0) {
                    fos.write(temp, 0, i);
                }
            } finally {
                // 关闭
                fos.close();
                is.close();
            }
            // 让安装程序可以读取
            file.setReadable(true, false);

            // 调用系统的方法，打开该安装包
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The installer is given a file URI to the copy in the files directory, which was made
            // world-readable just above.
            intent.setDataAndType(Uri.parse("file://" + file),
                    "application/vnd.android.package-archive");
            StaticThis.startActivity(intent);
        } catch (Exception e) {
            // Any failure (missing asset, I/O error, no activity to open the package) is printed
            // and otherwise ignored, so Unity receives no message.
            e.printStackTrace();

        }
    }

    static void CreatStaticActivityAndLooper()
    {
        // With no captured activity it returns early and bmobPay stays null; once created, bmobPay
        // is reused for every later call.
        if (bmobPay == null) {
            if (StaticThis == null)
                return ;

            // APPID为bmob后台获得的AppKey
            BmobPay.init(StaticThis, APPID);

            // 支付
            bmobPay = new BmobPay(StaticThis);

            if (bmobPay == null)
                return ;
        }

        // StaticLooper is static, so Looper.prepare runs only on the first thread that reaches
        // here; it throws if that thread already has a Looper, and the Looper is never started
        // with loop.
        if (StaticLooper == null){
            Looper.prepare();
            StaticLooper = Looper.myLooper();
            if (StaticLooper == null){
                ; // 暂时不处理
            }
        }
    }

    /**
     * Lets Unity clear the SDK's one-payment lock when a pending result never arrives.
     */
    static void ForceFree()
    {
        BmobPay.ForceFree();
    }
}
